package com.mathworks.appmanagement;

/**
 * A worker that runs a task and provides its result
 *
 */
public interface AppManagementMatlabWorker<V> {

    /*
     * Run the MATLABWorker
     */
    void go();

    /**
     * @return the output of the worker if any
     */
    V get() throws Exception;

}
