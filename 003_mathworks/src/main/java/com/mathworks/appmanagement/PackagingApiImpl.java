/*
 * Carries out PackagingApi by running install, uninstall and path lookups as MATLAB workers,
 * starting an app through a MATLAB feval request, and reading app metadata through native methods.
 * The worker-based methods call go and then get, so they wait for the worker and pass its failure
 * on to the caller.
 */
package com.mathworks.appmanagement;

import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabFevalRequest;

import java.io.File;
import java.util.Map;

/**
 * Implementation of {@link PackagingApi} interface
 */
final class PackagingApiImpl implements PackagingApi {
	
	private final MatlabWorkerFactory matlabWorkerFactory;
	
	PackagingApiImpl(final MatlabWorkerFactory matlabWorkerFactory) {
		this.matlabWorkerFactory = matlabWorkerFactory;
	}
	
	public final void extract(final File appToInstall, final File workingDir)
			throws Exception {
		final AppManagementMatlabWorker matlabWorker
				= matlabWorkerFactory.createInstallAppMatlabWorker(appToInstall, workingDir);
		matlabWorker.go();
		// Rethrows any failure from the worker
		matlabWorker.get();
	}
	
	public final void run(final String identifier, final File workingDirectory) throws Exception {
		final String workingDirectoryPath = workingDirectory.getAbsolutePath();
		final MatlabFevalRequest request
				= new MatlabFevalRequest("appinstall.internal.runapp", 0, new Object[]{identifier, workingDirectoryPath});
		MvmContext.get().getExecutor().submit(request);
	}
	
	public void uninstall(final File appToInstall, final File workingDir) throws Exception {
		final AppManagementMatlabWorker matlabWorker
			= matlabWorkerFactory.createUninstallAppMatlabWorker(appToInstall, workingDir);
		matlabWorker.go();
		// Rethrows any failure from the worker
		matlabWorker.get();		
	}
	
	/**
	 * Fills the native info map with the screenshot and icon bytes and wraps it in
	 * AppMetadataImpl, so the returned map must accept put.
	 */
	public AppMetadata getAppMetadata(File appFileToBeInstalled) throws Exception {
		Map<String, Object> map = getMatlabAppInfo(appFileToBeInstalled);
		byte[] screnShot = getMatlabAppScreenshot(appFileToBeInstalled);
		byte[] icon = getMatlabAppIcon(appFileToBeInstalled);
		putImageDataInMap(map, AppProperty.SCREENSHOT.get(), screnShot);
		putImageDataInMap(map, AppProperty.ICON.get(), icon);
		return new AppMetadataImpl(map);
	}
	
	private void putImageDataInMap(Map<String, Object> map, String key, byte[] value){
		// Empty image data is left out, so the key stays absent rather than holding a zero-length
		// array. A null array throws here.
		if (value.length > 0) {
			map.put(key, value);
		}
	}
	
	public String getAppPathName(String guid) throws Exception{
		final AppManagementMatlabWorker matlabWorker
			= matlabWorkerFactory.createGetAppPathNameMatlabWorker(guid);
		matlabWorker.go();
		return (String) matlabWorker.get();
	}
	
	private native Map<String, Object> getMatlabAppInfo(File appFileToBeInstalled);
	
	private native byte[] getMatlabAppIcon(File appFileToBeInstalled);

	private native byte[] getMatlabAppScreenshot(File appFileToBeInstalled);
	
}
