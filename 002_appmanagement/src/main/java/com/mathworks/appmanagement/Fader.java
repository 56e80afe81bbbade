/*
 * Fades a window out and disposes it, driven by a Swing Timer that ticks every 25 ms. When
 * translucency is supported, fade() attaches a FadeActionListener that lowers opacity on each
 * tick. Otherwise it attaches a NonFadeActionListener that disposes the window after a 5000 ms
 * initial delay. reset() detaches every listener, stops the timer and restores full opacity, so
 * calling reset() before each later fade() keeps a single listener on the timer.
 */
package com.mathworks.appmanagement;

import com.sun.awt.AWTUtilities;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class Fader{
    
    final static float FRAME_INTERVAL = 25.0f; //interval between frames in ms
    final static float FADE_TIME = 5000.0f;   //time to fade out

    private Window window;
    private Timer timer;
        
    Fader(final Window dialog){
        setWindow(dialog);
        timer = new Timer((int)FRAME_INTERVAL, null);
    }
    
    void fade(){
        if( isTranslucencySupported() ) {
            setWindowOpacity( 0.999f );
            timer.addActionListener( new FadeActionListener( this ) );
        } else {
            timer.setInitialDelay( (int)FADE_TIME);
            timer.addActionListener( new NonFadeActionListener( window ) );
        }
        timer.restart();

    }
    
    void reset(){
        for( final ActionListener listener : timer.getActionListeners() ) {
            timer.removeActionListener( listener );
            timer.stop();
            // Opacity is restored only inside the loop, so it happens only when a listener was
            // attached.
            if( isTranslucencySupported() ) {
                setWindowOpacity( 1f );
            }
        }
    }

    void setWindowOpacity(final float opacity) {
        AWTUtilities.setWindowOpacity( window, opacity );
    }
    
    private static boolean isTranslucencySupported(){
        return AWTUtilities.isTranslucencySupported( AWTUtilities.Translucency.TRANSLUCENT );
    }
    
    void setWindow(final Window window) {
        this.window = window;
    }
    
    private void dispose(){
        window.dispose();
        window = null;
    }
    
    float getOpacity(){
        return AWTUtilities.getWindowOpacity( window );
    }
    
    void stop(){
        dispose();
        timer.stop();
    }
}
