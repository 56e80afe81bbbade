/*
 * Timer callback that lowers the fader's window opacity by one step on each tick.
 */
package com.mathworks.appmanagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FadeActionListener implements ActionListener {
    
    private Fader fader;
    
    FadeActionListener( final Fader fader ) {
        this.fader = fader;
    }

    @Override
    public void actionPerformed( final ActionEvent actionEvent ) {
        // The step is 1/(5000/25) = 0.005; starting from 0.999 the value first falls below 0.05 on
        // tick 190, about 4.75 s in, and then the fader stops and disposes the window.
        final float nextOpacity = fader.getOpacity() - ( 1f / ( Fader.FADE_TIME / Fader.FRAME_INTERVAL ) );
        if ( nextOpacity < 0.05 ) {
            fader.stop();
        } else {
            fader.setWindowOpacity( nextOpacity );
        }
    }
}
