// Stand-in for the host's frame: a JFrame.
package com.mathworks.mwswing;

import java.awt.Image;

import javax.swing.JFrame;

public class MJFrame extends JFrame {

    public MJFrame() {
    }

    public MJFrame(String title) {
        super(title);
    }

    /** The small (title-bar) icon; null keeps the frame's icon. */
    public void setSmallIconImage(Image image) {
        if (image != null) {
            setIconImage(image);
        }
    }
}
