/*
 * Serves desktop requests by delegating them. Adding, removing and clearing gallery entries go to
 * the UserAppToolSetFactory. The user path lookup runs a worker from the MatlabWorkerFactory and
 * blocks until it has the string. Logging to the command window queues a MATLAB warning call on
 * the current MVM executor.
 */
package com.mathworks.appmanagement;

import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabFevalRequest;

import java.lang.reflect.InvocationTargetException;

final class DesktopApiImpl implements DesktopApi{
    
    private final MatlabWorkerFactory matlabWorkerFactory;
    private final UserAppToolSetFactory userAppToolSetFactory;

    DesktopApiImpl(final MatlabWorkerFactory matlabWorkerFactory, final UserAppToolSetFactory userAppToolSetFactory) {
        this.matlabWorkerFactory = matlabWorkerFactory;
        this.userAppToolSetFactory = userAppToolSetFactory;
    }
    
    @Override
    public final void addItem(final AppManagementApi appManagementApi, final AppMetadata appMetadata) throws Exception{
        userAppToolSetFactory.addApp(appManagementApi, appMetadata);
    }

    @Override
    public final void removeItem(final AppMetadata appMetadata) throws InvocationTargetException, InterruptedException{
        userAppToolSetFactory.removeApp(appMetadata);
    }

    @Override
    public final String getUserPath(String varName, Object[] cmdArgs) throws Exception {
    	AppManagementMatlabWorker<String> worker = matlabWorkerFactory.createGetAppInstallDirectoryWorker(varName, cmdArgs);
    	// go() starts the worker and get() returns its result; with MatlabWorkerFactoryImpl the
    	// worker keeps only the text before the first path separator.
    	worker.go();
    	return worker.get();
    }

	@Override
	public void clearMyAppsGallery() throws InvocationTargetException, InterruptedException{
		 userAppToolSetFactory.clearMyAppsGallery();
	}

    @Override
    public void logToCommandWindow(String message){
        final MVM mvm = MvmContext.get();
        final MatlabFevalRequest fevalRequest = new MatlabFevalRequest("warning",0,new Object[]{message});
        // The result of submit is not kept, so this returns without waiting for the warning to
        // appear.
        mvm.getExecutor().submit(fevalRequest);
    }
}
