/*
 * Adapts a list of entitlements to a three-column Swing table model whose headers are read from
 * the resource bundle; cells stay uneditable by AbstractTableModel's default.
 */
package com.mathworks.lmlogin;

import com.mathworks.webservices.mls.model.Entitlement;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * One read-only row per entitlement: label, licence number and, in column 2, the entitlement id.
 */
final class TableModelImpl extends AbstractTableModel
{
    /**
     * The order of this array fixes the column indexes that getValueAt switches on, and its length
     * is the column count.
     */
    private static final LmLoginResourceKey[] COLUMNS = { LmLoginResourceKey.COLUMN_LABEL,
            LmLoginResourceKey.COLUMN_LICENSE_NUMBER, LmLoginResourceKey.COLUMN_ENTITLEMENT_ID };

    private final List<Entitlement> entitlements;

    TableModelImpl(List<Entitlement> entitlements)
    {
        this.entitlements = entitlements;
    }

    @Override
    public int getRowCount()
    {
        return this.entitlements.size();
    }

    @Override
    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return COLUMNS[column].getString();
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        // The row indexes the kept list directly; column 0 gives the label, 1 the licence number,
        // and any other index falls through to the id.
        final Entitlement entitlement = this.entitlements.get(row);
        switch (column)
        {
            case 0:
                return entitlement.getLabel();
            case 1:
                return entitlement.getLicenseNumber();
            default:
                return entitlement.getId();
        }
    }
}
