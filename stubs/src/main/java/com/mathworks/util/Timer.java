// Stand-in for the host's Timer: fires its action listeners once, the delay after each start (a start restarts it).
package com.mathworks.util;

import java.awt.event.ActionListener;

public class Timer {
    private final javax.swing.Timer fTimer;

    public Timer(int delay, Object owner, int mode, String name) {
        fTimer = new javax.swing.Timer(delay, null);
        fTimer.setRepeats(false);
    }

    public void addActionListener(ActionListener listener) {
        fTimer.addActionListener(listener);
    }

    public void start() {
        fTimer.restart();
    }
}
