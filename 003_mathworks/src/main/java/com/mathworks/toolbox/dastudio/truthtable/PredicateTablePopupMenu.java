/*
 * Provides the right-click menu for the predicate table and its header, offering add column, add
 * row, copy, cut, paste and delete. The constructor attaches the inner PopupListener to both the
 * table and the header. On each popup trigger the listener stores the clicked cell and the
 * editor's current selection in shared fields, enables and relabels the items, then shows the
 * menu. actionPerformed then runs the matching do* method, which reads those same fields, so a
 * popup trigger must always come before an action. Copied data stays in cpBuffer, and cpMode
 * records whether it holds a row (0), a cell (1) or a column (2).
 */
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

class PredicateTablePopupMenu extends JPopupMenu implements ActionListener {

    private PredicateTableEditor editor;
    private PredicateTableModel tm;
    private JTableHeader   th;
    private MJTable       table;
    private Component      src  = null;
    private MouseAdapter   popupListener;
    private JMenuItem mAddCol, mAddRow, mCopy, mCut, mPaste, mDel;
    /**
     * col and row hold the clicked cell, with row set to -1 for a header click; sCol and sRow hold
     * the selected column and row, and are set to -1 when there is no selection or it has just
     * been cleared.
     */
    private int           col, row, sCol, sRow;
    private Vector        cpBuffer;
    /**
     * Starts at -1, which matches none of the paste kinds 0, 1 or 2, so paste stays disabled until
     * the first copy.
     */
    private int           cpMode;

    PredicateTablePopupMenu(PredicateTableEditor editor) {
        super();

        this.editor = editor;
        this.table  = this.editor.getPredicateTable();
        this.tm     = this.editor.getPredicateTableModel();
        this.th     = this.table.getTableHeader();
        this.cpBuffer = new Vector();
        this.cpMode = -1;

        this.mAddCol    = new JMenuItem("Add Column");
        this.mAddCol.addActionListener(this);
        add(mAddCol);

        this.mAddRow = new JMenuItem("Add Row");
        this.mAddRow.addActionListener(this);
        add(mAddRow);

        addSeparator();

        this.mCopy  = new JMenuItem("Copy");
        this.mCopy.addActionListener(this);
        add(mCopy);

        this.mCut   = new JMenuItem("Cut");
        this.mCut.addActionListener(this);
        add(mCut);

        this.mPaste = new JMenuItem("Paste");
        this.mPaste.addActionListener(this);
        this.mPaste.setEnabled(false);
        add(mPaste);

        addSeparator();

        this.mDel   = new JMenuItem("Delete");
        this.mDel.addActionListener(this);
        add(mDel);

        popupListener = new PopupListener();

        this.table.addMouseListener(popupListener);
        this.th.addMouseListener(popupListener);
    }

    public void actionPerformed(ActionEvent e) {
        JMenuItem jmi = (JMenuItem)e.getSource();

        if (jmi == this.mAddCol) {
            doAddColumn();
        }
        if (jmi == this.mAddRow) {
            doAddRow();
        }
        if (jmi == this.mDel) {
            doDelete();
        }
        if (jmi == this.mCopy) {
            doCopy();
        }
        if (jmi == this.mPaste) {
            doPaste();
        }
        // Cut copies first and then deletes; in the reverse order the buffer would capture the
        // already cleared data.
        if (jmi == this.mCut) {
            doCopy();
            doDelete();
        }
    }

    private void doDelete() {

        // When neither a row nor a column is selected, only the clicked cell is cleared; otherwise
        // the stored selection indexes are passed to the model's row and column deletes.
        if ((this.sRow < 0) && (this.sCol < 0)) {
            // Delete contents of a single cell
            this.tm.setValueAt(null, this.row, this.col);
            this.tm.fireTableCellUpdated(this.row, this.col);
        } else {
            // Delete a row/column
            this.tm.deleteRow(this.sRow);
            this.tm.deleteColumn(this.sCol);
        }
        this.editor.clearSelection();
    }

    private void doCopy() {
        // The single-cell branch reuses this cleared vector, so the copied value lands at element
        // 0, where doPaste reads it; the row and column branches replace the vector with the
        // model's data.
        this.cpBuffer.removeAllElements();

        if (this.sRow >= 0) {
            this.cpMode = 0;
            this.cpBuffer = this.tm.getRowData(this.sRow);
        } else if (this.sCol >= 0) {
            this.cpMode = 2;
            this.cpBuffer = this.tm.getColumnData(this.sCol);
        } else {
            this.cpMode = 1;
            this.cpBuffer.addElement(this.tm.getValueAt(this.row, this.col));
        }
    }

    private void doPaste() {

        if (this.cpMode == 0) {
            // sRow here is the selection at paste time, not at copy time: if the clicked row is
            // not the selected one, a row is inserted at the click point and then filled, for
            // example selected 2 and clicked 5 gives addRow(5) followed by setRow into row 5; on
            // the selected row itself the data overwrites it.
            if (this.row != this.sRow) {
                this.tm.addRow(this.row);
            }

            this.tm.setRow(this.cpBuffer, this.row);
            this.editor.clearSelection();
        } else if (this.cpMode == 2) {
            if (this.col != this.sCol) {
                this.tm.addColumn(this.col);
            }

            this.tm.setColumn(this.cpBuffer, this.col);
            this.editor.clearSelection();
        } else {
            this.tm.setValueAt(this.cpBuffer.elementAt(0), this.row, this.col);
            this.tm.fireTableCellUpdated(this.row, this.col);
        }
    }

