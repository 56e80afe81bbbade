package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.jmi.Matlab;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Hands actions to the host off the event thread and reports how they ended back on it. An
 * action is a call of the host's instrgate with the action's arguments, the first naming the
 * helper, asking for one output.
 */
public class MatlabCaller {

    private final Vector<MatlabActionListener> listeners = new Vector<MatlabActionListener>();

    public void addMatlabActionListener(MatlabActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeMatlabActionListener(MatlabActionListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Queues instrgate(args{:}) on the host thread. Each listener then hears, on the event
     * thread, matlabActionComplete with the answer, or matlabActionErrored when the call failed.
     */
    public void runAction(final int actionID, final Object[] args) {
        Matlab.whenMatlabReady(() -> {
            Object answer;
            boolean failed = false;
            try {
                answer = Matlab.mtFeval("instrgate", args, 1);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                answer = null;
                failed = true;
            }
            final Object result = answer;
            final boolean errored = failed;
            SwingUtilities.invokeLater(() -> {
                for (MatlabActionListener listener : new Vector<MatlabActionListener>(listeners)) {
                    if (errored) {
                        listener.matlabActionErrored(actionID);
                    } else {
                        listener.matlabActionComplete(actionID, result, args);
                    }
                }
            });
        });
    }

    /** Drops the listeners: actions still under way end unheard. */
    public void dispose() {
        listeners.removeAllElements();
    }
}
