package com.mathworks.toolbox.instrument.instrcomm;

/**
 * The code entry of a read's warning row: the warning comes with the read's code, so it adds
 * none.
 */
public class WarningRow extends HistoryTable.CodeRow {

    public WarningRow() {
        super(null);
    }
}
