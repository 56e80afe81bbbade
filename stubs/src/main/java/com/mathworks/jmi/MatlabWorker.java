// Stand-in for the host engine's worker: runOnMatlabThread on the engine's worker thread, then the result on the
// event thread; a failure goes to handleException, which reports it as the engine does.
package com.mathworks.jmi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

public abstract class MatlabWorker<V> {

    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "engine-worker");
        t.setDaemon(true);
        return t;
    });

    /** The host function the worker called last (its class before it calls one), which errors name. */
    private String fCall = getClass().getName();

    public abstract V runOnMatlabThread() throws Exception;

    public void runOnAWTEventDispatchThread(V result) {
    }

    protected void handleException(Exception exception, boolean isMatlabThread) {
        System.out.println("engine: error in " + fCall + ": " + exception);
    }

    public void start() {
        ENGINE.execute(() -> {
            try {
                V result = runOnMatlabThread();
                SwingUtilities.invokeLater(() -> runOnAWTEventDispatchThread(result));
            } catch (Exception e) {
                handleException(e, true);
            }
        });
    }

    /** Calls the host function through the engine, as the form below (output goes to the command window). */
    protected Object feval(String function, Object[] args, int nargout, boolean output) throws Exception {
        return feval(function, args, nargout);
    }

    /** Calls the host function through the engine (answered by its stand-in when there is one). */
    protected Object feval(String function, Object[] args, int nargout) throws Exception {
        fCall = function;
        return Matlab.mtFeval(function, args, nargout);
    }
}
