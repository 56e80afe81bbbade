// Host-shell commands of the tree-browser framework and TablePanel: the host's calls that start each job.
package host;

import com.jidesoft.grid.SortableTable;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.tmswing.table.ClipboardCallbackEventData;
import com.mathworks.toolbox.testmeas.tmswing.table.ColumnInfo;
import com.mathworks.toolbox.testmeas.tmswing.table.ColumnInfoTableModel;
import com.mathworks.toolbox.testmeas.tmswing.table.KeyPressedEventData;
import com.mathworks.toolbox.testmeas.tmswing.table.MenuSelectedEventData;
import com.mathworks.toolbox.testmeas.tmswing.table.RowEventData;
import com.mathworks.toolbox.testmeas.tmswing.table.TablePanel;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

final class TestmeasCommands {

    /** The TablePanel the last "table" command opened. */
    static ExampleTablePanel sTable;

    private TestmeasCommands() {
    }

    static void register() {
        HostShell.add("table", "[NAME,VALUE,true|false ...]  open a TablePanel with these rows; its callbacks print",
            (args, out) -> onEdt(() -> openTable(args, out)));
        HostShell.add("table-data", "[NAME,VALUE,true|false ...]  setTableData on the open TablePanel (row 0 selected)",
            (args, out) -> onEdt(() -> table().setTableData(columns(args), 0)));
        HostShell.add("table-select", "ROW  setSelectedRow on the open TablePanel",
            (args, out) -> onEdt(() -> table().setSelectedRow(Integer.parseInt(args.get(0)))));
        HostShell.add("table-error", "ROW COLUMN MESSAGE  setErrorMessage on a cell of the open TablePanel",
            (args, out) -> onEdt(() -> table().setErrorMessage(Integer.parseInt(args.get(0)),
                Integer.parseInt(args.get(1)), String.join(" ", args.subList(2, args.size())))));
        HostShell.add("table-warning", "ROW COLUMN MESSAGE  setWarningMessage on a cell of the open TablePanel",
            (args, out) -> onEdt(() -> table().setWarningMessage(Integer.parseInt(args.get(0)),
                Integer.parseInt(args.get(1)), String.join(" ", args.subList(2, args.size())))));
    }

    private static ExampleTablePanel table() {
        if (sTable == null) {
            throw new IllegalStateException("no TablePanel is open (use table)");
        }
        return sTable;
    }

    private static void openTable(List<String> rows, PrintStream out) {
        ExampleTablePanel panel = new ExampleTablePanel();
        if (!rows.isEmpty()) {
            panel.setTableData(columns(rows), 0);
        }
        panel.setMenuNames(Arrays.asList("Insert Row", "Delete Row", "-", "Clipboard"), "-", "Clipboard");
        panel.getRowSelectedCallback().addListener(d ->
            out.println("row selected: row " + ((RowEventData) d[0]).getRow()));
        panel.getKeyPressedCallback().addListener(d -> {
            KeyPressedEventData k = (KeyPressedEventData) d[0];
            out.println("key pressed: row " + k.getRow() + " column " + k.getColumn() + " key " + k.getKeyText()
                + " char " + (int) k.getKeyChar() + " modifiers '" + k.getModifiers() + "'");
        });
        panel.getMenuSelectedCallback().addListener(d -> {
            MenuSelectedEventData m = (MenuSelectedEventData) d[0];
            out.println("menu selected: row " + m.getRow() + " column " + m.getColumn() + " menu " + m.getMenuName());
        });
        panel.getClipboardCallback().addListener(d -> {
            ClipboardCallbackEventData c = (ClipboardCallbackEventData) d[0];
            out.println("clipboard: row " + c.getRow() + " command " + c.getCommand());
        });
        MJFrame frame = new MJFrame("TablePanel");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(panel.getPanel());
        frame.pack();
        frame.setVisible(true);
        sTable = panel;
        out.println("TablePanel open with " + rows.size() + " rows");
    }

    /** The column lists of rows given as NAME,VALUE,ENABLED. */
    private static List<List> columns(List<String> rows) {
        List<List> columns = new ArrayList<List>();
        for (int c = 0; c < 3; c++) {
            columns.add(new ArrayList<Object>());
        }
        for (String row : rows) {
            String[] cells = row.split(",", -1);
            columns.get(0).add(cells[0]);
            columns.get(1).add(cells.length > 1 ? cells[1] : "");
            columns.get(2).add(cells.length > 2 && Boolean.parseBoolean(cells[2]));
        }
        return columns;
    }

    static void onEdt(Runnable r) throws Exception {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** The host GUI's TablePanel: columns Name, Value and Enabled. */
    static final class ExampleTablePanel extends TablePanel {

        ExampleTablePanel() {
            super(new ArrayList<ColumnInfo>(Arrays.asList(
                new ColumnInfo("Name", String.class, true),
                new ColumnInfo("Value", String.class, true),
                new ColumnInfo("Enabled", Boolean.class, true))), "Example");
        }

        protected SortableTable createTable() {
            return new SortableTable(new ColumnInfoTableModel(getColumnInfoList()));
        }

        /** The table, for the host's tests. */
        SortableTable getTable() {
            return fTable;
        }
    }
}
