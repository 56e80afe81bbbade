// Stand-in for the host's engine instance: runs work on the engine's host thread.
package com.mathworks.jmi;

public class MatlabMCR {

    public void whenMatlabReady(Runnable r) {
        Matlab.whenMatlabReady(r);
    }
}
