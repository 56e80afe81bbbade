package com.mathworks.appmanagement;

import com.mathworks.jmi.MatlabWorker;

import java.util.concurrent.Semaphore;

/**
 * A single permit orders the calls: go() takes it, runOnMatlabThread() returns it when the work
 * ends, and get() blocks until it is free again. A second go() waits until the previous run has
 * finished.
 */
abstract class AbstractAppManagementMatlabWorker<V> extends MatlabWorker<V>
    implements AppManagementMatlabWorker<V>
{
    private final Semaphore semaphore;
    private V result;
    private Exception exception;

    AbstractAppManagementMatlabWorker(Semaphore semaphore)
    {
        this.semaphore = semaphore;
    }

    @Override
    public final V runOnMatlabThread() throws Exception
    {
        try {
            result = doOnMatlabThread();
            return result;
        } catch (Exception e) {
            exception = e;
            throw e;
        } finally {
            // This is released in finally so that get() also wakes when doOnMatlabThread throws.
            semaphore.release();
        }
    }

    abstract protected V doOnMatlabThread() throws Exception;

    @Override
    public final void runOnAWTEventDispatchThread(V result)
    {}
    
    @Override
    protected final void handleException(Exception exception, boolean isMatlabThread)
    {}

    /**
     * Execute the code (on the Matlab Thread) within this {@link MatlabWorker}. You can use the
     * {@link #get} to block a current thread and receive the result called on the Matlab thread.
     */
    @Override
    public final void go()
    {
        try {
            semaphore.acquire();
            // Clears the failure from an earlier run so that get() does not rethrow it after this
            // run.
            exception = null;
            super.start();
        } catch (InterruptedException e) {
            e.printStackTrace();
            exception = e;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits for the currently running operation on the Matlab thread to complete and returns the
     * result of running {@link #runOnMatlabThread}.
     */
    @Override
    public final V get() throws Exception
    {
        // Blocks until runOnMatlabThread has released the permit. The permit is then handed back,
        // so repeated get() calls do not block.
        semaphore.acquire();
        try {
            if (exception != null) {
                throw exception;
            }
            return result;
        } finally {
            semaphore.release();
        }
    }
}
