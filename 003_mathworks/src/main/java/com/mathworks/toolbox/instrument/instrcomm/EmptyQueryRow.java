package com.mathworks.toolbox.instrument.instrcomm;

/**
 * The code entry of the read row of a query: the query's code, already in the bank, reads too,
 * so it adds none.
 */
public class EmptyQueryRow extends HistoryTable.CodeRow {

    /**
     * @param number the number of the query's read
     */
    public EmptyQueryRow(int number) {
        super(null);
    }
}
