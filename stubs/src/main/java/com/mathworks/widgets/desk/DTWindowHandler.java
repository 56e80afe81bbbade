// Stand-in for the host's DTWindowHandler: listens to a window; closing it asks canClose(), then calls close().
package com.mathworks.widgets.desk;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class DTWindowHandler extends WindowAdapter {
    public DTWindowHandler(Window window) {
        if (window instanceof JFrame) {
            ((JFrame) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        window.addWindowListener(this);
    }

    public boolean canClose() {
        return true;
    }

    public void close() {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (canClose()) {
            close();
        }
    }
}
