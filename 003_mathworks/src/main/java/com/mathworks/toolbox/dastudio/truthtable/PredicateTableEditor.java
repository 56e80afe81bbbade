/*
 * Builds the editing panel for a predicate table: a toolbar of edit buttons above a scrollable
 * MJTable whose data and column model both come from one PredicateTableModel. Mouse presses on the
 * header, the row number column or the panel either set a single row or column selection or commit
 * a pending cell edit. That selection is kept in _selectedRow and _selectedCol, and it decides
 * which buttons are enabled. Button presses reach actionPerformed, which first commits any cell
 * edit, then calls the matching model operation and reselects the row or column that moved. The
 * model fixes columns 0 to 3 and the last row, so only action columns (index 4 and up) and rows
 * above the last can be selected, moved or deleted.
 */
package com.mathworks.toolbox.dastudio.truthtable;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJToolBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

// PredicateTableEditor refers to a JPane which contains the JToolBar and the
// JScrollPane of the PredicateTable.
// The JToolBar includes predicate table modification buttons.
// The JScrollPane is where the predicate table is displayed.
class PredicateTableEditor implements ActionListener
{
	// predTbl--the MJTable which displays the predicate table
	// predTblMdl--the model of the predicate table
	// editorPanel--the JPanel holds the JToolBar and the JScrollPane
	// popupMenu--the popup menu stored for ease/speed of access
	private MJTable predTbl;
	private PredicateTableModel predTblMdl;
	private JPanel editorPanel;
	private PredicateTablePopupMenu popupMenu;
	/**
	 * Model indices of the current selection, -1 meaning none; rowSelected, columnSelected and
	 * clearSelection are the only writers, and each leaves at least one of the two at -1, so
	 * actions never see a row and a column selected together.
	 */
	private int _selectedRow = -1;
	private int _selectedCol = -1;

	// btnAddRow, btnAddCol, btnDel, btnLeft, btnRight, btnUp, btnDown, 
	// btnCompact are buttons to add/delete/scoll predicate table, and 
	// compact the table. The later can be used to tidy the predicate 
	// table by removing all the valueless rows and columns.
	private MJButton btnAddRow;
	private MJButton btnAddCol;
	private MJButton btnDel;
	private MJButton btnCompact;
	private MJButton btnLeft;
	private MJButton btnRight;
	private MJButton btnUp;
	private MJButton btnDown;

	// Constructors of PredicateTableEditor
	public PredicateTableEditor()
        {
            predTblMdl = new PredicateTableModel();
            initializeEditor();
	}

	/**
	 * The model raises fewer than 2 rows to 2, and fewer than 4 columns to 5 (the four fixed
	 * columns plus one action column).
	 */
	public PredicateTableEditor(int numRows, int numCols) {
	    predTblMdl = new PredicateTableModel(numRows, numCols);
            initializeEditor();
	}

	/**
	 * Each obrMapping row is copied into model columns 1 onward, while the model fills row numbers
	 * into column 0; the last array row becomes the action labels row.
	 */
	public PredicateTableEditor(String[][] obrMapping) {
	    predTblMdl = new PredicateTableModel(obrMapping);
            initializeEditor();
	}

