package com.mathworks.toolbox.instrument.guiutil;

import javax.swing.JPanel;

/**
 * An empty panel that takes up the spare room of a layout, so that the components around it keep
 * their place.
 */
public class FillPanel extends JPanel {

    private static final long serialVersionUID = 1L;
}
