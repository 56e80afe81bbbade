/*
 * Calls the MATLAB function appinstall.internal.getappmetadata on an app file and turns the
 * returned struct into a map from field name to value; the semaphore goes to the base worker.
 */
package com.mathworks.appmanagement;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

final class GetInfoMatlabWorkerImpl extends AbstractAppManagementMatlabWorker<Map<String,Object>>
{
    private final File appFile;

    GetInfoMatlabWorkerImpl(final File appFile, final Semaphore semaphore) {
        super(semaphore);
        this.appFile = appFile;
    }

    @Override
    protected Map<String,Object> doOnMatlabThread() throws Exception {
        final Map<String,Object> result = new HashMap<String, Object>();
        // One output is requested; its element 0 holds the field names, and element 1 wraps an
        // array of values in the same order, so names {a, b} map to values[0] and values[1].
        final Object[] matlabResult = (Object[])feval("appinstall.internal.getappmetadata",
                new Object[]{appFile.getAbsolutePath()}, 1, false);
        final String[] structFieldNames = (String[])matlabResult[0];
        final Object[] structFieldValues = ((Object[])((Object[])matlabResult[1])[0]);
        int index = 0;
        for (String structFieldName : structFieldNames) {
            result.put(structFieldName, structFieldValues[index++]);
        }
        return result;
    }
}
