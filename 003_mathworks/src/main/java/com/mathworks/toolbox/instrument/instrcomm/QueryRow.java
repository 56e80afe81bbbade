package com.mathworks.toolbox.instrument.instrcomm;

/**
 * The code of a query, which writes and reads back into data<n+1> (n as for a read):
 * query(obj, data, write format, read format).
 */
public class QueryRow extends HistoryTable.CodeRow {

    private final String data;
    private final String writeFormat;
    private final String readFormat;
    private final int number;

    /**
     * @param args the query's arguments to the host: helper, "query", object, data, write
     *            format, read format and the read's number
     */
    public QueryRow(Object[] args) {
        super(args[2]);
        data = (String) args[3];
        writeFormat = (String) args[4];
        readFormat = (String) args[5];
        number = ((Integer) args[6]).intValue();
    }

    protected String getCode(String variable) {
        return "data" + (number + 1) + " = query(" + variable + ", " + quote(data) + ", " + quote(writeFormat) + ", "
                + quote(readFormat) + ");";
    }
}
