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
     * @param appFolder Folder of the installed app.
     */
    public static void run(File appFolder) {
        // Requests zero output arguments, so the app runs for its side effects and no result comes
        // back to Java.
        MatlabFevalRequest fevalRequest = new MatlabFevalRequest(APP_RUN_FUNCTION, 0,
                new Object[] {generateEntryPoint(appFolder)});
        MvmContext.get().getExecutor().submit(fevalRequest);
    }

    /**
     * Gets entry point call for app.
     *
     * @param appFolder Folder of the installed app.
     * @return Entry point call.
     */
    public static String getEntryPointCall(File appFolder) {
        // For the app folder "Demo" this yields matlab.apputil.run('DemoAPP'), which matches the
        // argument run() passes.
        return (APP_RUN_FUNCTION + "('" + generateEntryPoint(appFolder) + "')");
    }

    private static String generateEntryPoint(File appFolder) {
        // The app id is the folder's name with "APP" appended, so "Demo" becomes "DemoAPP".
        return appFolder.getName() + "APP";
    }
}
