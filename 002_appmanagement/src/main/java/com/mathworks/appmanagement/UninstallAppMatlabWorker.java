/*
 * Uninstalls an app on the MATLAB thread by calling appinstall.internal.uninstall with the
 * absolute paths of the app file and the app folder; the semaphore is passed to the base worker.
 */
package com.mathworks.appmanagement;

import java.io.File;
import java.util.concurrent.Semaphore;

final class UninstallAppMatlabWorker extends AbstractAppManagementMatlabWorker<Void> {
    private final File appFile;
    private final File appDir;

    UninstallAppMatlabWorker(File appFile, File appDir, Semaphore semaphore) {
        super(semaphore);
        this.appFile = appFile;
        this.appDir = appDir;
    }

    protected Void doOnMatlabThread() throws Exception {
        this.feval("appinstall.internal.uninstall", new Object[]{this.appFile.getAbsolutePath(), this.appDir.getAbsolutePath()}, 1, false);
        return null;
    }
}
