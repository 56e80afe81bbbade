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

    /** The frame that holds the component, or null. */
    public static java.awt.Frame getFrame(java.awt.Component c) {
        java.awt.Window w = c instanceof java.awt.Window ? (java.awt.Window) c : javax.swing.SwingUtilities.getWindowAncestor(c);
        while (w != null && !(w instanceof java.awt.Frame)) {
            w = w.getOwner();
        }
        return (java.awt.Frame) w;
    }

    /** The small (title-bar) icon; null keeps the frame's icon. */
    public void setSmallIconImage(Image image) {
        if (image != null) {
            setIconImage(image);
        }
    }
}
