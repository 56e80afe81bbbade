package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * The code of a flush of the object's input buffer: flushinput(obj).
 */
public class FlushRow extends HistoryTable.CodeRow {

    public FlushRow(Instrument object) {
        super(object);
    }

    protected String getCode(String variable) {
        return "flushinput(" + variable + ");";
    }
}
