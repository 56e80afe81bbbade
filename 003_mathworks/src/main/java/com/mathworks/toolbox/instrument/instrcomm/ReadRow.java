package com.mathworks.toolbox.instrument.instrcomm;

/**
 * The code of a read into data<n+1>, n being the read's number (the first read is 0):
 * fscanf(obj, format[, size]), fread(obj, size, precision) or binblockread(obj, precision). The
 * size is the one asked for, or for fread with none asked the count of values read.
 */
public class ReadRow extends HistoryTable.CodeRow {

    private final String command;
    private final String format;
    private final String size;
    private final int number;

    /**
     * @param args the read's arguments to the host: helper, command, object, format, size asked
     *            for ("" for none) and the read's number
     * @param count the number of values read
     */
    public ReadRow(Object[] args, int count) {
        super(args[2]);
        command = (String) args[1];
        format = (String) args[3];
        number = ((Integer) args[5]).intValue();
        size = ((String) args[4]).length() > 0 ? (String) args[4] : command.equals("fread") ? String.valueOf(count) : "";
    }

    protected String getCode(String variable) {
        String call;
        if (command.equals("fscanf")) {
            call = "fscanf(" + variable + ", " + quote(format) + (size.length() > 0 ? ", " + size : "") + ")";
        } else if (command.equals("fread")) {
            call = "fread(" + variable + ", " + size + ", " + quote(format) + ")";
        } else {
            call = command + "(" + variable + ", " + quote(format) + ")";
        }
        return "data" + (number + 1) + " = " + call + ";";
    }
}
