package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJFrame;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * Laid over a frame while an operation runs: while visible it shows the wait cursor and takes all
 * mouse and key input, so the frame below gets none.
 */
public class GlassPane extends JComponent {

    private static final long serialVersionUID = 1L;

    public GlassPane(MJFrame frame) {
        MouseAdapter swallow = new MouseAdapter() { };
        addMouseListener(swallow);
        addMouseMotionListener(swallow);
        addMouseWheelListener(swallow);
        addKeyListener(new KeyAdapter() { });
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setFocusTraversalKeysEnabled(false);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            requestFocusInWindow();
        }
    }
}
