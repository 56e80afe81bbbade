package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.toolbox.instrument.Instrument;

import java.awt.BorderLayout;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The history of a communication session: a table of the actions taken (action, what was sent
 * or received, its size and format) and, entry for entry, a code bank of the host-language code
 * that repeats them, which is saved as an M-file. The values read are kept by variable name for
 * export.
 *
 * In the code each object is obj1, obj2, ... in the order the history first talks to it; the
 * file starts by creating them with their constructors (the commands). Code that names no object
 * talks to the last one.
 */
public class HistoryTable extends MJPanel {

    private static final long serialVersionUID = 1L;

    private static final String[] HEADINGS = {"Action", "Communication", "Size", "Format"};

    private final DefaultTableModel model = new DefaultTableModel(HEADINGS, 0) {
        private static final long serialVersionUID = 1L;

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private final MJTable table = new MJTable(model);

    // the code of each row, in the order of the rows
    private Vector<String> codeBank = new Vector<String>();

    // the constructors of the objects talked to; the one at index i is obj<i+1>
    private Vector<String> commands = new Vector<String>();

    // the values read, by variable name
    private LinkedHashMap<String, Object> variables = new LinkedHashMap<String, Object>();

    // the variable of the object the code last talked to
    private String lastCommunicatingWithName = null;

    private boolean okToAddCommunicatingWithRow = true;

    public HistoryTable() {
        super(new BorderLayout(0, 0));
        table.setName("History Table");
        table.getTableHeader().setReorderingAllowed(false);
        add(new MJScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Whether a "Communicating with" row is added when the code turns to another object (true
     * until set).
     */
    public void setOkToAddCommunicatingWithRow(boolean ok) {
        okToAddCommunicatingWithRow = ok;
    }

    /** Adds a row to the table; its code follows through addMCode. */
    public void addRow(String action, String communication, String size, String format) {
        model.addRow(new Object[] {action, communication, size, format});
    }

    /** Adds the code of the row added last. */
    public void addMCode(CodeRow row) {
        Instrument object = row.getObject();
        if (object != null) {
            String constructor = object.getConstructor();
            if (!commands.contains(constructor)) {
                commands.addElement(constructor);
            }
            String name = "obj" + (commands.indexOf(constructor) + 1);
            if (okToAddCommunicatingWithRow && !name.equals(lastCommunicatingWithName)) {
                // goes ahead of the row added last, as its code goes ahead of that row's code
                model.insertRow(Math.max(0, model.getRowCount() - 1),
                        new Object[] {"Communicating with", object.getName(), "", ""});
                codeBank.addElement("");
            }
            lastCommunicatingWithName = name;
        }
        codeBank.addElement(row.getCode(lastCommunicatingWithName == null ? "obj1" : lastCommunicatingWithName));
    }

    /** Keeps a value read under its variable name, for export. */
    public void addVariable(String name, Object value) {
        variables.put(name, value);
    }

    /** Whether the table holds a row of data read (a read or the read of a query). */
    public boolean containsReadRow() {
        for (int i = 0; i < model.getRowCount(); i++) {
            Object action = model.getValueAt(i, 0);
            if ("Read".equals(action) || "Read (Query)".equals(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The M-file text: a line separator, then the code creating the objects and the code of the
     * rows, a line each; empty while no row has code.
     */
    public String getFileText() {
        StringBuilder code = new StringBuilder();
        for (String line : codeBank) {
            if (line.length() > 0) {
                code.append('\n').append(line);
            }
        }
        if (code.length() == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < commands.size(); i++) {
            text.append("\nobj").append(i + 1).append(" = ").append(commands.elementAt(i));
        }
        return text.append(code).toString();
    }

    /** Saves the M-file text to the file; a failure is shown to the user. */
    public void save(String file) {
        String text = getFileText();
        try (Writer writer = new FileWriter(file)) {
            writer.write(text.length() > 0 ? text.substring(1) + "\n" : "");
        } catch (IOException e) {
            MJOptionPane.showMessageDialog(this, "The file " + file + " could not be saved: " + e.getMessage(),
                    "Save Session", MJOptionPane.ERROR_MESSAGE);
        }
    }

    /** Drops the rows, code and values. */
    public void cleanup() {
        setTableData(null);
        setCodeBank(null);
        setVariables(null);
        setCommands(null);
        lastCommunicatingWithName = null;
    }

    public Object[][] getTableData() {
        Object[][] data = new Object[model.getRowCount()][HEADINGS.length];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < HEADINGS.length; j++) {
                data[i][j] = model.getValueAt(i, j);
            }
        }
        return data;
    }

    /** Replaces the rows; null leaves none. */
    public void setTableData(Object[][] data) {
        model.setRowCount(0);
        if (data != null) {
            for (Object[] row : data) {
                model.addRow(row);
            }
        }
    }

    public Vector<String> getCodeBank() {
        return codeBank;
    }

    public void setCodeBank(Vector<String> codeBank) {
        this.codeBank = codeBank == null ? new Vector<String>() : codeBank;
    }

    public LinkedHashMap<String, Object> getVariables() {
        return variables;
    }

    public void setVariables(LinkedHashMap<String, Object> variables) {
        this.variables = variables == null ? new LinkedHashMap<String, Object>() : variables;
    }

    public Vector<String> getCommands() {
        return commands;
    }

    public void setCommands(Vector<String> commands) {
        this.commands = commands == null ? new Vector<String>() : commands;
    }

    public String getLastCommunicatingWithName() {
        return lastCommunicatingWithName;
    }

    public void setLastCommunicatingWithName(String name) {
        lastCommunicatingWithName = name;
    }

    public int getActionColumnWidth() {
        return getColumnWidth(0);
    }

    public void setActionColumnWidth(int width) {
        setColumnWidth(0, width);
    }

    public int getCommunicationColumnWidth() {
        return getColumnWidth(1);
    }

    public void setCommunicationColumnWidth(int width) {
        setColumnWidth(1, width);
    }

    public int getSizeColumnWidth() {
        return getColumnWidth(2);
    }

    public void setSizeColumnWidth(int width) {
        setColumnWidth(2, width);
    }

    public int getFormatColumnWidth() {
        return getColumnWidth(3);
    }

    public void setFormatColumnWidth(int width) {
        setColumnWidth(3, width);
    }

    private int getColumnWidth(int column) {
        return table.getColumnModel().getColumn(column).getWidth();
    }

    // A width of 0 or less (none kept yet) leaves the column as it is.
    private void setColumnWidth(int column, int width) {
        if (width > 0) {
            table.getColumnModel().getColumn(column).setPreferredWidth(width);
        }
    }

    /**
     * One entry of the code bank: the host-language code of one history row, given the variable
     * of the object it talks to.
     */
    public abstract static class CodeRow {

        private final Instrument object;

        protected CodeRow(Object object) {
            this.object = (Instrument) object;
        }

        /** The object the code talks to; null when it names none. */
        public Instrument getObject() {
            return object;
        }

        /** The code; rows that add none give an empty string. */
        protected String getCode(String variable) {
            return "";
        }

        /** The text as a host-language string literal. */
        protected static String quote(String text) {
            return "'" + text.replace("'", "''") + "'";
        }
    }
}
