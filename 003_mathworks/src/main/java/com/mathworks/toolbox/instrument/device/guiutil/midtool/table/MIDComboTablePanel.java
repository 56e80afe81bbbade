package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

/**
 * A table panel whose rows hold combo-box cells and can be moved up and down.
 */
public class MIDComboTablePanel extends MIDTablePanel {

    private static final long serialVersionUID = 1L;

    public MIDComboTablePanel(MIDTable table, String title) {
        super(table, title);
        setAllowsMoveEntry(true);
    }
}
