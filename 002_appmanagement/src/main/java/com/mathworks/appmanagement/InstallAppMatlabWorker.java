/*
 * Worker that calls appinstall.internal.install on the MATLAB thread with the absolute paths of
 * the app file and the target folder, in that order.
 */
package com.mathworks.appmanagement;

import java.io.File;
import java.util.concurrent.Semaphore;

final class InstallAppMatlabWorker extends AbstractAppManagementMatlabWorker<Void> {
	
	private final File appFile;
	private final File appDir;
	
	InstallAppMatlabWorker( final File appFile, final File appDir, final Semaphore asyncSemaphore ) {
		super( asyncSemaphore );
		this.appFile = appFile;
		this.appDir = appDir;
	}

	@Override
	protected Void doOnMatlabThread() throws Exception {
		feval( "appinstall.internal.install", new Object [] { appFile.getAbsolutePath(), appDir.getAbsolutePath() }, 1, false );
		// Any output of the call is ignored; only its completion matters.
		return null;
	}

}
