package com.mathworks.toolbox.dastudio.truthtable;

import com.mathworks.mwswing.MJTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

// Popup menu for the action table, together with its mouse listener.
class ActionTablePopupMenu extends JPopupMenu implements ActionListener
{
    // Reference to the main editor
    private ActionTableEditor editor;

    private Component src = null;
    private MJTable table;
    private JTableHeader th;
    private MouseAdapter popupListener;

    private ActionTableModel tm;

    // Reference to the menuitems defined in the popupmenu
    private JMenuItem mAddRow, mCopy, mCut, mPaste, mDel;
    /**
     * row and col are the clicked cell; sRow is the highlighted row at click time, or -1.
     */
    private int row, col, sRow;
    private Vector cpBuffer;
    private int cpMode; // 0->row, 1->cell

    
    ActionTablePopupMenu(ActionTableEditor e)
    {
        editor = e;
        table = editor.getActionTable();
        tm = editor.getActionTableModel();
        th = table.getTableHeader();
        // Copy/past buffer
        cpBuffer = new Vector();
        // Copy/past is mode is set to invalid initially.
        cpMode = -1;
        // Create menu items
        mAddRow = new JMenuItem("Add Row");
        mAddRow.addActionListener(this);
        add(mAddRow);
        
        addSeparator();

        mCopy = new JMenuItem("Copy");
        mCopy.addActionListener(this);
        add(mCopy);
        
        mCut = new JMenuItem("Cut");
        mCut.addActionListener(this);
        add(mCut);

        mPaste = new JMenuItem("Paste");
        mPaste.addActionListener(this);
        // There is nothing to paste initially so disable the paste menu item
        mPaste.setEnabled(false);
        add(mPaste);

        addSeparator();
        
        mDel = new JMenuItem("Delete");
        mDel.addActionListener(this);
        add(mDel);

        popupListener = new PopupListener();
        table.addMouseListener(popupListener);
    }
    
    public void actionPerformed(ActionEvent ev)
    {
        JMenuItem jmi = (JMenuItem)ev.getSource();
        if (jmi==mAddRow) {
            // Placing a new row;
            doAddRow();
        }

        if (jmi==mDel) {
            doDelete();
        }

        if (jmi==mCopy) {
            doCopy();
        }

        if (jmi==mPaste) {
            doPaste();
        }

        if (jmi==mCut) {
            // Copy must run before delete so the buffer holds the content being removed.
            doCopy();
            doDelete();
        }
    }
    
    private void doDelete()
    {
        // If there is highlighted row, delete the whole row
        if (sRow<0) {
            // With no highlighted row, the action applies to the clicked cell only.
            tm.setValueAt(null, row, col);
            tm.fireTableCellUpdated(row, col);
        } else
            tm.deleteRow(sRow);
        // Clear selction
        editor.clearSelection();
    }

    private void doCopy()
    {
        cpBuffer.removeAllElements();
        // Row mode replaces the buffer with a new Vector of columns 1 to 3. Cell mode holds one
        // element, which is null for an empty cell.
        if (sRow>=0) { // if row is selected for editting
            // Reset the copy buffer and copy-paste mode
            cpMode = 0; // Row
            // Get row data
            cpBuffer = tm.getRowData(sRow);
        } else { // otherwise, selection is one cell.
            cpMode = 1; // Cell
            cpBuffer.addElement(tm.getValueAt(row, col));
        }
    }

    private void doPaste()
    {
        if (cpMode==0) { // Pasting a row
            // If sRow, pasting a row at a selected row
            if (row==sRow)   // Paste at the selected row
                tm.setRow(cpBuffer, row);
            else {
                // Inserting at row pushes the clicked row down, so the pasted row lands above it.
                tm.addRow(row);    // Insert a blank row at this position and paste into it.
                tm.setRow(cpBuffer, row);
            }
            // Clear selection after pasting
            editor.clearSelection();
        }
        else { // Pasting a cell value
            // setValueAt trims the text, and a null element clears the cell.
            tm.setValueAt(cpBuffer.elementAt(0), row, col);
            tm.fireTableCellUpdated(row, col);
        }
    }

    private void doAddRow()
    {
        tm.addRow(row);

        // Inserting at or above the highlighted row moves it down by one, so the highlight follows
        // it.
        if (sRow>=row)
            editor.rowSelected(sRow+1);
        else if (sRow>=0)
            editor.rowSelected(sRow);
    }

    private void setCopyCutDeleteContext(String s, int r, int sr)
    {
        mCopy.setText("Copy "+s);
        mCut.setText("Cut "+s);
        mDel.setText("Delete "+s);
        // Enabled only when the clicked row is the highlighted one. The cell context passes 1 and
        // 1, so there they are always enabled.
        if (r==sr) {
            mCopy.setEnabled(true);
            mCut.setEnabled(true);
            mDel.setEnabled(true);
        } else {
            mCopy.setEnabled(false);
            mCut.setEnabled(false);
            mDel.setEnabled(false);
        }
    }

    private void setPasteContext(String s, int a, int b)
    {
        mPaste.setText("Paste "+s);
        // Enabled only when the buffer kind matches, 0 for row and 1 for cell, so a copied cell
        // cannot be pasted as a row, and nothing is pasted before the first copy.
        if (a==b)
            mPaste.setEnabled(true);
        else
            mPaste.setEnabled(false);
    }

    class PopupListener extends MouseAdapter {
        /**
         * The popup trigger comes on press on some platforms and on release on others, so both
         * events are checked.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // Stop editing first
                editor.stopEditing();
                src = e.getComponent();
                // Read selection info from a table
                sRow = editor.getSelectedRow();
                // Pop up the menu for table
                if (src==table) {
                    col = table.columnAtPoint(e.getPoint());
                    row = table.rowAtPoint(e.getPoint());
                } else {
                    // Clicks outside the table body show no menu.
                    return;
                }
                // Did user select some other cell than the highlighted cell?
                if (row!=sRow) {
                    // Clicking any row other than the highlighted one drops the highlight, so the
                    // actions then work on a single cell.
                    editor.clearSelection();
                    sRow = -1;
                }
                
                // Row header?
                if (col==0 || sRow==row) {
                    // On a header click of a row that is not highlighted, sRow is -1 here, so
                    // copy, cut and delete come up disabled.
                    setCopyCutDeleteContext("row", row, sRow);
                    setPasteContext("row", cpMode, 0);
                } else if (col>0) { // A cell selected
                    setCopyCutDeleteContext("cell", 1, 1);
                    setPasteContext("cell", cpMode, 1);
                }
                show(src, e.getX(), e.getY());
            }
        }
    }
}
