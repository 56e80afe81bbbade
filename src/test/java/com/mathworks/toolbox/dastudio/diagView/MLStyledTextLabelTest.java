/*
 * Exercises MLStyledTextLabel inside a real frame, with all UI work done in invokeAndWait on the
 * event thread. Values are handed out of those lambdas through one-element arrays, since lambdas
 * capture only effectively final locals. Mouse events are fed directly to processMouseEvent, and
 * the effect is read back from the event, the scrollbar or captured standard output. Each frame is
 * disposed in finally.
 */
package com.mathworks.toolbox.dastudio.diagView;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWScrollbar;

class MLStyledTextLabelTest {

    @Test
    void pressesOnTheHorizontalScrollbarReachIt() throws Exception {
        MLStyledTextLabel[] label = new MLStyledTextLabel[1];
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            label[0] = new MLStyledTextLabel("");
            label[0].setAutoWrap(false);
            label[0].setScrollOptions(MLStyledTextLabel.SCROLLBAR_ALWAYS);
            label[0].setText("A details line far wider than the pane it is shown in, so it scrolls sideways.");
            frame[0] = new JFrame();
            frame[0].getContentPane().add(label[0]);
            frame[0].setSize(200, 120);
            frame[0].setVisible(true);
        });
        try {
            MouseEvent[] press = new MouseEvent[1];
            MWScrollbar[] bar = new MWScrollbar[1];
            // Painting directly into the component's graphics, clipped to its bounds, runs the
            // label's paint code without waiting for the repaint manager.
            for (int i = 0; i < 3; i++) {
                SwingUtilities.invokeAndWait(() -> {
                    Graphics g = label[0].getGraphics();
                    g.setClip(0, 0, label[0].getWidth(), label[0].getHeight());
                    label[0].paint(g);
                });
            }
            SwingUtilities.invokeAndWait(() -> {
                for (Component c : label[0].getComponents()) {
                    if (c instanceof MWScrollbar && ((MWScrollbar) c).getOrientation() == MWScrollbar.HORIZONTAL
                            && c.isVisible()) {
                        bar[0] = (MWScrollbar) c;
                    }
                }
                // y is half a scrollbar thickness above the bottom edge, with getPreferredWidth
                // taken as that thickness: a height of 100 and a thickness of 16 give y = 92.
                int y = label[0].getHeight() - bar[0].getPreferredWidth() / 2;
                // x is 30 pixels short of the bar's right end, in the track to the right of the
                // thumb, which sits at the left while the value is 0.
                press[0] = new MouseEvent(label[0], MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
                        bar[0].getWidth() - 30, y, 1, false, MouseEvent.BUTTON1);
                // Calling processMouseEvent directly bypasses the event queue, so the consumed
                // flag can be read right after.
                label[0].processMouseEvent(press[0]);
                label[0].processMouseEvent(new MouseEvent(label[0], MouseEvent.MOUSE_RELEASED, 0,
                        InputEvent.BUTTON1_MASK, bar[0].getWidth() - 30, y, 1, false, MouseEvent.BUTTON1));
            });
            assertTrue(press[0].isConsumed(), "the press went to the scrollbar, not to text selection");
            assertTrue(bar[0].getValue() > 0, "the press in the track scrolled the text");
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    @Test
    void aOneCharacterLabelAsksForAWidth() throws Exception {
        SwingUtilities.invokeAndWait(() -> assertTrue(new MLStyledTextLabel("x").getPreferredSize().width > 0));
    }

    @Test
    void aCommandLinkRunsItsCommandInTheEngine() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Standard out is redirected into a UTF-8 buffer because the engine here prints the
        // commands it evaluates, as the assertion below checks.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        JFrame[] frame = new JFrame[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                MLStyledTextLabel label = new MLStyledTextLabel("");
                label.setText("<a href=\"matlab:open_system m/Controller\">m/Controller</a> needs K.");
                frame[0] = new JFrame();
                frame[0].getContentPane().add(label);
                frame[0].setSize(300, 120);
                frame[0].setVisible(true);
                Graphics g = label.getGraphics();
                g.setClip(0, 0, label.getWidth(), label.getHeight());
                label.paint(g);
                // The press at (5, 5) falls on the link, which opens the first line.
                label.processMouseEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5,
                        5, 1, false, MouseEvent.BUTTON1));
            });
            // An empty task run with whenMatlabReady as its executor completes after the work
            // posted earlier, so the link's command has run before the output is read.
            CompletableFuture.runAsync(() -> { }, Matlab::whenMatlabReady).get();
            // The failure message carries the captured output.
            assertTrue(bytes.toString(StandardCharsets.UTF_8).contains("engine: eval open_system m/Controller"),
                    bytes.toString(StandardCharsets.UTF_8));
        } finally {
            System.setOut(stdout);
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
