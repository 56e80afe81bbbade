/*
 * Creates MATLAB workers for app path lookup, install, install-directory lookup and uninstall;
 * callers start each one with go() and read its result with get().
 */
package com.mathworks.appmanagement;

import java.io.File;

interface MatlabWorkerFactory {
	
	AppManagementMatlabWorker<String> createGetAppPathNameMatlabWorker(String appFile);
	
	AppManagementMatlabWorker<Void> createInstallAppMatlabWorker(File appFile, File appDir);

	AppManagementMatlabWorker<String> createGetAppInstallDirectoryWorker(String varName, Object [] cmdArgs);

	AppManagementMatlabWorker<Void> createUninstallAppMatlabWorker(File appFile, File appDir);

}
