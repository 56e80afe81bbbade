package com.mathworks.toolbox.instrument.instrcomm;

/**
 * The code of a write: fprintf(obj, format, data), or fwrite / binblockwrite(obj, data,
 * precision). Data sent literally is quoted text for fprintf and a bracketed list of values for
 * the binary writes; data evaluated in the workspace is written as the expression it is.
 */
public class WriteRow extends HistoryTable.CodeRow {

    private final String command;
    private final String format;
    private final String data;
    private final boolean evaluate;

    /**
     * @param args the write's arguments to the host: helper, command, object, format, data and
     *            "Literal" or "Evaluate"
     */
    public WriteRow(Object[] args) {
        super(args[2]);
        command = (String) args[1];
        format = (String) args[3];
        data = (String) args[4];
        evaluate = "Evaluate".equals(args[5]);
    }

    protected String getCode(String variable) {
        if (command.equals("fprintf")) {
            return "fprintf(" + variable + ", " + quote(format) + ", " + (evaluate ? data : quote(data)) + ");";
        }
        return command + "(" + variable + ", " + (evaluate ? data : "[" + data + "]") + ", " + quote(format) + ");";
    }
}
