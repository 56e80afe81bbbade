package com.mathworks.appmanagement;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolstrip.factory.TSToolSet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A factory class to provide a handle to the App management API.
 */
public final class AppManagementApiBuilder {
    /**
     * Every getter below is synchronized on the class. Each field is built at most once.
     */
    private static AppManagementApiImpl appManagementApi = null;
    private static MatlabWorkerFactory matlabWorkerFactory = null;
    private static ToolSetProvider toolSetProvider = null;  
    private static TSToolSet toolSet = null;
    private static UserAppToolSetFactory userAppToolSetFactory = null;
    private static DesktopApi desktopApi = null; 
    private static PackagingApi packagingApi = null;
    private static AppManagementView appManagementView = null;
    private static ExecutorService appManagementExecutorService = null;
    
    
    /**
     * Provide a singleton handle to the app management API used for the given MATLAB instance.
     *
     * @return a handle to AppManagementApi used for the given MATLAB instance.
     */
    public static AppManagementApi getAppManagementApi() {
        return getAppManagementApiImpl();
    }
    
    /**
     * Provide a new handle to the app management API that uses the given view.
     *
     * @param appPackagerView - view configured by client
     * @return a new AppManagementApi using the given view.
     */
    public static synchronized AppManagementApi getAppManagementApiCustomView(AppManagementView appPackagerView) {
        // Each call makes a new instance with its own view. It reuses the
        // shared packaging, desktop, toolset and executor objects.
        return new AppManagementApiImpl(getPackagingApi(), getDesktopApi(), appPackagerView, getUserAppToolSetFactory(), getTSToolSet(), getAppManagementExecutorService());
    }   
    

    protected static synchronized AppManagementApiImpl getAppManagementApiImpl() {
        if (appManagementApi == null) {
            // Building the singleton first builds all its dependencies, including the native
            // library load in getPackagingApi.
            appManagementApi = new AppManagementApiImpl(getPackagingApi(), getDesktopApi(), getAppManagementView(), getUserAppToolSetFactory(), getTSToolSet(), getAppManagementExecutorService());
        }
        return appManagementApi;
    }

    protected static synchronized MatlabWorkerFactory getMatlabWorkerFactory() {
        if (matlabWorkerFactory == null) {
            matlabWorkerFactory = new MatlabWorkerFactoryImpl();
        }
        return matlabWorkerFactory;
    }

    protected static synchronized TSToolSet getTSToolSet() {
        if (toolSet == null) {
            // The provider is kept only for this step. Later calls return the cached toolset.
            toolSetProvider = new ToolSetProvider();
            toolSet = toolSetProvider.getToolSet();
        }
        return toolSet;
    }

    public static synchronized UserAppToolSetFactory getUserAppToolSetFactory() {
		if (userAppToolSetFactory == null) {
			// Needs the toolset, so getTSToolSet is built first if it has not been already.
			userAppToolSetFactory= new UserAppToolSetFactory(getTSToolSet());
		}
		return userAppToolSetFactory;
	}

    protected static synchronized DesktopApi getDesktopApi() {
        if (desktopApi == null) {
            desktopApi = new DesktopApiImpl(getMatlabWorkerFactory(), getUserAppToolSetFactory());
        }
        return desktopApi;
    }

    protected static synchronized PackagingApi getPackagingApi() {
        if (packagingApi == null) {
            // The native library is loaded once, before the first PackagingApiImpl is made.
            System.loadLibrary("mlapp_jni");
            packagingApi = new PackagingApiImpl(getMatlabWorkerFactory());
        }
        return packagingApi;
    }

    protected static synchronized AppManagementView getAppManagementView() {
        if (appManagementView == null) {
            appManagementView = new AppManagementViewMatlab();
        }
        return appManagementView;
    }
    
	protected static synchronized ExecutorService getAppManagementExecutorService()
	{
		// The single-thread executor is created on the first call and reused afterwards. It
		// registers one quit listener.
		if (appManagementExecutorService != null)
		{
			return appManagementExecutorService;
		}
		final ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "MATLAB App Management");
				// Daemon threads do not keep the JVM alive, even with tasks still queued.
				t.setDaemon(true);
				return t;
			}

		});
		appManagementExecutorService = executorService;
		
		// each executor shuts down its own service when MATLAB quits
		Matlab.registerQuitListener(new Runnable()
		{
			@Override
			public void run()
			{
				// shutdown lets queued tasks finish but refuses new ones.
				executorService.shutdown();
			}
		});
		return appManagementExecutorService;
	}

}
