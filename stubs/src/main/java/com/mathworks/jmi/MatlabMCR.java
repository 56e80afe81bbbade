// Stand-in for the host's engine instance: runs work on the engine's host thread.
package com.mathworks.jmi;

public class MatlabMCR {

    /** Calls a host function on the calling thread (see Matlab.mtFeval). */
    public static Object mtFeval(String function, Object[] args, int nargout) {
        return Matlab.mtFeval(function, args, nargout);
    }

    public void whenMatlabReady(Runnable r) {
        Matlab.whenMatlabReady(r);
    }
}
