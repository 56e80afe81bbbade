// Stand-in for the host's timer: a Swing timer that can be held (stopped) and reset (restarted); the one-shot form
// fires its action listeners once, the delay after each start (a start restarts it).
package com.mathworks.util;

import java.awt.event.ActionListener;

public class Timer {

    private final javax.swing.Timer fTimer;
    private final boolean fOneShot;

    /** A repeating timer of delay ms; the host's two scheduling arguments are not used here. */
    public Timer(int delay, ActionListener listener, int repeats, int priority, String name) {
        fTimer = new javax.swing.Timer(delay, listener);
        fTimer.setActionCommand(name);
        fOneShot = false;
    }

    /** A one-shot timer of delay ms. */
    public Timer(int delay, Object owner, int mode, String name) {
        fTimer = new javax.swing.Timer(delay, null);
        fTimer.setRepeats(false);
        fOneShot = true;
    }

    public void addActionListener(ActionListener listener) {
        fTimer.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        fTimer.removeActionListener(listener);
    }

    public void start() {
        if (fOneShot) {
            fTimer.restart();
        } else {
            fTimer.start();
        }
    }

    public void stop() {
        fTimer.stop();
    }

    public void hold() {
        fTimer.stop();
    }

    public void reset() {
        fTimer.restart();
    }

    public void setDelay(int delay) {
        fTimer.setDelay(delay);
        fTimer.setInitialDelay(delay);
    }
}
