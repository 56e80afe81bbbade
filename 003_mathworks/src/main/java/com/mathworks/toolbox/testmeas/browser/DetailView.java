/*
 * Holds at most one node panel, filling the centre of a border layout; setPanel swaps it and
 * clearView empties it, each then re-laying out and repainting.
 */
package com.mathworks.toolbox.testmeas.browser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Shows the panel of the selected node.
 */
public class DetailView extends JPanel {

    private static final long serialVersionUID = 1L;
    private JPanel panel;

    public DetailView() {
        super(new BorderLayout(0, 0));
    }

    public void setPanel(JPanel newPanel) {
        // Passing the panel already shown returns at once, so it is not removed and re-added.
        if (panel == newPanel) {
            return;
        }
        clearView();
        panel = newPanel;
        if (panel != null) {
            add(panel, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    public void clearView() {
        removeAll();
        panel = null;
        revalidate();
        repaint();
    }
}
