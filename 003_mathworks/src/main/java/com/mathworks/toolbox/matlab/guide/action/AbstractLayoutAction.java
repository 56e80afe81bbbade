/*
 * Routes both enable toggling and command handling through runTask, so subclasses only supply
 * performAction. Calls made on the event dispatch thread run inline before returning. Calls from
 * any other thread are queued and return before the work happens.
 */
package com.mathworks.toolbox.matlab.guide.action;

import com.mathworks.mwswing.MJAbstractAction;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Specializes MJAbstractAction implementation by forwarding
 * actionPerformed() to performAction() and by making sure that
 * actions are run and enabled/disabled on the event thread.
 * 
 */
public abstract class AbstractLayoutAction extends MJAbstractAction {
    public AbstractLayoutAction(String name) {
        super(name);
    }

    public void setEnabled(final boolean isEnabled) {
        runTask(new Runnable() {
           public void run() {
              AbstractLayoutAction.super.setEnabled(isEnabled);
           } 
        });
    }

    public void actionPerformed(final ActionEvent e) {
        runTask(new Runnable() {
            public void run() {
                performAction(e);
            }
        });
    }

    protected abstract void performAction(final ActionEvent e);

    private static void runTask(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            // Queued tasks run later in posting order, so a setEnabled and then an actionPerformed
            // from a worker thread keep that order.
            EventQueue.invokeLater(runnable);
        }
    }
}
