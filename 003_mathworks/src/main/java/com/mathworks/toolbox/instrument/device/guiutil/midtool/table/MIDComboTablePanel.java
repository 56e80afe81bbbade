package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import javax.swing.JComboBox;

/**
 * A table panel whose rows hold combo-box cells (so rows are as tall as a combo box) and can be
 * moved up and down.
 */
public class MIDComboTablePanel extends MIDTablePanel {

    private static final long serialVersionUID = 1L;

    public MIDComboTablePanel(MIDTable table, String title) {
        super(table, title);
        table.setRowHeight(Math.max(table.getRowHeight(), new JComboBox().getPreferredSize().height));
        setAllowsMoveEntry(true);
    }
}
