/*
 * Builds each worker with its own new single-permit Semaphore, so no two workers created here
 * share a semaphore.
 */
package com.mathworks.appmanagement;

import java.io.File;
import java.util.concurrent.Semaphore;

final class MatlabWorkerFactoryImpl implements MatlabWorkerFactory {

	@Override
	public AppManagementMatlabWorker<String> createGetAppPathNameMatlabWorker( final String appFile ) {
		return new GetAppPathNameMatlabWorkerImpl( appFile, new Semaphore( 1 ) );
	}

	@Override
	public AppManagementMatlabWorker<Void> createInstallAppMatlabWorker(final File appFile, final File appDir) {
		return new InstallAppMatlabWorker( appFile, appDir, new Semaphore( 1 ) );
	}

	@Override
	public AppManagementMatlabWorker<String> createGetAppInstallDirectoryWorker(
			String varName, Object[] cmdArgs) {
		// This worker's constructor takes the semaphore first, unlike the others, and varName is
		// passed on as the MATLAB command name.
		return new GetAppInstallDirectoryWorker( new Semaphore( 1 ), varName, cmdArgs);
	}

	@Override
	public AppManagementMatlabWorker<Void> createUninstallAppMatlabWorker(
			File appFile, File appDir) {
		return new UninstallAppMatlabWorker( appFile, appDir, new Semaphore( 1 ) );
	}
}
