// Stand-in for the host's corner grip: a small handle that resizes a window when dragged.
package com.mathworks.mwswing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class MJCornerGrip extends JComponent {

    private Window fWindow;
    private Point fStart;
    private Dimension fStartSize;

    public MJCornerGrip() {
        setPreferredSize(new Dimension(14, 14));
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        MouseAdapter drag = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (fWindow != null) {
                    fStart = e.getLocationOnScreen();
                    fStartSize = fWindow.getSize();
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (fWindow != null && fStart != null) {
                    Point p = e.getLocationOnScreen();
                    fWindow.setSize(fStartSize.width + p.x - fStart.x, fStartSize.height + p.y - fStart.y);
                    fWindow.validate();
                }
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    public void setComponentToResize(Window window) {
        fWindow = window;
    }
}
