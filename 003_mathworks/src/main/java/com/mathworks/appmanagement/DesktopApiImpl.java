/*
 * Carries out DesktopApi by passing gallery changes to a UserAppToolSetFactory and resolving
 * install paths through a MATLAB worker made by the MatlabWorkerFactory.
 */
package com.mathworks.appmanagement;

import java.lang.reflect.InvocationTargetException;

/**
 * Implementation of {@link DesktopApi} interface
 */
final class DesktopApiImpl implements DesktopApi {
	
	private final MatlabWorkerFactory matlabWorkerFactory;
	private final UserAppToolSetFactory userAppToolSetFactory;
	
	DesktopApiImpl(final MatlabWorkerFactory  matlabWorkerFactory, final UserAppToolSetFactory userAppToolSetFactory) {
		this.matlabWorkerFactory=matlabWorkerFactory;
		this.userAppToolSetFactory=userAppToolSetFactory;
	}
	
	/**
	 * The factory only queues the change on the Swing event thread, so the gallery may not show
	 * the app yet when this returns.
	 */
	public final void addItem(final AppManagementApi appManagementApi, final AppMetadata appMetadata)
			throws InvocationTargetException, InterruptedException {
		
		userAppToolSetFactory.addApp(appManagementApi, appMetadata);
	}
	
	public final void removeItem(final AppMetadata appMetadata)
			throws InvocationTargetException, InterruptedException {
		
		userAppToolSetFactory.removeApp(appMetadata);
	}
	
	
	/**
	 * Blocks in get until the worker finishes, then casts its result to String, so a result of any
	 * other type fails with ClassCastException.
	 */
	public final String getUserPath(final String AppPathName, Object[] returnedResults) throws Exception {
		
		final AppManagementMatlabWorker matlabWorker
			= matlabWorkerFactory.createGetAppInstallDirectoryWorker(AppPathName, returnedResults);
		matlabWorker.go();
		return (String) matlabWorker.get();
	}
	
	@Override
	public void clearMyAppsGallery() throws InvocationTargetException, InterruptedException {
		userAppToolSetFactory.clearMyAppsGallery();
	}

}