    private void doAddColumn() {
        this.tm.addColumn(this.col);

        // Inserting at col shifts a selected column at or after it by one, for example sCol 6 with
        // an insert at 5 reselects 7; a selected column before it (index above 3) keeps its index;
        // otherwise the row selection is restored.
        if (this.sCol >= this.col) {
            this.editor.columnSelected(this.sCol + 1);
        } else if (this.sCol > 3) {
            this.editor.columnSelected(this.sCol);
        } else {
            this.editor.rowSelected(this.sRow);
        }
    }

    private void doAddRow() {
        this.tm.addRow(this.row);

        // Same shift rule for rows: a selected row at or below the insert point moves down by one,
        // one above it is kept, and with no selected row the column selection is restored.
        if (this.sRow >= this.row) {
            this.editor.rowSelected(this.sRow + 1);
        } else if (this.sRow >= 0) {
            this.editor.rowSelected(this.sRow);
        } else {
            this.editor.columnSelected(this.sCol);
        }
    }

    /**
     * Callers pass the clicked index and the selected index, so copy, cut and delete are enabled
     * only when the click lands on the selected row or column; the "cell" callers pass 1 and 1, so
     * those items are always enabled for cells.
     */
    private void setCopyCutDeleteContext(String str, int iSel, int iSrc) {

        this.mCopy.setText(new String("Copy " + str));
        this.mCut.setText(new String("Cut " + str));
        this.mDel.setText(new String("Delete " + str));

        if (iSel == iSrc) {
            this.mCopy.setEnabled(true);
            this.mCut.setEnabled(true);
            this.mDel.setEnabled(true);
        } else {
            this.mCopy.setEnabled(false);
            this.mCut.setEnabled(false);
            this.mDel.setEnabled(false);
        }
    }

    /**
     * Paste is enabled only when the buffer kind (cpMode) matches the target kind passed in iSrc:
     * 0 for row, 1 for cell, 2 for column.
     */
    private void setPasteContext(String str, int iSel, int iSrc) {

        this.mPaste.setText(new String("Paste " + str));

        if (iSel == iSrc) {
            this.mPaste.setEnabled(true);
        } else {
            this.mPaste.setEnabled(false);
        }
    }


    class PopupListener extends MouseAdapter {

        /**
         * Both press and release are checked because in Swing the popup trigger fires on press on
         * some platforms and on release on others.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {

            if (e.isPopupTrigger()) {
                // Make sure we are not editing any cell
                editor.stopEditing();

                src  = e.getComponent();
                sCol = editor.getSelectedColumn();
                sRow = editor.getSelectedRow();

                if (src == th) {
                    col = th.columnAtPoint(e.getPoint());
                    row = -1;
                    if (col < 4) { // No context menu on the first four column headers
                        return;
                    }
                    // Right-clicking the header of a column that is not selected clears the
                    // selection; with sCol at -1, copy, cut and delete are disabled for that
                    // column.
                    if (col != sCol) {
                        // Clear any selections; reset selected row/column
                        editor.clearSelection();
                        sCol = -1;
                    }
                    mAddCol.setEnabled(true);
                    mAddRow.setEnabled(false);
                    setCopyCutDeleteContext("column", col, sCol);
                    setPasteContext("column", cpMode, 2);
                } else if (src == table) {
                    col = table.columnAtPoint(e.getPoint());
                    row = table.rowAtPoint(e.getPoint());
                    if ((row == tm.getRowCount() - 1) && (col < 4)) {
                        // Last row -- don't display context menu on its first four columns
                        return;
                    }
                    // The selection is kept if the clicked cell shares its row or its column with
                    // it.
                    if ((row != sRow) && (col != sCol)) {
                        // Clear any selections; reset selected row/column
                        editor.clearSelection();
                        sRow = -1;
                        sCol = -1;
                    }

                    // Columns 4 and up allow adding both rows and columns; columns 1 to 3 allow
                    // only adding rows; column 0 offers only row operations.
                    if (col > 3) {
                        mAddCol.setEnabled(true);
                        mAddRow.setEnabled(true);
                        if (sRow == row) {
                            // Row selected
                            setCopyCutDeleteContext("row", row, sRow);
                            setPasteContext("row", cpMode, 0);
                        } else if (sCol == col) {
                            // Column selected
                            setCopyCutDeleteContext("column", col, sCol);
                            setPasteContext("column", cpMode, 2);
                        } else {
                            // Cell selected/no selection
                            setCopyCutDeleteContext("cell", 1, 1);
                            setPasteContext("cell", cpMode, 1);
                        }
                    } else if (col > 0) {
                        mAddCol.setEnabled(false);
                        mAddRow.setEnabled(true);
                        if (sRow == row) {
                            // Row selected
                            setCopyCutDeleteContext("row", row, sRow);
                            setPasteContext("row", cpMode, 0);
                        } else {
                            // Cell selected/no selection
                            setCopyCutDeleteContext("cell", 1, 1);
                            setPasteContext("cell", cpMode, 1);
                        }
                    } else {
                        // First column always offers row operations
                        mAddCol.setEnabled(false);
                        mAddRow.setEnabled(true);
                        // In column 0, copy, cut and delete are enabled only if the clicked row is
                        // the selected row.
                        setCopyCutDeleteContext("row", row, sRow);
                        setPasteContext("row", cpMode, 0);
                    }
                } else {
                    return;
                }

                // The coordinates come from the event and are relative to src, so the menu opens
                // at the click on the table or on the header.
                show(src, e.getX(), e.getY());
            }
        }
    }
}
