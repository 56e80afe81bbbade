package com.mathworks.appmanagement.desktop;

import com.mathworks.util.PlatformInfo;
import com.sun.awt.AWTUtilities;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Fades a notification window out and disposes it, driven by a Swing Timer that ticks every 25 ms.
 * Where translucency is supported, fade attaches a FadeActionListener, which lowers opacity on
 * each tick and calls stop once opacity would drop below 0.05. Otherwise it attaches a
 * NonFadeActionListener that disposes the window after a 5000 ms initial delay. fade adds a
 * listener on every call, and reset removes them all. Opacity is read and set through AWTUtilities
 * before version 9 and through Window methods from version 9 on.
 */
final class Fader {
    static final float FRAME_INTERVAL = 25f;  // ms
    static final float FADE_TIME      = 5000f; // ms
    private Window window;
    private Timer  timer;

    Fader(final Window window) {
        setWindow(window);
        // The timer starts with no listener, so nothing happens until fade adds one. Its initial
        // delay also defaults to 25 ms.
        timer = new Timer((int) FRAME_INTERVAL, null);
    }

    void fade() {
        if (isTranslucencySupported()) {
            // Start slightly below full opacity and fade out on each timer tick
            setWindowOpacity(0.999f);
            // Starting at 0.999 and dropping 0.005 per tick, opacity falls below 0.05 after 190
            // ticks, about 4750 ms at 25 ms per tick.
            timer.addActionListener(new FadeActionListener(this));
        } else {
            // Without translucency support the window is disposed after the fade time
            timer.setInitialDelay((int) FADE_TIME);
            timer.addActionListener(new NonFadeActionListener(window));
        }

        // restart cancels any pending firing and begins again from the initial delay.
        timer.restart();
    }

    /**
     * Each pass removes one listener and stops the timer. If no listeners are attached, the loop
     * does nothing and opacity is left unchanged.
     */
    void reset() {
        // Stop any running fade and restore full opacity
        for (ActionListener actionListener : timer.getActionListeners()) {
            timer.removeActionListener(actionListener);
            timer.stop();
            if (isTranslucencySupported()) {
                // Set window alpha (opacity) to opaque when reinitializing
                setWindowOpacity(1F);
            }
        }
    }

    void setWindowOpacity(float val) {
        // Picks the opacity API by runtime version; getOpacity and isTranslucencySupported make
        // the same choice.
        if (!PlatformInfo.isVersion9AndAbove()) {
            AWTUtilities.setWindowOpacity(window, val);
        }
        else {
            window.setOpacity(val);
        }
    }

    private static boolean isTranslucencySupported() {
        if (!PlatformInfo.isVersion9AndAbove()) {
            return AWTUtilities
                    .isTranslucencySupported(AWTUtilities.Translucency.TRANSLUCENT);
        }
        else {
            return GraphicsEnvironment
                    .getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice()
                    .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
        }
    }

    void setWindow(Window window) {
        this.window = window;
    }

    private void dispose() {
        window.dispose();
        // Clearing the field drops the reference to the disposed window.
        window = null;
    }

    float getOpacity() {
        if (!PlatformInfo.isVersion9AndAbove()) {
            return AWTUtilities.getWindowOpacity(window);
        }
        else {
            return window.getOpacity();
        }
    }

    void stop() {
        // The window is disposed before the timer is stopped; FadeActionListener calls this when
        // the fade ends.
        dispose();
        timer.stop();
    }
}
