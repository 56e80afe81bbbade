/*
 * Worker that passes the app file name to matlab.internal.apputil.convertNameToDir on the MATLAB
 * thread, asking for one output, and returns it cast to String.
 */
package com.mathworks.appmanagement;

import java.util.concurrent.Semaphore;

final class GetAppPathNameMatlabWorkerImpl extends AbstractAppManagementMatlabWorker<String> {

    private final String appFile;

    GetAppPathNameMatlabWorkerImpl(final String appFile, final Semaphore asyncSemaphore) {
        super(asyncSemaphore);
        this.appFile = appFile;
    }

    @Override
    protected String doOnMatlabThread() throws Exception {
        return (String) feval("matlab.internal.apputil.convertNameToDir", new Object[]{appFile}, 1, false);
    }
}
