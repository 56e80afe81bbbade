// Stand-in for the host's timer: a Swing timer that can be held (stopped) and reset (restarted).
package com.mathworks.util;

import java.awt.event.ActionListener;

public class Timer {

    private final javax.swing.Timer fTimer;

    /** A repeating timer of delay ms; the host's two scheduling arguments are not used here. */
    public Timer(int delay, ActionListener listener, int repeats, int priority, String name) {
        fTimer = new javax.swing.Timer(delay, listener);
        fTimer.setActionCommand(name);
    }

    public void start() {
        fTimer.start();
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
