package com.mathworks.appmanagement.desktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Used to fade notification out of Matlab Desktop
final class FadeActionListener implements ActionListener {
    private Fader fader;

    FadeActionListener(Fader fader) {
        this.fader = fader;
    }

    /**
     * Each 25 ms tick lowers opacity by 0.005. Starting at 0.999, it takes about 190 ticks
     * (roughly 4.75 s) to drop below 0.05, at which point the window is disposed.
     */
    public void actionPerformed(ActionEvent event) {
        // Opacity decrease per timer tick
        final float val = 0.005F;

        // adjust alpha value to change level opacity of the notification frame;
        float windowOpacityVal = fader.getOpacity() - val;
        if (windowOpacityVal < 0.05) {
            fader.stop();
        } else {
            fader.setWindowOpacity(windowOpacityVal);
        }
    }
}
