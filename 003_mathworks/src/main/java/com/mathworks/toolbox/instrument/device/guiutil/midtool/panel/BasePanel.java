package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A detail panel of the driver editor. updatePanel fills it from a node, updateNode writes the
 * user's edits back into the node's model; driverDidLoad and driverWillUnload tell it of a new or
 * departing driver. The base panel shows nothing (the driver node shows only help).
 */
public class BasePanel extends MJPanel {

    private static final long serialVersionUID = 1L;

    protected DriverClient fDriverClient;

    public BasePanel(DriverClient driverClient) {
        fDriverClient = driverClient;
    }

    public void updatePanel(MIDNode node) {
    }

    public void updateNode(MIDNode node) {
    }

    public void driverDidLoad(DriverModel model) {
    }

    public void driverWillUnload(DriverModel model) {
    }

    /**
     * Sizes the column to its heading (at least the default width) and returns it.
     */
    protected TableColumn initColumnSize(JTable table, int column) {
        TableColumn col = table.getColumnModel().getColumn(column);
        TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
        Component c = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, column);
        col.setPreferredWidth(Math.max(col.getPreferredWidth(), c.getPreferredSize().width + 10));
        return col;
    }
}
