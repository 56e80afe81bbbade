package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.jmi.Matlab;

/**
 * Opens the toolbox's documentation in the host's help browser ("doc instrument"). It is run on
 * the host thread, through Matlab.whenMatlabReady.
 */
public class ToolboxHelpRunnable implements Runnable {

    public void run() {
        Matlab.mtFeval("doc", new Object[] {"instrument"}, 0);
    }
}
