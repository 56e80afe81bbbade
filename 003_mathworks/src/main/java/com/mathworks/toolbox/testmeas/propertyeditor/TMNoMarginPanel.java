package com.mathworks.toolbox.testmeas.propertyeditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel without margins that stacks components one a line, each filling the width and sharing
 * the height.
 */
public class TMNoMarginPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private int lines = 0;

    public TMNoMarginPanel() {
        super(new GridBagLayout());
    }

    /** Adds component as the next line, gap pixels below the line above. */
    public void addLine(JComponent component, int gap) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = lines++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(gap, 0, 0, 0);
        add(component, c);
    }
}
