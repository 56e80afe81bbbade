package com.mathworks.appmanagement.desktop;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Used when the platform does not support opacity; disposes the window after a delay
final class NonFadeActionListener implements ActionListener {
    private Window window;

    NonFadeActionListener(Window window) {
        this.window = window;
    }

    /**
     * Runs on each timer firing and only disposes the window; it does not stop the timer.
     */
    public void actionPerformed(ActionEvent event) {
        window.dispose();
    }
}
