/*
 * Builds a single-selection table of entitlements inside a scroll pane and reads back the chosen
 * row. The first row is selected in the constructor, so a row is selected before the user clicks
 * anything.
 */
package com.mathworks.lmlogin;

import com.mathworks.instutil.wizard.SizedColumnLicenseTable;
import com.mathworks.webservices.mls.model.Entitlement;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

final class EntitlementTableProvider
{
    private SizedColumnLicenseTable table;
    private JScrollPane scrollPane;

    EntitlementTableProvider(final List<Entitlement> entitlementList)
    {
        this.table = new SizedColumnLicenseTable(new TableModelImpl(entitlementList));
        this.table.setFillsViewportHeight(true);
        this.table.setRowSelectionAllowed(true);
        this.table.setColumnSelectionAllowed(false);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.addRowSelectionInterval(0,0);
        this.scrollPane = new JScrollPane(this.table);
        // A zero preferred viewport size stops the table's row count from driving the scroll
        // pane's preferred size, leaving that to the surrounding layout.
        this.scrollPane.getViewport().setPreferredSize(new Dimension(0,0));
        this.table.sizeTableColumnsToContents();
    }

    JComponent getTable()
    {
        return this.scrollPane;
    }

    String getSelectedEntitlement()
    {
        // Uses the table's selected row index as the model row and returns model column 2 of it as
        // text.
        return this.table.getModel().getValueAt(this.table.getSelectedRow(), 2).toString();
    }
}
