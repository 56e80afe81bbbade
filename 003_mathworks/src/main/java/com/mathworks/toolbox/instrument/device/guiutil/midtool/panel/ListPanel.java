/*
 * Shows one editable two-column list of a driver model's groups, properties or functions, chosen
 * once by the constructor option, with an entry field for adding items and an action for removing
 * the selected rows. The chosen table's model reads the driver model through the shared
 * DriverClient. The property and function models also read the DriverGroup last passed to
 * updatePanel, which is kept in fGroup. Panel action events arrive as numeric commands and become
 * add or remove calls on the driver model, whose listener events then refresh the table models.
 * driverDidLoad must register the shown model before it refreshes on driver changes, and
 * driverWillUnload removes it again.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class ListPanel extends BasePanel
{
    // Fields

    private static final long serialVersionUID = 1L;
    // List panel options
    public static final int sGroupList        = 0;  
    /**
     * Each panel honours only one of these options; the matching table and table panel fields are
     * created, and the other two pairs stay null.
     */
    public static final int sPropertyList     = 1;
    public static final int sFunctionList     = 2;    
    // Components
    private MIDTablePanel fGroupTablePanel;
    private MIDTable      fGroupTable;
    private MIDTablePanel fPropertyTablePanel;
    private MIDTable      fPropertyTable;
    private MIDTablePanel fFunctionTablePanel;
    private MIDTable      fFunctionTable;      
    // Other
    private DriverGroup   fGroup   = null;
    /**
     * A known option sets exactly one of these flags. The load, unload and update methods test the
     * flags instead of the table fields, because the fields for the lists not shown are null.
     */
    private boolean       fShowGroups     = false;
    private boolean       fShowProperties = false;
    private boolean       fShowFunctions  = false;

    // Constructor
    /**
     * ListPanel constructor.
     */
    public ListPanel(DriverClient client, int option)
    {
        super(client);
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // An option outside the three constants adds no table and leaves all flags false, so the
        // load, unload and update methods then do nothing.
        switch(option)
        {
            case sGroupList:
                add(createGroupListTable(),BorderLayout.CENTER);
                fShowGroups = true;
                break;
            case sPropertyList:
                add(createPropertyListTable(),BorderLayout.CENTER);
                fShowProperties = true;
                break;
            case sFunctionList:
                add(createFunctionListTable(),BorderLayout.CENTER);
                fShowFunctions = true;
                break;            
        }
    }

    // Panel process methods
    /**
     * Creates the group list table.
     */
    private MJPanel createGroupListTable()
    {
        // Create table
        fGroupTable = new MIDTable(new GroupListTableModel());
        fGroupTable.setRowSelectionAllowed(true);
        fGroupTable.setTag("group");
        // Column sizing runs only after the table is built on its two-column model, because
        // adjustTableColumns reads columns 0 and 1 from the column model.
        adjustTableColumns(fGroupTable);
        // Create table panel
        fGroupTablePanel = new MIDTablePanel(fGroupTable,null);
        fGroupTablePanel.setAllowsMoveEntry(false);
        fGroupTablePanel.setEntryLabelText("Add group:");
        // The tiny preferred size lets the BorderLayout centre region, not the table contents,
        // decide how large the panel is.
        fGroupTablePanel.setPreferredSize(new Dimension(20, 20));
        // The table panel's action events carry the numeric command that groupTableEvent decodes:
        // 1 adds a group from the entry text and 2 removes the selected rows.
        fGroupTablePanel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                groupTableEvent(evt);
            }
        });
        fGroupTablePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        return fGroupTablePanel;
    }
    
    /**
     * Creates the property list table.
     */
    private MJPanel createPropertyListTable()
    {
        // Create table
        fPropertyTable = new MIDTable(new PropertyListTableModel());
        fPropertyTable.setRowSelectionAllowed(true);
        // Dragging is enabled for the property and function tables only; the group table gets no
        // drag setting here.
        fPropertyTable.setDragEnabled(true);
        fPropertyTable.setTag("property");
        adjustTableColumns(fPropertyTable);
        // Create table panel
        fPropertyTablePanel = new MIDTablePanel(fPropertyTable,null);
        fPropertyTablePanel.setAllowsMoveEntry(false);
        fPropertyTablePanel.setEntryLabelText("Add property:");
        fPropertyTablePanel.setPreferredSize(new Dimension(20, 20));
        // Routes add and remove commands to propertyTableEvent, which works on the group held in
        // fGroup.
        fPropertyTablePanel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                propertyTableEvent(evt);
            }
        });    
        fPropertyTablePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        return fPropertyTablePanel;
    }
    
    /**
     * Creates the function list table.
     */
    private MJPanel createFunctionListTable()
    {
        // Create table
        fFunctionTable = new MIDTable(new FunctionListTableModel());
        fFunctionTable.setDragEnabled(true);
        fFunctionTable.setRowSelectionAllowed(true);
        fFunctionTable.setTag("function");
        adjustTableColumns(fFunctionTable);
        // Create table panel
        fFunctionTablePanel = new MIDTablePanel(fFunctionTable,null);     
        fFunctionTablePanel.setAllowsMoveEntry(false);
        fFunctionTablePanel.setEntryLabelText("Add function:");
        fFunctionTablePanel.setPreferredSize(new Dimension(20, 20));
        // Routes add and remove commands to functionTableEvent, which, like the property handler,
        // depends on fGroup having been set by updatePanel.
        fFunctionTablePanel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                functionTableEvent(evt);
            }
        });   
        fFunctionTablePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        return fFunctionTablePanel;              
    }
        
    /**
     * Adjust the table columns for tables.
     */
    private void adjustTableColumns(JTable table)
    {
        // Column 0 holds the 1-based index and column 1 the item. The first column starts 50
        // pixels wide with a preferred 60 and may grow to 1000 before sizeWidthToFit is applied;
        // the second column only gets a preferred width of 100.
        TableColumnModel tableColumnModel = table.getColumnModel();
        // Column 1
        tableColumnModel.getColumn(0).setMinWidth(50);
        tableColumnModel.getColumn(0).setMaxWidth(1000);
        tableColumnModel.getColumn(0).setWidth(50);
        tableColumnModel.getColumn(0).setPreferredWidth(60);
        tableColumnModel.getColumn(0).sizeWidthToFit();
        // Column 2
        tableColumnModel.getColumn(1).setPreferredWidth(100);
    }
    
    // DriverModelListener methods
    /**
     * Removes the table model as a listener of the driver model
     * before the driver is unloaded.
     * 
     * @param driver the driver that will unload
     */
    public void driverWillUnload(DriverModel driver)
    {
        // This class keeps no other reference to the model, so it is read back from the shown
        // table by cast. Only that model, which driverDidLoad registered, is removed from the
        // driver model's listeners.
        if(fShowGroups)
        {
            GroupListTableModel model = (ListPanel.GroupListTableModel) fGroupTable.getModel();
            fDriverClient.getDriverModel().removeDriverModelListener(model);        
        }
        if(fShowProperties)
        {
            PropertyListTableModel model = (ListPanel.PropertyListTableModel) fPropertyTable.getModel();
            fDriverClient.getDriverModel().removeDriverModelListener(model);        
        }
        if(fShowFunctions)
        {
            FunctionListTableModel model = (ListPanel.FunctionListTableModel) fFunctionTable.getModel();
            fDriverClient.getDriverModel().removeDriverModelListener(model);    
        }
    }
    
    /**
     * Adds the table model as a listener of the driver model
     * after the driver is loaded and clears the entry text.
     * 
     * @param driver the driver that was just loaded
     */
    public void driverDidLoad(DriverModel driver)
    { 
        // Registering again after each load lets the shown model receive change events from the
        // newly loaded driver model. Clearing the entry field drops any name typed before the
        // load.
        if(fShowGroups)
        {
            GroupListTableModel model = (ListPanel.GroupListTableModel) fGroupTable.getModel();
            fDriverClient.getDriverModel().addDriverModelListener(model);     
            fGroupTablePanel.setEntryText("");
        }
        if(fShowProperties)
        {
            PropertyListTableModel model = (ListPanel.PropertyListTableModel) fPropertyTable.getModel();
            fDriverClient.getDriverModel().addDriverModelListener(model);
            fPropertyTablePanel.setEntryText("");
        }
        if(fShowFunctions)
        {
            FunctionListTableModel model = (ListPanel.FunctionListTableModel) fFunctionTable.getModel();
            fDriverClient.getDriverModel().addDriverModelListener(model);  
            fFunctionTablePanel.setEntryText("");
        }
    }
    
    // Update methods
    /**
     * Updates the list panel tables based on the given table selection node 
     * of the MID navigation tree.
     * 
     * @param node the tree node to update
     */
    public void updatePanel(MIDNode node) 
    {
        // Get node
        fGroup = (DriverGroup) node.getUserData();
        // Update table
        if(fShowGroups)
        {
            // The node's user data must be a DriverGroup, or the cast above throws
            // ClassCastException. Selection is cleared before the table gets the new group, so row
            // indices picked in the old group's list do not carry over to the new one.
            fGroupTable.clearSelection();
            fGroupTable.setUserData(fGroup);
        }
        if(fShowProperties)
        {
            fPropertyTable.clearSelection();
            fPropertyTable.setUserData(fGroup);
        }
        if(fShowFunctions)
        {
            fFunctionTable.clearSelection();
            fFunctionTable.setUserData(fGroup);
        }
    }

    /**
     * Stops editing of any edited cells in the shown list table.
     *
     * @param node the tree node to update
     */
    public void updateNode(MIDNode node) 
    {
        // Only the shown table is touched, and the node argument is not used.
        if(fShowGroups)
            fGroupTable.stopEditing();
        if(fShowProperties)
            fPropertyTable.stopEditing();
        if(fShowFunctions)
            fFunctionTable.stopEditing();
    }
    
    // Event callbacks
    protected void groupTableEvent(java.awt.event.ActionEvent evt) 
    {
        // Integer.decode throws NumberFormatException for a non-numeric command; numbers other
        // than 1 and 2 match no case and are ignored.
        switch(Integer.decode(evt.getActionCommand()).intValue()) 
        {
            case 1: // Add
                String name = fGroupTablePanel.getEntryText();
                // Only a name accepted by isValidGroupName becomes a new DriverGroup added to the
                // driver model; a rejected name adds nothing.
                if(fDriverClient.isValidGroupName(name, true)) 
                {
                    DriverGroup group = new DriverGroup(name);
                    fDriverClient.getDriverModel().add(group);
                }
                break;
            case 2: // Remove
                if(fGroupTable.willDeleteBasedOnSelection(true))
                {
                    // Rows are handled from the last selected index backwards, so for ascending
                    // indices each removal shifts only rows already handled. Table row r maps to
                    // group name index r+1, as in the model, so selecting rows 0 and 2 removes the
                    // groups at name indices 3 and then 1.
                    int[] rows = fGroupTable.getMultipleRowSelctionIndices();
                    for(int i = rows.length - 1; i >= 0; i--) 
                    {
                        DriverModel driver = fDriverClient.getDriverModel();   
                        DriverGroup group = driver.getGroup(driver.getGroupNames().get(rows[i]+1));
                        // A group with no properties and no functions is removed without asking.
                        // Otherwise the user must answer Yes, which is option 0. Any other answer
                        // ends the loop, so the lower selected groups are kept.
                        if(group.getProperties().isEmpty() && group.getFunctions().isEmpty())
                            driver.remove(group);
                        else if(MJOptionPane.showConfirmDialog(fDriverClient.getBrowserFrame(), 
                                            "The " + group.getName() + " group contains properties and/or functions\n " +
                                            "that will also be deleted.  Continue with group deletion?", "Delete Group",
                                             MJOptionPane.YES_NO_OPTION, MJOptionPane.QUESTION_MESSAGE) == 0)
                            driver.remove(group);
                        else
                            break; // Declining stops deleting the remaining groups
                    }
                    // The lowest selected index, rows[0], is handed back to the table to set the
                    // selection after the removals.
                    fGroupTable.setSelectionBasedOnIndex(rows[0]); 
                }
                break;
        } 
    }
    
    protected void propertyTableEvent(java.awt.event.ActionEvent evt) 
    {
        // Handle table panel events
        switch(Integer.decode(evt.getActionCommand()).intValue()) 
        {
            case 1: // Add
                String name = fPropertyTablePanel.getEntryText();
                // The name is validated against the current group fGroup; the driver model builds
                // the property for that group, and the property is then added to the same model.
                if(fDriverClient.isValidPropertyName(name, fGroup, true)) 
                {
                    DriverProperty property = fDriverClient.getDriverModel().createProperty(name, fGroup);
                    fDriverClient.getDriverModel().add(property);
                }
                break;
            case 2: // Remove
                if(fPropertyTable.willDeleteBasedOnSelection(true))
                {
                    int[] rows = fPropertyTable.getMultipleRowSelctionIndices();
                    for(int i = rows.length - 1; i >= 0; i--) 
                    {
                        // Each selected row indexes fGroup's property list directly, with no
                        // offset. The name found there is resolved again through the driver model
                        // by property name and group name before removal.
                        String propName = ((DriverProperty) fGroup.getProperties().get(rows[i])).getName();
                        DriverModel driver = fDriverClient.getDriverModel();
                        DriverProperty property = driver.getProperty(propName, fGroup.getName());
                        driver.remove(property);
                    }
                    // As with groups, the selection is reset from the first selected index once
                    // all chosen properties are removed.
                    fPropertyTable.setSelectionBasedOnIndex(rows[0]); 
                }
                break;
        } 
    }
    
    protected void functionTableEvent(java.awt.event.ActionEvent evt) 
    {
        // Handle table panel events
        switch(Integer.decode(evt.getActionCommand()).intValue()) 
        {
            case 1: // Add
                String name = fFunctionTablePanel.getEntryText();
                if(fDriverClient.isValidFunctionName(name,fGroup, true)) 
                {
                    // Unlike properties, the function object is constructed here with its group
                    // rather than by the driver model, and is then added.
                    DriverFunction function = new DriverFunction(name,fGroup);
                    fDriverClient.getDriverModel().add(function);
                }
                break;
            case 2: // Remove
                if(fFunctionTable.willDeleteBasedOnSelection(true))
                {
                    int[] rows = fFunctionTable.getMultipleRowSelctionIndices();
                    for(int i = rows.length - 1; i >= 0; i--) 
                    {
                        // The function list is indexed by row directly, as in the property table.
                        // Here the driver model is asked for the function by name and group object
                        // rather than group name.
                        String functionName = fGroup.getFunctions().get(rows[i]).getName();
                        DriverModel driver = fDriverClient.getDriverModel();
                        DriverFunction function = driver.getFunction(functionName, fGroup);
                        driver.remove(function);
                    }
                    // Rows are removed from last to first, as in the other handlers, before the
                    // selection is reset from rows[0].
                    fFunctionTable.setSelectionBasedOnIndex(rows[0]); 
                }
                break;
        } 
    }
    
    /*=========================================*/  
    /* Tables                                  */
    /*=========================================*/

    public class GroupListTableModel extends DriverTableModel implements DriverModelListener
    {
        private static final long serialVersionUID = 1L;
        /**
         * Callback for driver state changes.
         * 
         * @param evt the event to process
         */
        public void driverStateChanged(DriverModelEvent evt) 
        {
            // Only event types 3 and 4 refresh this table, and every other type is ignored. The
            // property model reacts to 7 and 8, and the function model to 11 and 12, in the same
            // way.
            if(evt.getType() == 3) 
                fireTableDataChanged();
            if(evt.getType() == 4) 
                fireTableDataChanged();
        }

        public String getColumnName(int col) 
        {
            if (col == 0)
                return "Index";
            else 
                return "Group Name";
        }

        public int getRowCount() 
        {
            if (fDriverClient.getDriverModel() == null)
                return 0;
            // One group is always left out. With five groups the table has four rows showing name
            // indices 1 to 4, so the group at index 0 is never listed or editable here. With no
            // driver model loaded the table has zero rows.
            return (fDriverClient.getDriverModel().getGroups()).length-1;
        }

        public int getColumnCount() 
        {
            return 2;
        }

        public Object getValueAt(int row, int col) 
        {
            // Column 0 shows a 1-based position, so row 0 shows 1. Column 1 returns the
            // DriverGroup object itself rather than its name, and the same +1 offset as
            // getRowCount picks it.
            if(col == 0)
                return new Integer(row+1);
            String groupName = fDriverClient.getDriverModel().getGroupNames().get(row + 1);
            return fDriverClient.getDriverModel().getGroup(groupName);
        }
        
        public void setValueAt(Object aValue, int row, int col) 
        {
            // Only the name column is written; isCellEditable also reports the index column as
            // read-only.
            if (col != 1)
                return;
            String groupName = fDriverClient.getDriverModel().getGroupNames().get(row + 1);
            DriverGroup group = fDriverClient.getDriverModel().getGroup(groupName);
            // A name that differs only in letter case counts as unchanged, so renaming Output to
            // output returns without renaming.
            if (group.getName().equalsIgnoreCase((String)aValue)) 
                return;
            // After a valid rename the table is refreshed and then searched for the new name, so
            // the renamed group becomes the selected row wherever it now sits. If no row matches,
            // the selection is left as the refresh left it.
            if (fDriverClient.isValidGroupName((String)aValue, true)) 
            {
                group.setName((String)aValue);
                fireTableDataChanged();
                for (int i = 0; i < getRowCount(); i++) 
                {
                    if (((String)aValue).equalsIgnoreCase(((DriverGroup)getValueAt(i, 1)).getName())) 
                    {
                        fGroupTable.setRowSelectionInterval(i, i);
                        return;
                    }
                }
            }
        }
                
        public boolean isCellEditable(int row, int col) 
        {
            if (col == 0)
                return false;
            return true;
        }
    }

    public class PropertyListTableModel extends DriverTableModel implements DriverModelListener
    {
        private static final long serialVersionUID = 1L;
        /**
         * Callback for driver state changes.
         * 
         * @param evt the event to process
         */
        public void driverStateChanged(DriverModelEvent evt) 
        {
            if(evt.getType() == 7) 
                fireTableDataChanged();
            if(evt.getType() == 8) 
                fireTableDataChanged();
        }

        public String getColumnName(int col) 
        {
            if (col == 0)
                return "Index";
            else 
                return "Property Name";
        }

        public int getRowCount() 
        {
            // Rows come from the group set by updatePanel, and until then the table has none.
            // Unlike the group table, every entry of the list is shown, with no offset.
            if (fGroup == null)
                return 0;
            return fGroup.getProperties().size();
        }

        public int getColumnCount() 
        {
            return 2;
        }

        public Object getValueAt(int row, int col) 
        {
            if (col == 0) 
                return new Integer(row + 1);
            // With no group set, column 1 yields null while column 0 still numbers the row.
            if (fGroup != null) 
                return (DriverProperty) fGroup.getProperties().get(row);
            return null;
        }
        
        public void setValueAt(Object aValue, int row, int col) 
        {
            if (col != 1)
                return;
            if (fGroup != null) 
            {
                DriverProperty property = (DriverProperty) fGroup.getProperties().get(row);
                
                // The case-insensitive comparison makes a case-only rename a no-op. Validation
                // then uses the group stored on the property itself.
                if (property.getName().equalsIgnoreCase((String)aValue)) 
                    return;
                if (fDriverClient.isValidPropertyName((String)aValue, property.getGroup(), true)) 
                {
                    property.setName((String)aValue);
                    fireTableDataChanged();
                    // The rows are searched by the new name after the refresh, so the renamed
                    // property ends up selected; the cast assumes every value in column 1 is a
                    // DriverProperty.
                    for (int i = 0; i < getRowCount(); i++) 
                    {
                        DriverProperty tempProperty = (DriverProperty) getValueAt(i, 1);
                        if (((String)aValue).equalsIgnoreCase(tempProperty.getName())) 
                        {
                            fPropertyTable.setRowSelectionInterval(i, i);
                            return;
                        }
                    }
                }
            }
        }
        
        public boolean isCellEditable(int row, int col) 
        {
            if (col == 0)
                return false;
            return true;
        }
    }
    
    public class FunctionListTableModel extends DriverTableModel implements DriverModelListener
    {
        private static final long serialVersionUID = 1L;

        /**
         * Callback for driver state changes.
         * 
         * @param evt the event to process
         */
        public void driverStateChanged(DriverModelEvent evt) 
        {
            // Only event types 11 and 12 refresh the function list; all other driver events leave
            // it unchanged.
            if(evt.getType() == 11) 
                fireTableDataChanged();
            if(evt.getType() == 12) 
                fireTableDataChanged();
        }

        public String getColumnName(int col) 
        {
            if (col == 0)
                return "Index";
            else 
                return "Function Name";
        }

        public int getRowCount() 
        {
            if (fGroup == null)
                return 0;
            // Row count follows fGroup's function list and is zero before updatePanel sets a
            // group.
            return fGroup.getFunctions().size();
        }

        public int getColumnCount() 
        {
            return 2;
        }

        public Object getValueAt(int row, int col) 
        {
            if (col == 0)
                return new Integer(row + 1);
            // Row r maps straight to fGroup's function at index r, matching the index used by the
            // remove handler.
            if (fGroup != null)
                return fGroup.getFunctions().get(row);
            return null;
        }
        
        public void setValueAt(Object aValue, int row, int col) 
        {
            if (col != 1)
                return;
            if (fGroup != null) 
            {
                DriverFunction function = fGroup.getFunctions().get(row);
                
                // A case-only rename is ignored here too, and the new name is validated against
                // the function's own group before setName runs.
                if (function.getName().equalsIgnoreCase((String)aValue)) 
                    return;
                if (fDriverClient.isValidFunctionName((String)aValue, function.getGroup(), true)) 
                {
                    function.setName((String)aValue);    
                    fireTableDataChanged();
                    // After the refresh, the rows are scanned for the new name so the renamed
                    // function is selected; the scan stops at the first case-insensitive match.
                    for (int i = 0; i < getRowCount(); i++) 
                    {
                        DriverFunction tempFunction = (DriverFunction) getValueAt(i, 1);
                        if (((String)aValue).equalsIgnoreCase(tempFunction.getName())) 
                        {
                            fFunctionTable.setRowSelectionInterval(i, i);
                            return;
                        }
                    }
                }
            }
        }

        public boolean isCellEditable(int row, int col) 
        {
            // The 1-based index column is always read-only; only the function name can be edited
            // in place.
            if (col == 0)
                return false;
            return true;
        }
    }
}
