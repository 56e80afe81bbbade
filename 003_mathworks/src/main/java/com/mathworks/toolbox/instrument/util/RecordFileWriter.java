package com.mathworks.toolbox.instrument.util;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes an instrument object's record file: one numbered line a write, read or event, in the
 * object's RecordName file. RecordMode overwrite replaces the file, append adds to it, index
 * writes a new file each time (record.txt, record01.txt, record02.txt, ...). RecordDetail verbose
 * also writes the data.
 */
public class RecordFileWriter {

    private static final String[] PRECISIONS = {"int8", "int16", "int32", "float32", "float64", "char"};

    private Instrument instrument;
    private PrintWriter out;
    private File file;
    private int line;

    public void setObject(Instrument instrument) {
        this.instrument = instrument;
    }

    public void open() throws TMException {
        file = new File(instrument.getRecordName());
        try {
            out = new PrintWriter(new FileWriter(file, instrument.getRecordMode() == Instrument.APPEND));
        } catch (IOException e) {
            throw new TMException("Unable to open the record file " + file + ": " + e.getMessage());
        }
        line = 0;
        out.println("Recording of " + instrument.getType() + " started "
            + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(new Date()) + ".");
        out.flush();
    }

    public void close() {
        if (out != null) {
            out.println("Recording off.");
            out.close();
            out = null;
        }
    }

    /**
     * In index mode, the name of the next record file (the number in the name raised by one);
     * else null.
     */
    public String updateRecordName() {
        if (instrument.getRecordMode() != Instrument.INDEX) {
            return null;
        }
        String name = instrument.getRecordName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        int digits = base.length();
        while (digits > 0 && Character.isDigit(base.charAt(digits - 1))) {
            digits--;
        }
        int number = digits < base.length() ? Integer.parseInt(base.substring(digits)) + 1 : 1;
        return String.format("%s%02d%s", base.substring(0, digits), number, ext);
    }

    public void appendAsciiDataToFile(String data, int count, String action) {
        String text = (++line) + " " + action + " " + count + " bytes";
        if (instrument.getRecordDetail() == Instrument.VERBOSE) {
            text += ": " + data;
        }
        appendToFile(text);
    }

    /**
     * One line for count values of a precision (Instrument.MINT8 ... MCHAR) going in direction
     * ("<" read, ">" written), with detail (e.g. the memory space and offset) after them.
     */
    public void appendBinaryDataToFile(Object data, int count, int precision, String direction, String detail,
                                       int format) {
        StringBuilder text = new StringBuilder();
        text.append(++line).append(' ').append(direction).append(' ').append(count).append(' ')
            .append(PRECISIONS[precision]).append(" values").append(detail);
        if (instrument.getRecordDetail() == Instrument.VERBOSE && data != null && data.getClass().isArray()) {
            text.append(':');
            for (int i = 0; i < Array.getLength(data); i++) {
                text.append(' ').append(Array.get(data, i));
            }
        }
        appendToFile(text.toString());
    }

    public void appendEvent(String event, Calendar time) {
        appendToFile((++line) + " * " + event + " event at "
            + new SimpleDateFormat("HH:mm:ss.SSS").format(time.getTime()) + ".");
    }

    public void appendToFile(String text) {
        if (out != null) {
            out.println(text);
            out.flush();
        }
    }
}