	/**
	 * Must run after predTblMdl is set, since the table and its column model are both taken from
	 * it.
	 */
	private void initializeEditor() {
            // Construct JPanel
            editorPanel = new JPanel(new BorderLayout());
            MJToolBar editToolbar = new MJToolBar();
            editToolbar.setFloatable(false);
            // The icon paths are built by plain string concatenation onto the root returned here.
            String matlabRoot = TruthTableEditor.getMatlabRoot();
            String iconDirectory = matlabRoot + "toolbox/shared/dastudio/resources/";

            // Construct the buttons
            Insets marginInsets = new Insets(3, 3, 3, 3);
            btnAddRow = new MJButton(new ImageIcon(iconDirectory + "TTE_addrow.gif"));
            btnAddRow.setMargin(marginInsets);
            btnAddRow.addActionListener(this);
            btnAddRow.setToolTipText("Add a row.");

            btnAddCol = new MJButton(new ImageIcon(iconDirectory + "TTE_addcolumn.gif"));
            btnAddCol.setMargin(marginInsets);
            btnAddCol.addActionListener(this);
            btnAddCol.setToolTipText("Add a column.");

            btnDel = new MJButton(new ImageIcon(iconDirectory + "TTE_delete.gif"));
            btnDel.setMargin(marginInsets);
            btnDel.addActionListener(this);
            btnDel.setToolTipText("Delete selected row or column.");
            // Delete and the four move buttons start disabled because nothing is selected yet;
            // rowSelected and columnSelected turn them on.
            btnDel.setEnabled(false);
            
            btnCompact = new MJButton(new ImageIcon(iconDirectory + "TTE_compact.gif"));
            btnCompact.setMargin(marginInsets);
            btnCompact.addActionListener(this);
            btnCompact.setToolTipText("Make table compact.");
            
            btnLeft = new MJButton(new ImageIcon(iconDirectory + "TTE_left.gif"));
            btnLeft.setMargin(marginInsets);
            btnLeft.addActionListener(this);
            btnLeft.setToolTipText("Move selected column left.");
            btnLeft.setEnabled(false);
            
            btnRight = new MJButton(new ImageIcon(iconDirectory + "TTE_right.gif"));
            btnRight.setMargin(marginInsets);
            btnRight.addActionListener(this);
            btnRight.setToolTipText("Move selected column right.");
            btnRight.setEnabled(false);
            
            btnUp = new MJButton(new ImageIcon(iconDirectory + "TTE_up.gif"));
            btnUp.setMargin(marginInsets);
            btnUp.addActionListener(this);
            btnUp.setToolTipText("Move selected row up.");
            btnUp.setEnabled(false);
            
            btnDown = new MJButton(new ImageIcon(iconDirectory + "TTE_down.gif"));
            btnDown.setMargin(marginInsets);
            btnDown.addActionListener(this);
            btnDown.setToolTipText("Move selected row down.");
            btnDown.setEnabled(false);

            // Add the buttons and a separator to the JToolBar
            editToolbar.add(new JLabel(" Predicate Table: "));
            editToolbar.addSeparator();
            editToolbar.add(btnAddRow);
            editToolbar.add(btnAddCol);
            editToolbar.add(btnDel);
            editToolbar.addSeparator();
            editToolbar.add(btnLeft);
            editToolbar.add(btnRight);
            editToolbar.add(btnUp);
            editToolbar.add(btnDown);
            editToolbar.addSeparator();
            editToolbar.add(btnCompact);

            // Add the JToolBar, the JScrollPane (containing a JTable for Predicate
            // Table display) to the JPanel.
            editorPanel.add(editToolbar, "North");

            predTbl = new MJTable(predTblMdl, predTblMdl.getColumnModel());
            // The model fires structure changes when it adds or deletes columns; with
            // auto-creation off, JTable keeps the model's own column model, with its renderers,
            // editors and widths, instead of rebuilding default columns.
            predTbl.setAutoCreateColumnsFromModel(false);
            // One selected row or column matches the single pair of selection indices kept by this
            // editor.
            predTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Columns keep their set widths, so extra action columns widen the table and scroll
            // horizontally instead of being squeezed.
            predTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            predTbl.setRowHeight(40);
            predTbl.setPreferredScrollableViewportSize(new Dimension(600, 200));
		
            MJScrollPane tablePanel = new MJScrollPane(predTbl);
            editorPanel.add(tablePanel, "Center");

            // Disable column reordering.
            JTableHeader header = predTbl.getTableHeader();
            // A fixed header order keeps view and model column indices equal, which the index
            // checks in the mouse listeners depend on.
            header.setReorderingAllowed(false);

            // Add MouseListener for the JTableHeader: record the column selection,
            // if a left click on an action column header happens.
            header.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent e)
                    {
                        stopEditing();

                        // Exact equality means a left press with Shift, Ctrl or another button
                        // held is ignored.
                        int mod = e.getModifiers();
                        if (mod == MouseEvent.BUTTON1_MASK)
                        {
                            clearSelection();
                            int index = predTbl.columnAtPoint(e.getPoint());
                            // Only action columns, index 4 and up, are selectable; a press on a
                            // fixed column header or off all columns (index -1) just leaves the
                            // selection cleared.
                            if(index > 3)
                            {
                                columnSelected(index);
                            }
                        }
                    }
                });

            // Add MouseListener for the JPanel: stop editing when user click 
            // the gray area of the table.
            editorPanel.addMouseListener(new MouseAdapter()
                {
                    // Pressing the panel outside the table commits any open cell edit.
                    public void mousePressed(MouseEvent e)
                    {
                        stopEditing();
                    }
                });
            
            // Add MouseListener for the JTable: on a left click, select the row
            // if the click is on the row index column (and not on the last row),
            // otherwise try to edit the clicked cell.
            predTbl.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent e)
                    {
                        int mod = e.getModifiers();
                        if (mod == MouseEvent.BUTTON1_MASK)
                        {
                            clearSelection();
                            int rIdx = predTbl.rowAtPoint(e.getPoint());
                            int cIdx = predTbl.columnAtPoint(e.getPoint());
				
                            // Column 0 holds row numbers and acts as a row header. The last row
                            // holds the action labels and cannot be selected, so a press on its
                            // number cell falls through to editCellAt, which the model refuses
                            // because column 0 is never editable.
                            if(cIdx == 0 && rIdx < predTbl.getRowCount() - 1)
                            {
                                rowSelected(rIdx);
                            }
				
                            else
                            {
                                // The model decides whether editing starts: column 0 and the first
                                // four cells of the last row are not editable.
                                predTbl.editCellAt(rIdx, cIdx);
                            }
                        }
                    }
                });
             
            // Construct the popupMenu.
            popupMenu = new PredicateTablePopupMenu(this);
	}
	
	/**
	 * Committing through the cell editor stores the edited text into the model before any model
	 * change shifts rows or columns beneath it.
	 */
	public void stopEditing()
	{
            // Stop editing the table.
            if (predTbl.isEditing())
            {
                predTbl.getCellEditor().stopCellEditing();
            }
	}

	/**
	 * Disabling both row and column selection leaves the table with no highlight; the add and
	 * compact buttons stay enabled because they work without a selection.
	 */
	public void clearSelection()
	{
		predTbl.clearSelection();
		predTbl.setColumnSelectionAllowed(false);
		predTbl.setRowSelectionAllowed(false);
		_selectedCol = -1;
		_selectedRow = -1;
		btnDel.setEnabled(false);
		btnLeft.setEnabled(false);
		btnRight.setEnabled(false);
		btnUp.setEnabled(false);
		btnDown.setEnabled(false);
	}
	
	public void rowSelected(int row)
	{
		// get the selected row index of the selected row if exists. 
		if(row < 0 || row >= predTblMdl.getRowCount() - 1)
		{	
			// Rejects -1 and the last (action labels) row, so callers may pass an unchecked index,
			// as actionPerformed does after appending a column.
			return;
		}
		predTbl.setColumnSelectionAllowed(false);
		predTbl.setRowSelectionAllowed(true);
		predTbl.setRowSelectionInterval(row,row);
		_selectedRow = row;
		_selectedCol = -1;
		btnDel.setEnabled(true);
		btnLeft.setEnabled(false);
		btnRight.setEnabled(false);
		// Up and Down are offered only where a neighbour exists among the selectable rows. With 5
		// model rows, rows 0 to 3 are selectable: row 0 has Up disabled, and row 3 has Down
		// disabled since 3 < 5 - 2 fails.
		if(_selectedRow > 0)
		{
			btnUp.setEnabled(true);
		}
		else
		{
			btnUp.setEnabled(false);
		}
		if(_selectedRow < predTblMdl.getRowCount() - 2)
		{
			btnDown.setEnabled(true);
		}
		else
		{
			btnDown.setEnabled(false);
		}
	}
	
	public void columnSelected(int col)
        {
            // Rejects fixed columns 0 to 3, -1 and indices past the end, so actionPerformed can
            // reselect without checking.
            if(col < 4 || col >= predTblMdl.getColumnCount())
            {
                return;
            }
            
            predTbl.setRowSelectionAllowed(false);
            predTbl.setColumnSelectionAllowed(true);
            predTbl.setColumnSelectionInterval(col,col);
            
            // get the selected row index of the selected column if exists.
            // Note that if there is column reordering in the table, then make
            // sure that you recover its original order.
            _selectedCol = predTbl.convertColumnIndexToModel(col);
            
            _selectedRow = -1;
            btnDel.setEnabled(true);
            btnUp.setEnabled(false);
            btnDown.setEnabled(false);
            // Left needs an action column to its left, so column 4 cannot move left; Right needs
            // one to its right, so with 7 columns only columns 4 and 5 can move right.
            if(_selectedCol > 4)
            {
                btnLeft.setEnabled(true);
            }
            else
            {
                btnLeft.setEnabled(false);
            }
            if(_selectedCol < predTblMdl.getColumnCount() - 1)
            {
                btnRight.setEnabled(true);
            }
            else
            {
                btnRight.setEnabled(false);
            }
        }
	
	// ActionListener methods.
	public void actionPerformed(ActionEvent e)
	{
            // Commits a pending edit first, so it is stored at the cell it was typed in rather
            // than at a shifted index after the model changes.
            stopEditing();

            // update the model
            if(e.getSource() == btnAddCol) 
            {
                // With an action column selected, a blank column is inserted at its position and
                // the selection follows the original column to index + 1. Otherwise a column is
                // appended and any row selection is restored.
                if(_selectedCol > 3)
                {
                    predTblMdl.addColumn(_selectedCol);
                    columnSelected(_selectedCol + 1);
                }
                else
                {
                    predTblMdl.addColumn();
                    rowSelected(_selectedRow);
                }
            }
            
            if(e.getSource() == btnDel)
            {
                // Only one of the two indices can be non-negative here; the selection is cleared
                // afterwards because the deleted index no longer names the same row or column.
                if(_selectedCol >= 0)
                {
                    predTblMdl.deleteColumn(_selectedCol);
                }
                if(_selectedRow >= 0)
                {
                    predTblMdl.deleteRow(_selectedRow);
                }
                clearSelection();
            }
            if(e.getSource() == btnAddRow)
            {
                // With a row selected, a blank row is inserted above it and the selection follows
                // the original row to index + 1. Otherwise the model inserts a blank row just
                // above the action labels row, and any column selection is restored;
                // columnSelected ignores -1.
                if(_selectedRow >= 0)
                {
                    predTblMdl.addRow(_selectedRow);
                    rowSelected(_selectedRow + 1);
                }
                else
                {
                    predTblMdl.addRow();
                    columnSelected(_selectedCol);
                }
            }
            if(e.getSource() == btnLeft)
            {
                // Swaps the data of the selected column with its left neighbour, then reselects at
                // the new position so the highlight follows the moved data; the button is only
                // enabled when that neighbour is an action column.
                predTblMdl.switchColumn(_selectedCol - 1, _selectedCol);
                columnSelected(_selectedCol - 1);
            }
            if(e.getSource() == btnRight)
            {
                predTblMdl.switchColumn(_selectedCol , _selectedCol + 1);
                columnSelected(_selectedCol + 1);
                
            }
            if(e.getSource() == btnUp)
            {
                // Same pattern for rows; the target index is computed from the old selection
                // before rowSelected overwrites it.
                predTblMdl.switchRow(_selectedRow- 1, _selectedRow);
                rowSelected(_selectedRow - 1);
                
            }
            if(e.getSource() == btnDown)
            {
                predTblMdl.switchRow(_selectedRow, _selectedRow + 1);
                rowSelected(_selectedRow + 1);
                
            }
            if(e.getSource() == btnCompact)
            {
                // Compacting removes trailing empty rows and action columns, so any stored index
                // may now be out of range, and the selection is dropped.
                predTblMdl.makeCompact();
                clearSelection();
            }
	}

	/**
	 * The model's export omits the row number column and trailing empty rows and action columns,
	 * and keeps the action labels row as the last array row.
	 */
	public String[][] getStringArray()
	{
            return predTblMdl.getStringArray();
	}
	
	/**
	 * Returns null for a cell with no text, since the model keeps no entry for empty cells.
	 */
	public String getCellValue(int r, int c)
	{
            return (String) predTblMdl.getValueAt(r, c);
	}

	public JPanel getEditorPanel()
	{
            return editorPanel;
	}
	
	public MJTable getPredicateTable()
	{
            return predTbl;
	}

	public PredicateTableModel getPredicateTableModel()
	{
            return predTblMdl;
	}

	/**
	 * Model row index of the selected row, or -1; it is -1 whenever a column is selected.
	 */
	public int getSelectedRow()
	{
            return _selectedRow;
	}

	public int getSelectedColumn()
	{
            return _selectedCol;
	}
}
