package com.mathworks.toolbox.testmeas.tmswing.table;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.mathworks.jmi.Callback;
import com.mathworks.jmi.ComponentBridge;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.toolbox.testmeas.propertyeditor.TMNoMarginPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

// This class displays SortableTable with Menus and Annotations support. It is just a View.
// It holds information about columns as ColumnInfo, so that it can be used different ways.
// How or When or For what data, created ColumnInfo is completely user's business.
// This table does not depend on particular class structure, such as TestVector or Signal.
// It also does not expect user data to be sorted. It just handles sorting only for View.
// Implementation of this class provides an API to manipulate the stored user data and a
// default set of menu names associated with the table.
// This view table takes the mandatory component name on construction to prepend for
// all its subcomponents. So useful to have it, while unit testing.
public abstract class TablePanel
    implements ComponentBridge
{
    // Creates an appropriate SortableTable - to be called from constructor
    protected abstract SortableTable createTable();

    // Instance variables
    protected SortableTable       fTable = new SortableTable();
    /**
     * The menu stays empty until setMenuNames fills it.
     */
    private   MJPopupMenu         fRightClickMenu = new MJPopupMenu();
    private   ListSelectionListener fTableSelectionListener;
    private   List<ColumnInfo>    fColumnInfoList;
    private   TMNoMarginPanel     fPanel = new TMNoMarginPanel(); // parent or containing panel
    private   boolean             fEditable =true;
    // Callback definitions
    // RowSelectedCallback is posted when a row with actual model index is selected
    private   Callback   fRowSelectedCallback    = new Callback();
    private   Callback   fCellEditedCallback     = new Callback();
    private   Callback   fKeyPressedCallback     = new Callback();
    private   Callback   fMenuSelectedCallback   = new Callback();
    private   Callback   fClipboardCallback      = new Callback();
    // Class variables
    private   int[]      fPackColumns = new int[0];  //no PackedColumns by default in the table
    private   MJScrollPane fTableScrollPane; //created later in initializeTable
    public    static final int TEST_VECTOR_TABLE_SCROLLPANE_WIDTH = 537 ;
    public    static final int TABLE_HEIGHT = 262; // preferred height of the table scroll pane in pixels
    public    static final int ROW_HEIGHT = 23; //height  of a single  row in pixels

    // Constructor of this specific view table to be extended
    // This is right time to create the scroll pane here  with settings
    // can be overridden by sub-classes as necessary
    // take a string name for the  component from the caller for  construction
    public TablePanel(List<ColumnInfo> columnInfoList, String componentName ) {
        assert(columnInfoList != null && !columnInfoList.isEmpty())
            : "columnInfoList cannot be null or empty" ;
        fColumnInfoList = columnInfoList;
        initializeTable();
        // now Set  component names of  the table and panel with a  sensible name to be used later in tag strings for  the unique identifier for the table 
        fTable.setName(componentName + ".Table");
        fPanel.setName(componentName + ".Panel"); 
    }


    // Call this method to add "Seperator", "Clipboard" Strings
    // or any names you want to see as context menu.
    // Pass a character stirng in menuNamesList to mark a position
    // Use seperatorMarker parameter to give it the string whichever
    // you used in menuNamesList to mark a position for seperator in 
    // context menu.
    // Similar to separatorMarker,use clipboardMarker to periodically
    // add copy,cut and paste
    // To know which context menu command is selected,use 
    // getMenuSelectedCallback() 
    // that postCallbacks() MenuSelectedEventData
    public void setMenuNames(List<String> menuNamesList, 
                             String separatorMarker,
                             String clipboardMarker) {
        assert(menuNamesList != null )
        : "Menu Names list cannot be null" ;
        fRightClickMenu.setName("TableContextMenu");
        for (String name : menuNamesList) {
            // We add a separator and clipboard commands to the
            // fRightClickMenu as we iterate through menuNameList if 
            // a marker string exists in menuNameList
            if (name.equals(separatorMarker)) {
                fRightClickMenu.addSeparator();
            }
            else if (name.equals(clipboardMarker)) {
                // Add a separator before the clipboard menu commands
                // unless the marker string for Clipboard is the first
                // string in the menuNamesList, so that the menu does
                // not start with a separator.
                if (menuNamesList.indexOf(name) != 0) {
                    fRightClickMenu.addSeparator();
                }
                // Add the Cut,Copy and Paste Commands
                // Create an accelerators for them
                String [] clipboardCommands = {"Cut" , "Copy" , "Paste" };
                KeyStroke [] accelerators = {KeyStroke.getKeyStroke(KeyEvent.VK_X,Event.CTRL_MASK) ,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_C,Event.CTRL_MASK) , 
                                             KeyStroke.getKeyStroke(KeyEvent.VK_V,Event.CTRL_MASK)};
                for (int i = 0; i < clipboardCommands.length;i++) {
                    final String clipboardMenuName = clipboardCommands[i];
                    MJMenuItem clipboardMenuItem = new MJMenuItem(clipboardMenuName);
                    clipboardMenuItem.setName("TableContextMenuItem." + clipboardMenuName);
                    // Set accelerator for each clipboard menu item
                    clipboardMenuItem.setAccelerator(accelerators[i]);
                    clipboardMenuItem.addActionListener(new ActionListener(){
                        public void actionPerformed (ActionEvent ae) {
                            // getSelectedRow is a view index and is converted to the model row
                            // before it is posted.
                            int tableRowIndex = fTable.getActualRowAt(fTable.getSelectedRow());
                            // post a callback to indicate that a menu command 
                            // has been selected
                            fClipboardCallback.postCallback(new Object[]{new ClipboardCallbackEventData(tableRowIndex,clipboardMenuName)});
                        }
                    });
                    fRightClickMenu.add(clipboardMenuItem);
                }
                // We also add a seperator after the clipboard commands
                // unless the clip board string is the last string of
                // the menu commands, so that the menu does not end
                // with a separator
                if (menuNamesList.indexOf(name) != menuNamesList.size() - 1) {
                    fRightClickMenu.addSeparator();
                }    
            }
            else { // Add the rest of the menu commands to fRightClickMenu here
                   // as we iterate through the menuNamesList
                final MJMenuItem menuItem = new MJMenuItem(name);
                menuItem.setName("TableContextMenuItem." + name);
                menuItem.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent ae) {
                        int tableRowIndex = fTable.getActualRowAt(fTable.getSelectedRow());
                        // post a callback to indicate that a menu command 
                        // has been selected
                        fMenuSelectedCallback.postCallback(new Object[]{new MenuSelectedEventData(tableRowIndex,fTable.getSelectedColumn(),name)});
                    }
                });
                fRightClickMenu.add(menuItem);
            }
        }
        
        // Add a Mouse Listener to fTable. In the beginning, use the
        // Mouse Adapter class and override the inherited mousePressed
        // method  
        MouseAdapter mouseAdapter = new MouseAdapter() {
            // fRightClickMenu should show up 
            // either on mousePressed or on mouseReleased
            // According to API,which method is appropriate
            // though depends on the platform
            // That's why we override both methods in Mouse Adapter
            public void mousePressed(MouseEvent me) {
                showPopup(me);
            }
            
            public void mouseReleased(MouseEvent me) {
                showPopup(me);
            }
            
            // Checks if the mouse event is a platform-specific
            // mouse event that should request a context menu
            // If it is the case,shows the context menu at 
            // the click location. Otherwise, does nothing.
            private void showPopup(MouseEvent me) {
                // Query which row this mouse event occurred at
                int selectedRow = fTable.rowAtPoint(me.getPoint());
                // The clicked row is selected before the menu shows, so menu and clipboard
                // callbacks refer to that row. A click below the last row gives -1 and leaves the
                // selection unchanged.
                int selectedTableRow = fTable.getActualRowAt(selectedRow);
                // Set selection to the row that right mouse was pressed at
                if (selectedTableRow != -1 && 
                      fTable.getActualRowAt(fTable.getSelectedRow()) != selectedTableRow){
                    // setSelectedRow detaches the selection listener, so the row-selected callback
                    // has to be posted by hand on the next line.
                    setSelectedRow(selectedTableRow);
                    // Post a callback to indicate that a row is selected
                    fRowSelectedCallback.postCallback(new Object[]{new RowEventData(selectedTableRow)});

                }
                //Shows the popup menu.
                if (me.isPopupTrigger()){
                    // Depending on the platform, the popup trigger arrives on press or on release.
                    // Both handlers reach this code; on the second call the row already matches
                    // the selection, so the callback is not posted twice.
                    fRightClickMenu.show(me.getComponent(),me.getX(),me.getY());
                }
            }
            
        };
        // Every call appends more items to the menu and adds another mouse listener, so this is
        // meant to be called once per table.
        fTable.addMouseListener(mouseAdapter); 
    }  //  setMenuNames
  


	
    /** Notifies the table that its data changed, without
     * notifying the selection listener.
     */
 
	public void updateTable(){
		// The selection listener is detached so the selection clearing caused by fireTableChanged
		// posts no row-selected callback. The finally block reattaches it even if the cast throws,
		// which it does when the model unwrapped from the sortable wrappers is not a
		// ColumnInfoTableModel.
		try {
			fTable.getSelectionModel().
			removeListSelectionListener(fTableSelectionListener);
			((ColumnInfoTableModel) 
					TableModelWrapperUtils.getActualTableModel
					(fTable.getModel())).fireTableChanged();
		} finally {
			fTable.getSelectionModel().
			addListSelectionListener(fTableSelectionListener);
		}
	}


    // Call this method to enable (or disable) menu such as "Remove"
    public void enableMenus(String[] menuName, boolean[] isEnabled) {
        assert(menuName != null)
            :"Menu Name cannot be null";
        assert(isEnabled != null)
            :"isEnabled cannot be null";
        // Separators are skipped by the instanceof check. Every item whose text matches is
        // changed, and isEnabled must be at least as long as menuName.
        for (int j = 0; j < fRightClickMenu.getComponentCount(); j++) {
            if (fRightClickMenu.getComponent(j) instanceof MJMenuItem) {
                MJMenuItem menuItemTemp = (MJMenuItem)fRightClickMenu.getComponent(j);
                for (int i = 0; i < menuName.length; i++) {
                	if (menuItemTemp.getText().equals(menuName[i])) {
                		menuItemTemp.setEnabled(isEnabled[i]);
                	}
                }
            }
        }
    } // enableMenus

    public void setEditable(boolean editable) {
        fEditable = editable;
        // repaint all the cells
        this.revalidateTable();
    }

    /**
     * The value is returned boxed as a Boolean.
     */
    public Boolean isEditable() {
        return fEditable;
    }

    // Set data for entire table through one adaptor  objects
    public void setTableData(List<List> dataList, int selectedRow) {
        assert(dataList != null && 
            (fColumnInfoList.size() == dataList.size()))
        : "Data must not be null. Cannot change number of columns of the table" ;
        for (int col = 0; col < fColumnInfoList.size(); col++) { 
            fColumnInfoList.get(col).setData(dataList.get(col));
        }
        // updateTable is used rather than revalidateTable because the old selection is replaced
        // anyway.
        this.updateTable();
        // With no rows there is nothing to select.
        if (fColumnInfoList.get(0).getLength() > 0) {
            setSelectedRow(selectedRow);
        }
    }


    // Set column  data through the instance of adaptor for the columnindex position 
    public void setColumnData(int columnIndex, List data) {
        assert(data != null)
            : "Data must not be null" ;
        assert((columnIndex >= 0) && (columnIndex < fTable.getModel().getColumnCount()))
        		: "Illegal Column Index : " + columnIndex;
        // columnIndex is checked against the model's column count but indexes fColumnInfoList, so
        // both must have the same size and order.
        fColumnInfoList.get(columnIndex).setData(data);
        this.revalidateTable();
    }

    // Set cell data through the instance of Adaptor in columnindex position
    public void setCellData(int rowIndex, int columnIndex, Object cellData) {
        assert((columnIndex >= 0) && (columnIndex < fTable.getModel().getColumnCount()))
        : "Illegal Column Index : " + columnIndex;
        assert((rowIndex >= 0) && (rowIndex < fTable.getModel().getRowCount()))
        : "Illegal Row Index : " + rowIndex;
        assert(cellData != null)
        : "Cell Data must not be null" ;
        fColumnInfoList.get(columnIndex).setData(rowIndex, cellData);
        this.revalidateTable();
    }
  

    // Clears all data for all rows in each column
    public void clearTableData() {
        for (ColumnInfo column : fColumnInfoList) {
            // Each column gets its own new empty list. With column 0 empty, revalidateTable
            // restores no selection.
            column.setData(new ArrayList());
        }
        this.revalidateTable();
    }


    // Sets selected row
    public void setSelectedRow(int rowIndex) {
        // rowIndex is a model index and is converted to the sorted view row. The listener is
        // detached so a programmatic selection never posts the row-selected callback.
        assert((rowIndex >= 0) && (rowIndex < fTable.getModel().getRowCount()))
        : "Illegal Row Index : " + rowIndex;
       try {
            // disable the selection listener while the selection
            // is changed programmatically
            fTable.getSelectionModel().
            removeListSelectionListener(fTableSelectionListener);
            int sortedRowIndex = fTable.getSortedRowAt(rowIndex);
            fTable.setRowSelectionInterval(sortedRowIndex, sortedRowIndex);
            // Column 0 of the selected row is scrolled into view, which brings the row itself into
            // view.
            fTable.scrollRectToVisible(fTable.getCellRect(sortedRowIndex, 0 , true));
        } finally {
            // make sure to enable back listeners
        fTable.getSelectionModel().
            addListSelectionListener(fTableSelectionListener);
            
        }

    }

    // Make the given cell editable and edits. Exception for string types
    public void editCell(int rowIndex, int columnIndex) {
        assert((columnIndex >= 0) && (columnIndex < fTable.getModel().getColumnCount()))
        	: "Illegal Column Index : " + columnIndex;
        assert((rowIndex >= 0) && (rowIndex < fTable.getModel().getRowCount()))
        	: "Illegal Row Index : " + rowIndex;

        // Only String cell editors are handled here
        int sortedRowIndex = fTable.getSortedRowAt(rowIndex);
        fTable.editCellAt(sortedRowIndex, columnIndex);
        fTable.requestFocus();
        // The cast only succeeds for columns whose editor is a StringCellEditor; any other editor
        // throws ClassCastException.
        StringCellEditor stringCellEditor = (StringCellEditor)fTable.getCellEditor(rowIndex, columnIndex);
        stringCellEditor.shouldSelectCell(new ListSelectionEvent(this, rowIndex, rowIndex, true));
    }


    // Sets an error message for a  given cell in a table
    public void setErrorMessage(int rowIndex, int columnIndex, String message) {
        assert((columnIndex >= 0) && (columnIndex < fTable.getModel().getColumnCount()))
        : "Illegal Column Index : " + columnIndex;
        assert((rowIndex >= 0) && (rowIndex < fTable.getModel().getRowCount()))
        : "Illegal Row Index : " + rowIndex;
        ColumnInfo column = fColumnInfoList.get(columnIndex);
        column.setAnnotationMessage(rowIndex, ColumnInfo.Annotation.ERROR, message);
       this.revalidateTable();
    }


    // Sets a warning  message for a given cell in a table
    public void setWarningMessage(int rowIndex, int columnIndex, String message) {
        assert((columnIndex >= 0) && (columnIndex < fTable.getModel().getColumnCount()))
        : "Illegal Column Index : " + columnIndex;
        assert((rowIndex >= 0) && (rowIndex < fTable.getModel().getRowCount()))
        : "Illegal Row Index : " + rowIndex;
        ColumnInfo column = fColumnInfoList.get(columnIndex);
        column.setAnnotationMessage(rowIndex, ColumnInfo.Annotation.WARNING, message);
		this.revalidateTable();
    }


    // Clears all messages in all columns in a table
    public void clearMessages() {
        for (int rowIndex = 0; rowIndex < fTable.getModel().getRowCount(); rowIndex++) {
            for (int columnIndex = 0; columnIndex < fTable.getModel().getColumnCount(); columnIndex++) {
		        ColumnInfo column = fColumnInfoList.get(columnIndex);
		        // NORMAL with an empty message is how a cell's annotation is cleared.
		        column.setAnnotationMessage(rowIndex, ColumnInfo.Annotation.NORMAL, "");
            }
        }
        this.revalidateTable();
    }

    // Sets the border color on the table scrollpane to red when appropriate 
    public void  setErrorBorderOnTable() {
        // For red outline for error
         Border redLineBorder =
             BorderFactory.createLineBorder(SystemColor.red,2);
         // The 1 px empty border sits inside the 2 px red line, so the content is inset 3 px on
         // each side.
         Border emptyBorder = 
             BorderFactory.createEmptyBorder(1,1,1,1);
         Border compoundBorder = 
             BorderFactory.createCompoundBorder(redLineBorder,emptyBorder);
         fTableScrollPane.setViewportBorder(compoundBorder);
       
    }


    // Gets rid of the error border on the  table when the  errors on the table has been corrected 
    // Whatever border is currently set is replaced
    public void  clearErrorBorderOnTable() {
        // A lowered bevel is always set here; whatever viewport border existed before
        // setErrorBorderOnTable is not restored.
        fTableScrollPane.
        setViewportBorder(BorderFactory.createLoweredBevelBorder());

    }  
 

	/** Sets up the table, its scroll pane and the default
	 * renderers and editors.
	 */
    private void initializeTable() {
		// assert that data structure is initialized 
       assert( fColumnInfoList != null && 
    		   !fColumnInfoList.isEmpty())
      : "columnInfoList cannot be null or empty" ;            		  

        // createTable() runs here, inside TablePanel's constructor, so a subclass's own fields are
        // not yet initialized when it is called and it must not rely on them. The table built by
        // the field initializer is discarded.
        fTable = createTable();
        // Set border for table. This will show the 
        // top border when the table is there without 
        // data. This top border will help visually 
        // separate the table from other components
        fTable.setBorder(BorderFactory.createLoweredBevelBorder());
        fTableScrollPane = new MJScrollPane(fTable);
        fTableScrollPane.getViewport().setBackground(Color.WHITE);
        fTableScrollPane.setVerticalScrollBarPolicy
        (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // No horizontal scroll bar
        fTableScrollPane.setHorizontalScrollBarPolicy
        (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // With 23 px rows, 11 rows take 253 px of the 262 px height, before the header and
        // borders.
        fTableScrollPane.setPreferredSize
        (new Dimension(TEST_VECTOR_TABLE_SCROLLPANE_WIDTH,TABLE_HEIGHT));
        fPanel.addLine(fTableScrollPane,8);

        // Stop editing and commit the edited value
        // when the table loses focus
        fTable.putClientProperty(
        		"terminateEditOnFocusLost", 
        		Boolean.TRUE);

        // Set DefaultRenderer and Editor. 
        // Call AnnotationCellRenderer constructor and pass a 
        // typical renderer as an argument, so that the
        // annotation icon is displayed for String and Boolean cells
        fTable.setDefaultRenderer(String.class,
          new AnnotationCellRenderer(new StringCellRenderer()));
        fTable.setDefaultRenderer(Boolean.class, 
          new AnnotationCellRenderer(new BooleanCheckBoxCellRenderer()));
        fTable.setDefaultEditor(String.class, 
          new StringCellEditor(new JTextField()));

        // Set few default settings
        TablePanel.setSortableTableDefaults(fTable);
        // This must come before setSelectedRow(0) below, because setSelectedRow detaches and
        // reattaches fTableSelectionListener, which has to exist by then.
        addSelectionCallback();
        addKeyCallback();

        // If column  is non-empty, one row is selected by default 
        // during the table creation time
        if (!fColumnInfoList.isEmpty() 
        		&& fColumnInfoList.get(0).getLength() > 0) {
        	// This initial selection posts no row-selected callback.
        	setSelectedRow(0);
        }

	}


	/**
	 * Column reordering is turned off, so a view column index always equals the model column
	 * index. editCell, packColumn and the menu callback's getSelectedColumn() depend on this.
	 */
	public static void setSortableTableDefaults(SortableTable table) {

		// Select only one row at a time
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 

        table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight(ROW_HEIGHT); 
        // get the header renderer
        DefaultTableCellRenderer 
           headerRenderer = (DefaultTableCellRenderer) 
          table.getTableHeader().getDefaultRenderer();

        // Set Header Alignment to center
        headerRenderer.setHorizontalAlignment
        (SwingConstants.CENTER);
        // Turning auto-resort off means changed data is not re-sorted until the user sorts again.
        table.setSelectInsertedRows(true);
        table.setMultiColumnSortable(false);

        table.setOptimized(true); //Improved rendering or painting speed

        table.setAutoResort(false);
        table.setShowSortOrderNumber(false);

        // With the cell editor and renderer managers disabled, the class-based defaults set in
        // initializeTable are the ones used.
        table.setCellEditorManagerEnabled(false);

        table.setCellRendererManagerEnabled(false);
	}

	
	private void addSelectionCallback(){
		fTableSelectionListener =  new ListSelectionListener() {
           public void valueChanged(ListSelectionEvent event) {
               // Intermediate events during a drag are skipped, so only the final selection is
               // reported.
               if (event.getValueIsAdjusting() ) {
                   return;
               }
               int tableRowIndex = fTable.getActualRowAt(fTable.getSelectedRow());
               // -1 means the selection was cleared, for example by a model change, and nothing is
               // posted.
               if (tableRowIndex == -1) {
                   return;
               }

              // Post a callback to indicate that a row is selected
              fRowSelectedCallback.postCallback(new Object[]{new RowEventData(tableRowIndex)});
          }
        };
       fTable.getSelectionModel().addListSelectionListener(fTableSelectionListener);
    }


	/**
	 * Add a keyListener to the table to take care of Ctrl+x,c,v for Cut,Copy, and 
	 * Paste and  a callback to the presenter
	 */
	private void addKeyCallback() {

		//Add a keyListener to listen to keyPresses
        fTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
            int tableRowIndex = 0;
            // getKeyText gives the key's display text, for example "X", which is why it is
            // compared case-insensitively below.
            String keyText = KeyEvent.getKeyText(ke.getKeyCode());
            // This is needed if the table does not have any data. So, fTable.getSelectedRow() returns -1 in that case
            tableRowIndex = fTable.getActualRowAt(fTable.getSelectedRow());
            // No callback of any kind is posted while no row is selected.
            if (tableRowIndex == -1) {
            	return;
            }

            // Ctrl+X, Ctrl+C and Ctrl+V post only the clipboard callback and return. Any other
            // Ctrl combination falls through to the key-pressed callback.
            if  (ke.isControlDown()) { //If CTRL key pressed with other key
            	// for Cut,Copy or Paste, post callback
            	String clipboardKeyText = "";
         		if (keyText.equalsIgnoreCase("x")) {
            		clipboardKeyText = "Cut";
            	}
            	else if (keyText.equalsIgnoreCase("c")) {
            		clipboardKeyText = "Copy";
            	}
            	else if (keyText.equalsIgnoreCase("v")) {
            		clipboardKeyText = "Paste";
            	}
         		
         		if (clipboardKeyText.length() > 0) {
         			// post a callback to indicate that a Keyboard 
        			// command  has been selected
         			fClipboardCallback.postCallback(new Object[]{new ClipboardCallbackEventData(tableRowIndex,clipboardKeyText)});
         			return;
         		}
            }

        // post a callback to indicate that a Keyboard 
        // command  has been selected
        fKeyPressedCallback.postCallback(new Object[]{new KeyPressedEventData
        		(tableRowIndex,
        		 fTable.getSelectedColumn(),
        		 ke.getKeyChar(),
        		 keyText,
        		 KeyEvent.getKeyModifiersText(ke.getModifiers()))});		
            }
            });

	}


    public JComponent getPanel() {
        return fPanel;
    }

    public List<ColumnInfo> getColumnInfoList() {
        return fColumnInfoList;
    }



    public Callback getRowSelectedCallback() {
        return fRowSelectedCallback;
    }

    public Callback getCellEditedCallback() {
        return fCellEditedCallback;
    }

    public Callback getKeyPressedCallback() {
        return fKeyPressedCallback;
    }

    public Callback getMenuSelectedCallback() {
        return fMenuSelectedCallback;
    }
    
    public Callback getClipboardCallback() {
        return fClipboardCallback;
    }

	public void destroy() {
		// Remove listeners
        fTable.getSelectionModel().removeListSelectionListener(fTableSelectionListener);
        // This removes every key and mouse listener on the table, not only the ones added here, so
        // the table cannot be reused after destroy().
        KeyListener[] keyListeners = fTable.getKeyListeners();
        for (KeyListener keyListener : keyListeners) {
        	fTable.removeKeyListener(keyListener);

        }
        
        // remove action listeners from menu items
        for (int j = 0; j < fRightClickMenu.getComponentCount(); j++) {
            if (fRightClickMenu.getComponent(j) instanceof MJMenuItem) {
                MJMenuItem menuItemTemp = (MJMenuItem)fRightClickMenu.getComponent(j);
                ActionListener[] actionListeners = menuItemTemp.getActionListeners();
                for (ActionListener actionListener : actionListeners) {
                	menuItemTemp.removeActionListener(actionListener);
                }
            }
        }

        fRightClickMenu.dispose();

        MouseListener[] mouseListeners = fTable.getMouseListeners();
        for (MouseListener mouseListener : mouseListeners) {
        	fTable.removeMouseListener(mouseListener);
        }


		// Clear model and panel
		fTable.setModel(new DefaultTableModel());
		fPanel.removeAll();

		// Clear data
        fColumnInfoList.clear();
	}


	/** saves the row selection,updates data and reloads the row selection after updating.
	 * 
	 */
	private void revalidateTable() {
		// save existing selection
    	int selection[] = TableUtils.saveSelection(fTable);

    	//make sure the table is refreshed with cell data
    	this.updateTable(); 

    	// reapply the selection if there is data. If length is 0, there is nothing to select
        if (!fColumnInfoList.isEmpty() 
        		&& fColumnInfoList.get(0).getLength() != 0) {
        	// Detached as in updateTable: the host's own calls post no row-selected callback.
        	fTable.getSelectionModel().removeListSelectionListener(fTableSelectionListener);
        	TableUtils.loadSelection(fTable, selection); 
        	fTable.getSelectionModel().addListSelectionListener(fTableSelectionListener);
		}

	}


    /**
	 * A convenience API to hide the table header.
	 */
	public void hideTableHeaders () {
		// After this, getTableHeader() returns null, so setSortableTableDefaults cannot be applied
		// to this table again.
		fTable.setTableHeader(null);
	}


	/*
	 * This method is used to squeeze the column width definitively for columns 
	 * (that are left or rightside of their neighboring columns data are similar or copied 
	 * 
	 * Set the indices of the columns here to be Packed
	 */

	public void setPackColumns(int[] packColumns) {
		// The new set replaces the old one. Columns left out of the new set keep the fixed width
		// from their earlier packing.
		fPackColumns = packColumns;
		resizeColumnToFit();
	}


 
	/*
	 * This method is used to squeeze the column width definitively for columns 
	 * (that are left or rightside of their neighboring columns data are similar or copied 
	 * The user cannot change the width of these columns unlike the other columns that can be resized 
	 */
	private void resizeColumnToFit() {
		for (int columnIndex : fPackColumns) {
				// When packColumns is empty, the auto-resize mode is left unchanged.
				fTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				// A margin of 2 adds 4 px to the measured width.
				packColumn(columnIndex, 2); 
		}
	}


	/* This  method is to set the  max size of column to be packed to the size of the largest data or header size in that column. 
	 * 
	 */
	public void packColumn(int vColIndex, int margin) {

		DefaultTableColumnModel colModel = 
		(DefaultTableColumnModel)fTable.getColumnModel();
		TableColumn col = colModel.getColumn(vColIndex);
		int width = 0;

		// Get width of column header
		TableCellRenderer renderer = col.getHeaderRenderer();

		// TableColumn.getHeaderRenderer() is null unless the column has its own renderer, so the
		// header text counts toward the width only in that case.
		if (renderer != null) {
		Component comp = renderer.getTableCellRendererComponent(
		fTable, col.getHeaderValue(), false, false, 0, 0);
		width = comp.getPreferredSize().width;
		}

		// Get maximum width of column data
		
		for (int r=0; r < fTable.getRowCount(); r++) {
		renderer = fTable.getCellRenderer(r, vColIndex);
		Component comp = renderer.getTableCellRendererComponent(
		fTable, fTable.getValueAt(r, vColIndex), false, false, r, 
		vColIndex);
		width = Math.max(width, comp.getPreferredSize().width);
		}

		// Add margin
		width += 2*margin;

		// Set the width
		col.setMaxWidth(width);
		// Min and max are set equal, so the user cannot resize the column. For example, a widest
		// cell of 80 px with margin 2 gives 84 px.
		col.setMinWidth(width);

		}



	
}
