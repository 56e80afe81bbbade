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
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

// This top-level class will create and configure Action Table's visual
// components - a toolbuttons and a table. It creates ActionTableModel and
// ActionTablePopupMenu and set up action listeners for appropriate objects
// of the panel as well as mouse adapter for components such as popup menu,
// table, and header.
class ActionTableEditor implements ActionListener
{
    private ActionTableModel    actTblMdl;
    private ActionTablePopupMenu popupMenu;

    private JPanel editorPanel;
    private MJTable actTbl;

    // Toolbar buttons for manipulating actions
    private MJButton btnAddRow, btnDel, btnCompact, btnUp, btnDown;

    private int _selectedRow = -1;

    
    // Creates a blank Action Table with one row.
    public ActionTableEditor() {
        actTblMdl = new ActionTableModel();
        initializeEditor();
    }

    
    // Creates a blank Action Table with the specified number of rows.
    public ActionTableEditor(int numRows) {
        actTblMdl = new ActionTableModel(numRows);
        initializeEditor();
    }
    

    // Creates a Action Table whose cells are initialized from a 2D string array.
    public ActionTableEditor(String[][] array) {
        actTblMdl = new ActionTableModel(array);
        initializeEditor();
    }
    

    /**
     * Needs actTblMdl set first. The popup menu is built last because its constructor reads the
     * table and the model back from this editor.
     */
    private void initializeEditor() {
        // Following the default setting, a table was created and put on a
        // scrollpane. Additionally, a panel have toolbar buttons for
        // manipulating actions on table.
        editorPanel = new JPanel(new BorderLayout());

        // + Create toolbar buttons
        MJToolBar Toolbar = new MJToolBar();
        Toolbar.setFloatable(false);
          
        // The root is joined straight to the relative path, so it must end with a path separator
        // for the icons to be found.
        String matlab_root = TruthTableEditor.getMatlabRoot();
        String resource_path = matlab_root + "toolbox/shared/dastudio/resources/";
        Insets buttonMargin = new Insets(3, 3, 3, 3);
        String imgLocation 
            = resource_path+"TTE_addrow.gif";
        btnAddRow = new MJButton(new ImageIcon(imgLocation));
        btnAddRow.setMargin(buttonMargin);
        btnAddRow.addActionListener(this);
        btnAddRow.setToolTipText("Add a row.");
        
        imgLocation 
            = resource_path+"TTE_delete.gif";
        btnDel = new MJButton(new ImageIcon(imgLocation));
        btnDel.setMargin(buttonMargin);
        btnDel.addActionListener(this);
        btnDel.setToolTipText("Delete selected row.");
        // Starts disabled because no row is selected yet; rowSelected enables it.
        btnDel.setEnabled(false);

        imgLocation 
            = resource_path+"TTE_compact.gif";
        btnCompact = new MJButton(new ImageIcon(imgLocation));
        btnCompact.setMargin(buttonMargin);
        btnCompact.addActionListener(this);
        btnCompact.setToolTipText("Make table compact.");
        
        imgLocation 
            = resource_path+"TTE_up.gif";
        btnUp = new MJButton(new ImageIcon(imgLocation));
        btnUp.setMargin(buttonMargin);
        btnUp.addActionListener(this);
        btnUp.setToolTipText("Move selected row up.");
        btnUp.setEnabled(false);
        
        imgLocation 
            = resource_path+"TTE_down.gif";
        btnDown = new MJButton(new ImageIcon(imgLocation));
        btnDown.setMargin(buttonMargin);
        btnDown.addActionListener(this);
        btnDown.setToolTipText("Move selected row down.");
        btnDown.setEnabled(false);
        
        // Adding toolbar buttons and a label
        Toolbar.add(new JLabel(" Action Table: "));
        Toolbar.addSeparator();
        Toolbar.add(btnAddRow);
        Toolbar.add(btnDel);
        Toolbar.addSeparator();
        Toolbar.add(btnUp);
        Toolbar.add(btnDown);
        Toolbar.addSeparator();
        Toolbar.add(btnCompact);
        
        editorPanel.add(Toolbar, BorderLayout.NORTH);

        // Creating a table with the default table model.
        actTbl = new MJTable(actTblMdl, actTblMdl.getColumnModel());
        // Keeps the hand-built column model with its renderers, editors and widths; otherwise a
        // structure change in the model would rebuild plain default columns.
        actTbl.setAutoCreateColumnsFromModel(false);
        actTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns keep their fixed widths (30+160+80+240 = 510 pixels) and the scroll pane scrolls
        // sideways instead of squeezing them.
        actTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The height should be set large enough to accommodate a textarea cell renderer,
        // otherwise truncated text cells.
        actTbl.setRowHeight(60);

        // Set initial view size
        actTbl.setPreferredScrollableViewportSize(new Dimension(500, 200));

        // Creating a scroll pane
        MJScrollPane scrollPane = new MJScrollPane(actTbl);

        // Adding the the scroll pane to the main panel
        editorPanel.add(scrollPane, BorderLayout.CENTER);

        JTableHeader tblHeader = actTbl.getTableHeader();
        // Fix column positions
        tblHeader.setReorderingAllowed(false);

        // Setup mouse adapter so the editor doesn't lose its data if
        // editting table is in progress.
        MouseAdapter ml = new MouseAdapter() {
                public void mousePressed(MouseEvent ev) {
                    stopEditing();
                }
            };
        tblHeader.addMouseListener(ml);
        // Setup mouse adapter
        MouseAdapter tl = new MouseAdapter() {
                public void mousePressed(MouseEvent ev) {
                    stopEditing(); // Stop editing in progress
                }
            };
        editorPanel.addMouseListener(tl);

        // Setup mouse adapter so that users can select rows and start
        // editing cells. Only left clicking starts editting cells
        // and selection rows.
        MouseAdapter eml = new MouseAdapter() {
                public void mousePressed(MouseEvent ev) {
                    // Exact comparison, so a left click with Shift or Ctrl held is ignored here.
                    if (ev.getModifiers()==InputEvent.BUTTON1_MASK) {
                        // Every left click drops the previous row highlight before selecting or
                        // editing.
                        clearSelection();
                        int row = actTbl.rowAtPoint(ev.getPoint());
                        int col = actTbl.columnAtPoint(ev.getPoint());

                        // Column 0 holds row numbers, so a click there selects the whole row. A
                        // click below the last row gives -1, which rowSelected rejects.
                        if (col==0 && row<actTbl.getRowCount()) {
                            rowSelected(row);
                        } else {
                            actTbl.editCellAt(row, col);
                        }
                    }
                }
            };
        actTbl.addMouseListener(eml);
        // Create popup menu listener.
        popupMenu = new ActionTablePopupMenu(this);
    }
    
