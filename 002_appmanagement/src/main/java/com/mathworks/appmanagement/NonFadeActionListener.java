/*
 * Timer callback used when translucency is unsupported; it disposes the window on each tick
 * instead of fading it.
 */
package com.mathworks.appmanagement;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NonFadeActionListener implements ActionListener {
    
    private Window window;
    
    NonFadeActionListener( final Window dialog ) {
        this.window = dialog;
    }

    @Override
    public void actionPerformed( final ActionEvent actionEvent ) {
       window.dispose();
    }
}
