// Stand-in for the host's MatlabWorker: runs its work on the engine thread, then hands the result to the EDT.
package com.mathworks.jmi;

import javax.swing.SwingUtilities;

public abstract class MatlabWorker {
    public abstract Object runOnMatlabThread() throws Exception;

    public void runOnAWTEventDispatchThread(Object result) {
    }

    public void start() {
        Matlab.whenMatlabReady(() -> {
            try {
                Object result = runOnMatlabThread();
                SwingUtilities.invokeLater(() -> runOnAWTEventDispatchThread(result));
            } catch (Exception e) {
                handleException(e, true);
            }
        });
    }

    protected Object feval(String function, Object[] args, int nargout) throws Exception {
        return Matlab.mtFeval(function, args, nargout);
    }

    /** Reports a failure of the work; showDialog asks for it to be shown (here: printed). */
    protected void handleException(Exception e, boolean showDialog) {
        System.out.println("engine: worker failed: " + e);
    }
}
