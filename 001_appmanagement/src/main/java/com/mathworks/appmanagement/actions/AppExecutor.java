package com.mathworks.appmanagement.actions;

import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabFevalRequest;

import java.io.File;

/**
 * Contains all functionality for running an app in MATLAB.
 */
public class AppExecutor {

    private AppExecutor() {
    }

    private static final String APP_RUN_FUNCTION = "matlab.apputil.run";

    /**
     * Run app in MATLAB.
     *
     * @param mlappFile MLAPP file.
     */
    public static void run(File mlappFile) {
        // Requests zero output arguments, so the app runs for its side effects and no result comes
        // back to Java.
        MatlabFevalRequest fevalRequest = new MatlabFevalRequest(APP_RUN_FUNCTION, 0,
                new Object[] {generateEntryPoint(mlappFile)});
        MvmContext.get().getExecutor().submit(fevalRequest);
    }

    /**
     * Gets entry point call for app.
     *
     * @param mlappFile MLAPP file.
     * @return Entry point call.
     */
    public static String getEntryPointCall(File mlappFile) {
        // For "demo.mlapp" this yields matlab.apputil.run('demo.mlappAPP'), which matches the
        // argument run() passes.
        return (APP_RUN_FUNCTION + "('" + generateEntryPoint(mlappFile) + "')");
    }

    private static String generateEntryPoint(File mlappFile) {
        // getName() keeps the extension, so "demo.mlapp" becomes "demo.mlappAPP".
        return mlappFile.getName() + "APP";
    }
}