    public void stopEditing()
    {
        // Committing the editor stores the typed value through the model's setValueAt before rows
        // are moved or deleted.
        if (actTbl.isEditing())
            actTbl.getCellEditor().stopCellEditing();
    }

    public void clearSelection()
    {
        actTbl.clearSelection();
        // With both row and column selection off, no cell is highlighted until rowSelected turns
        // row selection back on.
        actTbl.setColumnSelectionAllowed(false);
        actTbl.setRowSelectionAllowed(false);
        // Initialize the selection counter
        _selectedRow = -1;
        // When selecting a row, those buttons should be disabled by
        // default.
        btnDel.setEnabled(false);
        btnUp.setEnabled(false);
        btnDown.setEnabled(false);

    }

    /*--------------------------------------------------------------------------*
     *                      Callback Methods                                    *
     *--------------------------------------------------------------------------*/
    public void rowSelected(int row)
    {
        // Rejects -1 and indices left stale after rows were removed.
        if (row<0 || row>=actTblMdl.getRowCount())
            return;
        actTbl.setColumnSelectionAllowed(false);
        actTbl.setRowSelectionAllowed(true);
        actTbl.setRowSelectionInterval(row, row);
        // Update the selection counter
        _selectedRow = row;
        // Activate row manipulation buttons if selected
        btnDel.setEnabled(true);

        // Up needs a row above and down a row below, so with a single row both stay disabled.
        if (_selectedRow>0)
            btnUp.setEnabled(true);
        else
            btnUp.setEnabled(false);
            
        if (_selectedRow<actTblMdl.getRowCount()-1)
            btnDown.setEnabled(true);
        else
            btnDown.setEnabled(false);
    }

    /*--------------------------------------------------------------------------*
     *                      Action Listener's Callback Methods                  *
     *--------------------------------------------------------------------------*/
    public void actionPerformed(ActionEvent ev) {
        // Stop editing first
        stopEditing();
        
        // After a delete the old index no longer names the same row, so the selection is dropped.
        if (ev.getSource()==btnDel) {
            // If there was any highlighted row
            if (_selectedRow>=0)
                actTblMdl.deleteRow(_selectedRow);
            clearSelection();
        }
      
        if (ev.getSource()==btnAddRow) {
            // If there was any highlighted row, insert a blank row above
            // the selected row and keep the selection on it.
            if (_selectedRow>=0) {
                // The selected row moves down by one, so the selection follows it: with row 2
                // selected, the blank row becomes 2 and the old row becomes 3.
                actTblMdl.addRow(_selectedRow);
                rowSelected(_selectedRow+1);
            } else // otherwise, insert a row at the last row.
                actTblMdl.addRow();
        }

        if (ev.getSource()==btnUp) {
            // btnUp is only enabled when _selectedRow > 0, so both indices are valid. rowSelected
            // reads the old _selectedRow before replacing it.
            actTblMdl.switchRow(_selectedRow-1, _selectedRow);
            rowSelected(_selectedRow-1);
        }

        if (ev.getSource()==btnDown) {
            // btnDown is only enabled above the last row, so _selectedRow+1 is a valid index.
            actTblMdl.switchRow(_selectedRow, _selectedRow+1);
            rowSelected(_selectedRow+1);
        }
        
        if (ev.getSource()==btnCompact) {
            // Compacting can remove the selected row.
            actTblMdl.makeCompact();
            clearSelection();
        }
    }

    /**
     * Trailing empty rows are left out; see ActionTableModel.getStringArray.
     */
    public String[][] getStringArray()
    {
        return actTblMdl.getStringArray();
    }

    public String getCellValue(int r, int c)
    {
        // Empty cells are not stored, so this returns null for them.
        return (String)actTblMdl.getValueAt(r, c);
    }
     
    public JPanel getEditorPanel()
    {
        return editorPanel;
    }

    public MJTable getActionTable()
    {
        return actTbl;
    }

    public ActionTableModel getActionTableModel()
    {
        return actTblMdl;
    }

    public int getSelectedRow()
    {
        return _selectedRow;
    }
    
}
