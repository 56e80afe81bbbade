/*
 * Builds and keeps a Swing tree of an instrument driver model: a root, Summary and Initialization
 * nodes, a Groups node, and property and function list nodes. Each tree node's integer type picks
 * its detail panel from a fixed array. setDocument loads a driver: it notifies every panel, builds
 * the tree through loadDriverData and registers this client as a model listener. From then on,
 * user actions (create, duplicate, delete, inline rename) change only the driver model, and the
 * model's events come back through driverStateChanged to add, remove or re-sort nodes. Three
 * hashtables keyed by group name hold each group's node and its property and function list nodes,
 * so they must be rekeyed or cleared when a group is renamed or removed. getPanel and
 * prepareToSave write the shown panel back into its node before switching or saving.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.FunctionPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.GroupPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.InitializationPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.ListPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.PropertyPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.SummaryPanel;
import com.mathworks.toolbox.testmeas.browser.BaseBrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeViewEditorListener;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements driver browser client.
 *
 */
public class DriverClient extends BaseBrowserClient implements BrowserClient, TreeViewEditorListener, DriverModelListener  {

    /**
     * Each help page is passed with the directory "instrument" to setHelpDirectoryAndPage; the
     * root node alone is also set to show help only.
     */
    private static final String sRootNodeHelp = "instredit_csh\\top_page\\ic_instredit.html";
    
    private static final String sSummaryNodeHelp = "instredit_csh\\_summary.html";
    private static final String sInitNodeHelp = "instredit_csh\\_init_cleanup.html";
    
    private static final String sGroupListNodeHelp = "instredit_csh\\_groups.html";
    private static final String sGroupNodeHelp = "instredit_csh\\_groups_names.html";
    
    /**
     * The top-level property list and each group's property list use the same page, and the two
     * function list constants below also share one page.
     */
    private static final String sPropertyListNodeHelp = "instredit_csh\\_properties.html"; 
    private static final String sPropertyGroupNodeHelp = "instredit_csh\\_properties.html"; 
    private static final String sPropertyNodeHelp = "instredit_csh\\_properties_names.html"; 

    private static final String sFunctionListNodeHelp = "instredit_csh\\_functions.html";
    private static final String sFunctionGroupNodeHelp = "instredit_csh\\_functions.html";
    private static final String sFunctionNodeHelp = "instredit_csh\\_functions_names.html";
    
    //contextual menus
    private MJMenuItem fAddPropertyMenu;
    /**
     * These items are built once in createContextualMenus and reused on every right-click;
     * defineRightClickMenuItems stores the clicked node on each item as the client property
     * "ActualSelectedNode" so the shared action can find its target.
     */
    private MJMenuItem fAddFunctionMenu;
    private MJMenuItem fAddGroupMenu;
    private MJMenuItem fRenameMenu;
    private MJMenuItem fDeleteMenu;
    private MJMenuItem fDuplicateMenu;

    //private vars
    private BasePanel[] treeNodePanels;
    /**
     * lastSelectedPanel and lastSelectedNode pair the panel on screen with the node it edits;
     * getPanel and prepareToSave call updateNode on this pair, and setDocument clears both so a
     * panel is never written into a node of a tree that has been replaced.
     */
    private BasePanel   lastSelectedPanel;
    private MIDNode    lastSelectedNode;
    /**
     * Rebuilt by loadDriverData on every load; prepareToSave relabels it from the document name.
     */
    private MIDNode    fRootNode;
    /**
     * Returned by getDefaultNode; null until the first driver is loaded.
     */
    private MIDNode    fSummaryNode;
    private MIDNode    fInitializationNode;
    private MIDNode    fGroupListNode;
    /**
     * Group name to group node, for groups other than the parent group only; rename and remove
     * events find the node here.
     */
    private Hashtable<String, MIDNode> fGroupNodes;
    /**
     * Group name to that group's "Properties" list node, including the parent group mapped to the
     * top-level "Properties" node; insert, remove and property rename events all look up their
     * parent through this table.
     */
    private Hashtable<String, MIDNode> fGroupPropertyListNodes;
    /**
     * Same as the property table, but for "Functions" list nodes.
     */
    private Hashtable<String, MIDNode> fGroupFunctionListNodes;
    /**
     * Null until setDocument is given a driver; while null, the three name validators return false
     * without a dialog.
     */
    private DefaultDriverModel fDriverData; 
    //MID Tool
    private MIDTool tool;
    
    /**
     * The tool must already hold its actions, because the constructor builds the context menu
     * items from tool.getActions().
     */
    public DriverClient(MIDTool _tool) {
        this.tool = _tool;
        initialize();
    }

    /**
     * Runs once per client; the panels and menu items then live across every driver later loaded
     * with setDocument.
     */
    private void initialize() {
        createDetailPanels();
        createContextualMenus();
    }
    
    private void createDetailPanels() {
        // The array is indexed directly by MIDNode type in getPanel, so each type from 0 to 10
        // needs a slot: slot 0 (the root) stays a plain BasePanel, and list types 7 and 9 share
        // ListPanel argument 1 while 8 and 10 share argument 2. Adding a node type means a larger
        // array and matching bounds in setDocument's loops.
        treeNodePanels = new BasePanel[11];
        for ( int ii = 0; ii < 11; ii++ ) {
            // Every slot is filled first so no index is ever null, even those replaced just below.
            treeNodePanels[ii] = new BasePanel(this);
        }
        treeNodePanels[1]  = new SummaryPanel(this);
        treeNodePanels[2]  = new InitializationPanel(this);
        treeNodePanels[3]  = new ListPanel(this, 0);
        treeNodePanels[4]  = new GroupPanel(this);
        treeNodePanels[5]  = new PropertyPanel(this);
        treeNodePanels[6]  = new FunctionPanel(this);
        treeNodePanels[7]  = new ListPanel(this, 1);
        treeNodePanels[8]  = new ListPanel(this, 2);
        treeNodePanels[9]  = new ListPanel(this, 1);        
        treeNodePanels[10] = new ListPanel(this, 2);
        
        lastSelectedNode = null;
       
    }
    
    private void createContextualMenus() {
        // A key with no entry in the table gives a null action on its item, so the keys must match
        // those the tool registers.
        Hashtable actions = tool.getActions();
        fAddPropertyMenu = new MJMenuItem();
        fAddPropertyMenu.setAction((Action) actions.get("AddPropertyContext"));
        
        fAddFunctionMenu = new MJMenuItem();
        fAddFunctionMenu.setAction((Action) actions.get("AddFunctionContext"));
        
        fAddGroupMenu = new MJMenuItem();
        fAddGroupMenu.setAction((Action) actions.get("AddGroupContext"));
  
        fRenameMenu = new MJMenuItem();
        fRenameMenu.setAction((Action) actions.get("RenameContext"));
        
        fDuplicateMenu = new MJMenuItem();
        fDuplicateMenu.setAction((Action) actions.get("DuplicateContext"));
        
        fDeleteMenu = new MJMenuItem();
        fDeleteMenu.setAction((Action) actions.get("DeleteContext"));      
    }
    
    /**
     * Set selected driver data.  Load into tree model.
     * Returns the treemodel to be set in the tree view.
     * @param driverData driver to set into GUI
     */
    public DefaultTreeModel setDocument( DefaultDriverModel driverData ) {
        //cleanup previous selections
        lastSelectedNode = null;        
        // Cleared before anything else so a later getPanel cannot push a panel's state into a node
        // of the old tree.
        lastSelectedPanel = null;   
        
        //update panels for previous driver data
        if ( fDriverData != null ) {
            // Panels are told about the outgoing model before fDriverData is replaced, so each
            // still sees the driver it was showing.
            for ( int ii = 0; ii < 11; ii++ ) {
                treeNodePanels[ii].driverWillUnload( fDriverData );
            }
        }
        //set new driver data
        fDriverData = driverData;
        if ( fDriverData != null ) {
            // The tree is built first, then every panel is told of the new driver, and only then
            // is this client registered, so model events from then on are mirrored in a tree that
            // already exists.
            DefaultTreeModel treeModel = loadDriverData();
            for ( int ii = 0; ii < 11; ii++ ) {
                treeNodePanels[ii].driverDidLoad( fDriverData );
            }
            fDriverData.addDriverModelListener(this);
            
            return treeModel;
            
        } else {
          // A null driver leaves no model loaded and gives the caller no tree model.
          return null;
        }
    }
    
    /**
     * Null before a driver is loaded or after setDocument(null).
     */
    public DriverModel getDriverModel() {
      return fDriverData;
    }
    
    /**
     * The Summary node of the current tree, used as the starting selection; null before the first
     * load.
     */
    public MIDNode getDefaultNode() {
        return fSummaryNode;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // Driver Model Listener Interface
    //
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Update GUI based on notification from driver data.
     * @param event DriverModelEvent
     */
    @Override
    public void driverStateChanged( DriverModelEvent event ) {
        // Types 3, 7 and 11 insert a group, property or function and 4, 8 and 12 remove one,
        // always with isNodeAction false; 6, 10 and 14 are renames whose source is the renamed
        // object and whose target is its old name. Any other type is ignored.
        switch ( event.getType() ) {
        // The model supplies the index; a negative index makes each insert method append at the
        // end of its parent.
        case 3  : insert((DriverGroup) event.getTarget(), event.getIndex(), false); break;
        case 4  : remove((DriverGroup) event.getTarget()); break;
        case 7  : insert((DriverProperty) event.getTarget(), event.getIndex(), false); break;
        case 8  : remove((DriverProperty) event.getTarget()); break;
        case 11 : insert((DriverFunction) event.getTarget(), event.getIndex(), false); break;
        case 12 : remove((DriverFunction) event.getTarget()); break;
        case 6: //source is DriverGroup, target is old DriverGroup name
        {
            // The group, its Properties child and its Functions child each keep their own expanded
            // flag across the re-sort below.
            boolean groupExpanded = false;
            boolean propertiesExpanded = false;
            boolean functionsExpanded = false;
            DriverGroup group = (DriverGroup) event.getSource();
            String oldName = (String) event.getTarget();

            //get group node and get group properties node
            MIDNode groupPropertyListNode = fGroupPropertyListNodes.remove(oldName);
            fGroupPropertyListNodes.put(group.getName(), groupPropertyListNode);

            //get group function node and get group properties node
            MIDNode groupFunctionListNode = fGroupFunctionListNodes.remove(oldName);
            fGroupFunctionListNodes.put(group.getName(), groupFunctionListNode);

            //get group node and get group properties node
            MIDNode groupNode = fGroupNodes.remove(oldName);
            fGroupNodes.put(group.getName(), groupNode);
            // Relabels the node with the new name before sorting, since sortNode places nodes by
            // their label.
            groupNode.setUserObject(group.getName());

            //check if nodes are expanded
            if (tool.getTreeView().isExpanded(new TreePath(groupNode.getPath()))) {
                groupExpanded = true;
            }
            // Child 0 is always the "Properties" list and child 1 the "Functions" list, the order
            // both loadDriverData and insert(DriverGroup) add them.
            if (tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)groupNode.getChildAt(0)).getPath()))) {
                propertiesExpanded = true;
            }
            if (tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)groupNode.getChildAt(1)).getPath()))) {
                functionsExpanded = true;
            }

            //sort the node
            sortNode(groupNode, false);

            //expand the nodes
            if (groupExpanded) {
                tool.getTreeView().expandPath(new TreePath(groupNode.getPath()));
            }
            if (propertiesExpanded) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)groupNode.getChildAt(0)).getPath()));
            }
            if (functionsExpanded) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)groupNode.getChildAt(1)).getPath()));
            }

            //update the selected and new names.
            postNodeUpdatedEvent(groupNode);

            break;
        } //end case
        // The property list node is found by the property's group name; each child whose label
        // matches the old name, ignoring case, is relabelled, moved to its sorted place and
        // redrawn.
        case 10: //source is DriverProperty, target is old DriverProperty name
        {
            DriverProperty property = (DriverProperty) event.getSource();
            String oldName = (String) event.getTarget();
            MIDNode groupNode = fGroupPropertyListNodes.get(property.getGroup().getName());
            for (int ii=0; ii<groupNode.getChildCount(); ii++) {
                MIDNode propertyNode = (MIDNode) groupNode.getChildAt(ii);
                String propName = (String) propertyNode.getUserObject();                
                // A case-insensitive match, so a rename that only changes letter case, e.g. "volt"
                // to "Volt", still finds its node.
                if (propName.equalsIgnoreCase(oldName)) {
                    //set name
                    propertyNode.setUserObject(property.getName());
                    //sort the node
                    sortNode(propertyNode, false);
                    postNodeUpdatedEvent(propertyNode);
                }
            }
            break;
        } //end case
        // Same steps as the property rename, but over the group's "Functions" list node.
        case 14: //source is DriverFunction, target is old DriverFunction name
        {
            DriverFunction function = (DriverFunction) event.getSource();
            String oldName = (String) event.getTarget();
            MIDNode groupNode = fGroupFunctionListNodes.get(function.getGroup().getName());
            for (int ii=0; ii<groupNode.getChildCount(); ii++) {
                MIDNode functionNode = (MIDNode) groupNode.getChildAt(ii);
                String functionName = (String) functionNode.getUserObject();                
                if (functionName.equalsIgnoreCase(oldName)) {
                    //set name
                    functionNode.setUserObject(function.getName());

                    //sort the node
                    sortNode(functionNode, false);

                    postNodeUpdatedEvent(functionNode);
                }
            }
            break;
        } //end case
        } //end switch
    }

    /**
     * Call before saving so edits still held in the open panel reach the node and model; a driver
     * must be loaded, since fRootNode and fDriverData are used without null checks.
     */
    public void prepareToSave() {
        //apply last user changes to selected node
        if ( lastSelectedNode != null && lastSelectedPanel != null ) {
            // Writes the panel's values into its node, then posts the node so the tree shows any
            // changed label.
            lastSelectedPanel.updateNode(lastSelectedNode);
            postNodeUpdatedEvent(lastSelectedNode);
        }

        //update root node
        fRootNode.setUserObject(fDriverData.getDocumentName(false));
        // The root label was reset from getDocumentName(false); posting it makes the view redraw
        // the new label.
        postNodeUpdatedEvent(fRootNode);

    }
    ///////////////////////////////////////////////////////////////////////////
    //
    // Driver Data Loading Routines
    //
    ///////////////////////////////////////////////////////////////////////////
    private DefaultTreeModel loadDriverData() {
        //get  name and property list from driver data, use it to create the root node in the Model
        String driverName = fDriverData.getDocumentName(false);
        // The root has type 0 and no user data, so remove(MIDNode) ignores it and getPanel gives
        // it the plain BasePanel in slot 0.
        fRootNode = new MIDNode( driverName, this, 0, null );
        fRootNode.setHelpDirectoryAndPage("instrument", sRootNodeHelp);
        fRootNode.setShowHelpOnly(true);       
        
        /* create model and attach root top */
        DefaultTreeModel model = new DefaultTreeModel( fRootNode );

        /* create top level nodes and add all top level nodes to root */
        fSummaryNode = new MIDNode( "Summary", this, 1, null );
        fSummaryNode.setHelpDirectoryAndPage("instrument", sSummaryNodeHelp);
        // Root children sit at fixed indexes 0 to 4: Summary, Initialization and Cleanup, Groups,
        // then the parent group's Properties and Functions lists.
        model.insertNodeInto( fSummaryNode, fRootNode, 0 );

        fInitializationNode = new MIDNode( "Initialization and Cleanup", this, 2,
                null );
        fInitializationNode.setHelpDirectoryAndPage("instrument", sInitNodeHelp);
        model.insertNodeInto( fInitializationNode, fRootNode, 1 );

        fGroupListNode = new MIDNode( "Groups", this, 3, null );
        fGroupListNode.setHelpDirectoryAndPage("instrument", sGroupListNodeHelp);
        model.insertNodeInto( fGroupListNode, fRootNode, 2 );
        // New tables per load, so entries from a previously loaded driver cannot linger.
        fGroupNodes = new Hashtable<String, MIDNode>();
        fGroupPropertyListNodes = new Hashtable<String, MIDNode>();
        fGroupFunctionListNodes = new Hashtable<String, MIDNode>();
        
        /*
         * create node and property and function lists for Parent "Group"
         */              
        DriverGroup parentGroup = fDriverData.getGroup("parent");
        // The parent group's lists hang directly off the root as types 7 and 8, while other
        // groups' lists are types 9 and 10 under their group node; getGroup("parent") must return
        // a group here.
        MIDNode propertyListNode = new MIDNode( "Properties", this, 
                7, parentGroup );
        propertyListNode.setHelpDirectoryAndPage("instrument", sPropertyListNodeHelp);
        model.insertNodeInto(propertyListNode, fRootNode, 3 );
        fGroupPropertyListNodes.put(parentGroup.getName(), propertyListNode);

        MIDNode functionListNode = new MIDNode( "Functions", this,
                8, parentGroup );
        functionListNode.setHelpDirectoryAndPage("instrument", sFunctionListNodeHelp);
        model.insertNodeInto(functionListNode, fRootNode, 4 );
        fGroupFunctionListNodes.put(parentGroup.getName(), functionListNode);

        //add main group nodes into tree
        DriverGroup[] groups = fDriverData.getGroups();
        for ( int ii = 0; ii < groups.length; ii++ ) {
            // The parent group is skipped because its list nodes were made above; the pass over
            // all groups below still fills its lists, since by then both list tables hold every
            // group's name.
            if ( !groups[ii].isParentGroup() ) {
                // Group nodes are labelled with getDisplayName, while the tables are keyed by
                // getName.
                MIDNode groupNode = new MIDNode( groups[ii].getDisplayName(), this, 4,
                        groups[ii] );
                groupNode.setHelpDirectoryAndPage("instrument", sGroupNodeHelp);
                // Appended in the order getGroups returns, with no sorting here.
                model.insertNodeInto(groupNode, fGroupListNode, fGroupListNode.getChildCount() );
                fGroupNodes.put(groups[ii].getName(), groupNode);
                
                /*
                 * create node and property and function lists for "Group"
                 */                
                MIDNode groupPropertyListNode = new MIDNode( "Properties", this,
                        9, groups[ii] );
                groupPropertyListNode.setHelpDirectoryAndPage("instrument", sPropertyGroupNodeHelp);
                // Properties is added before Functions, giving child indexes 0 and 1, which the
                // group rename code reads back by position.
                model.insertNodeInto( groupPropertyListNode, groupNode, groupNode.getChildCount() );
                fGroupPropertyListNodes.put(groups[ii].getName(), groupPropertyListNode);
                
                MIDNode groupFunctionListNode = new MIDNode( "Functions", this,
                        10, groups[ii] );
                groupFunctionListNode.setHelpDirectoryAndPage("instrument", sFunctionGroupNodeHelp);
                model.insertNodeInto(groupFunctionListNode, groupNode, groupNode.getChildCount() );
                fGroupFunctionListNodes.put(groups[ii].getName(), groupFunctionListNode);
            }
        }
        
        //add each properties and functions to its respective node
        for ( int ii = 0; ii < groups.length; ii++ ) {
            //add properties to respective nodes defined in group nodes
            addPropertiesToTree( model, fGroupPropertyListNodes.get(groups[ii].getName()), groups[ii]);
            //add functions to respective nodes defined in group nodes
            addFunctionsToTree( model, fGroupFunctionListNodes.get(groups[ii].getName()), groups[ii]);
        }

        // Every node is in place before the model is returned, so setDocument can hand it straight
        // to the view.
        return model;
    }
    
    /**
     * Adds properties to tree tree for specified group.
     * @param model
     * @param parent
     * @param group
     */
    private void addPropertiesToTree( DefaultTreeModel model, MIDNode parent, DriverGroup group ) {
        // Each property becomes a type 5 node appended in the vector's order; sortNode only runs
        // later, on renames.
        Vector properties = group.getProperties();
        for ( int ii = 0; ii < properties.size(); ii++ ) {
            DriverProperty property = (DriverProperty) properties.get(ii);
            MIDNode propertyNode = new MIDNode( property.getName(), this, 5, property );
            propertyNode.setHelpDirectoryAndPage("instrument", sPropertyNodeHelp);
            model.insertNodeInto( propertyNode, parent, parent.getChildCount() );
        }
    }

    /**
     * Adds functions to tree tree for specified group.
     * @param model
     * @param parent
     * @param group
     */
    private void addFunctionsToTree( DefaultTreeModel model, MIDNode parent, DriverGroup group ) {
        // Each function becomes a type 6 node appended in the vector's order, the type that
        // duplicate and remove(MIDNode) treat as a function.
        Vector functions = group.getFunctions();
        for ( int ii = 0; ii < functions.size(); ii++ ) {
            DriverFunction function = (DriverFunction) functions.get(ii);
            MIDNode functionNode = new MIDNode( function.getName(), this, 6, function );
            functionNode.setHelpDirectoryAndPage("instrument", sFunctionNodeHelp);
            model.insertNodeInto( functionNode, parent, parent.getChildCount() );
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Property Editing Routines
    // 
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Validates the specified property name.
     */
    public boolean isValidPropertyName( String name, DriverGroup owner, boolean displayDialog ) {
        // The empty check runs before the null-model check, so an empty name still shows its
        // dialog when no driver is loaded.
        if ( name.length() == 0 ) {
            if ( displayDialog ) {
                MJOptionPane.showConfirmDialog( getBrowserFrame(), 
                        "Empty property names are not allowed.", "Invalid Property Name", 
                        MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE );
            }
            return false;
        }
        // Without a model nothing can be checked, so the name is refused and no dialog is shown.
        if ( fDriverData == null ) {
            return false;
        }
        // The model returns 0 for a valid name; the nonzero codes handled below are duplicate,
        // reserved name, invalid MATLAB name and a clash with an existing group name.
        int value = fDriverData.isValidPropertyName(name, owner);
        if ( value == 0 ) {
            return true;
        } else if ( !displayDialog ) {
            return false;
        } else {
            String errStr = "";
            switch ( value ) {
            case 1 : errStr = "Duplicate property names are not allowed."; break;
            case 2 : errStr = "Using a reserved property name is not allowed."; break;
            case 3 : errStr = name + " is not a valid MATLAB property name."; break;
            case 6 : errStr = "Properties at the device level cannot be the same as an existing group name."; break;
            default : ;   
            }
            MJOptionPane.showConfirmDialog( getBrowserFrame(), errStr, 
                    "Invalid Property Name", MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE );
            return false;
        }
    }
    
    /**
     * Creates a user specified property.
     */
    public void createProperty(MIDNode parentNode) {
        // Prompts until the name is valid or the user cancels; the tree itself is not touched
        // here.
        String propertyName = null;
        boolean foundPropertyName = false;

        DriverGroup group = null;
        int nodeType = parentNode.getType();
        // A group node (4) or a group's property list (9) supplies its own group; any other node,
        // such as the root or the top-level Properties list, adds to the parent group.
        if ((nodeType==4)||(nodeType==9)) {
            group = (DriverGroup) parentNode.getUserData();
        } else {
            group = fDriverData.getGroup("parent");
        }
        
        while ( !foundPropertyName ) {
            propertyName = uiGetString( "Property name:", "Add Property" );
            // Callers of uiGetString treat a null result as the user giving up.
            if ( propertyName == null ) {
                return;
            }
            // An invalid name has already shown its error dialog, so the loop simply asks again;
            // once valid, the model's add event reaches driverStateChanged, which calls insert to
            // show the node.
            foundPropertyName = isValidPropertyName( propertyName, group, true );
        } 

        //create driver property
        DriverProperty property = fDriverData.createProperty( propertyName, group ); 
        //add property to model
        fDriverData.add( property );
    }
    
    /**
     * Inserts new property into tree.
     * @param property
     * @param index
     * @param isNodeAction
     */
    public void insert( DriverProperty property, int index, boolean isNodeAction ) {
    
        // The group's list node must already be in the table, which holds for any group loaded or
        // inserted earlier.
        MIDNode groupPropertyListNode = fGroupPropertyListNodes.get(property.getGroup().getName());
        // A negative index means "append": with 3 properties already listed, the node goes in at
        // index 3.
        if (index < 0) {
            index = groupPropertyListNode.getChildCount();
        }
        MIDNode propertyNode = new MIDNode( property.getName(), this, 5, property );
        propertyNode.setHelpDirectoryAndPage("instrument", sPropertyNodeHelp);
        // isNodeAction is passed through unchanged; driverStateChanged always passes false.
        postNodeAddedEvent( groupPropertyListNode, propertyNode, isNodeAction, index );
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Function Editing Routines
    // 
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Validates the specified function name.
     */
    public boolean isValidFunctionName( String name, DriverGroup owner, boolean displayDialog ) {
        // Same checks and order as isValidPropertyName, with the function-name codes from the
        // model.
        if ( name.length() == 0 ) {
            if ( displayDialog ) {
                MJOptionPane.showConfirmDialog( getBrowserFrame(), 
                        "Empty function names are not allowed.", "Invalid Function Name", 
                        MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE );
            }
            return false;
        }
        if ( fDriverData == null ) {
            return false;
        }
        // 0 means valid; codes 1 to 3 map to the messages below.
        int value = fDriverData.isValidFunctionName(name, owner);
        if ( value == 0 ) {
            return true;
        } else if ( !displayDialog ) {
            return false;
        } else {
            String errStr = "";
            switch ( value ) {
            case 1 : errStr = "Duplicate function names are not allowed."; break;
            case 2 : errStr = "Using a reserved function name is not allowed."; break;
            case 3 : errStr = name + " is not a valid MATLAB function name."; break;
            default : ;   
            }
            //only known errors are reported
            if ( errStr.length() > 0 ) {
                MJOptionPane.showConfirmDialog( getBrowserFrame(), errStr, 
                        "Invalid Function Name", MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE );
            }
            return false;
        }
    }
    
    /**
     * Creates a user specified function.
     */
    public void createFunction(MIDNode parentNode) {
        // Prompts until the name is valid or the user cancels, then leaves the tree update to the
        // model's add event.
        String functionName = null;
        boolean foundFunctionName = false;
        
        DriverGroup group = null;
        int nodeType = parentNode.getType();
        // A group node (4) or a group's function list (10) supplies its group; any other node adds
        // to the parent group.
        if ((nodeType==4)||(nodeType==10)) {
            group = (DriverGroup) parentNode.getUserData();
        } else {
            group = fDriverData.getGroup("parent");
        }
        
        while ( !foundFunctionName ) {
            functionName = uiGetString( "Function name:", "Add Function" );
            if ( functionName == null ) {
                return;
            }
            foundFunctionName = isValidFunctionName( functionName, group,  true );
        } 

        //create driver function
        DriverFunction function =  fDriverData.createFunction( functionName, group ); 
        //add function to model
        fDriverData.add( function );
    }
    
    /**
     * Inserts new function into tree.
     * @param function
     * @param index
     * @param isNodeAction
     */
    public void insert( DriverFunction function, int index, boolean isNodeAction ) {
        // Looks up the function list node by group name, with the same append rule for a negative
        // index as insert(DriverProperty).
        MIDNode groupFunctionListNode = fGroupFunctionListNodes.get(function.getGroup().getName());
        if (index < 0) {
            index = groupFunctionListNode.getChildCount();
        }
        MIDNode functionNode = new MIDNode( function.getName(), this, 6, function );
        functionNode.setHelpDirectoryAndPage("instrument", sFunctionNodeHelp);
        postNodeAddedEvent( groupFunctionListNode, functionNode, isNodeAction, index );
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Group Editing Routines
    // 
    ///////////////////////////////////////////////////////////////////////////
    public boolean isValidGroupName( String name, boolean displayDialog ) {
        // Same order of checks as the property and function validators, but the model checks group
        // names without an owner.
        if ( name.length() == 0 ) {
            if ( displayDialog ) {
                MJOptionPane.showConfirmDialog( getBrowserFrame(), 
                        "Empty group names are not allowed.", "Invalid Group Name", 
                        MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE );
            }
            return false;
        }
        if ( fDriverData == null ) {
            return false;
        }
        // Code 5 marks a clash with an existing device property, the mirror of property code 6.
        int value = fDriverData.isValidGroupName(name);
        if ( value == 0 ) {
            return true;
        } else if ( !displayDialog ) {
            return false;
        } else {
            String errStr = "";
            switch ( value ) {
            case 1 : errStr = "Duplicate group names are not allowed."; break;
            case 2 : errStr = "Using a reserved property name is not allowed for group names."; break;
            case 3 : errStr = name + " is not a valid MATLAB property name and " +
                    "cannot be used as a group name."; break;
            case 5 : errStr = name + " is the name of an existing device property."; break;
            default : ;   
            }
            MJOptionPane.showConfirmDialog( getBrowserFrame(), errStr, 
                    "Invalid Group Name", MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE );
            return false;
        }

    }
    
    /**
     * Creates a user specified group.
     */
    public void createGroup(MIDNode parentNode) {
        // The group is always created at the top level; only the name is asked for.
        String groupName = null;
        boolean foundGroupName = false;

        while ( !foundGroupName ) {
            groupName = uiGetString( "Group name:", "Add Group" );
            if ( groupName == null ) {
                return;
            }
            // An invalid name shows its dialog and the user is asked again; Cancel returns with
            // nothing created.
            foundGroupName = isValidGroupName( groupName, true );
        } 

        //create driver group
        DriverGroup group = fDriverData.createGroup( groupName ); 
        
        //add group  to model
        fDriverData.add( group );
    }
    
    /**
     * Builds the group node and its "Properties" and "Functions" children, registering each in its
     * table before posting it, so later events can find all three.
     */
    public void insert( DriverGroup group, int index, boolean isNodeAction ) {
          
        if (index < 0) {
            // This is computed before the new group is put into fGroupNodes. With 3 groups already
            // mapped, the index becomes 3.
            index = fGroupNodes.size();
        }
        
        //group Node       
        MIDNode groupNode = new MIDNode( group.getDisplayName(), this, 4, group );
        groupNode.setHelpDirectoryAndPage("instrument", sGroupNodeHelp);
        // Registered before the node is posted, so a listener reacting to the add can already look
        // it up.
        fGroupNodes.put(group.getName(), groupNode);
        postNodeAddedEvent( fGroupListNode, groupNode, isNodeAction, index );
        
        //Group property node
        MIDNode groupPropertyListNode = new MIDNode("Properties", this, 
                9, group);
        groupPropertyListNode.setHelpDirectoryAndPage("instrument", sPropertyGroupNodeHelp);
        fGroupPropertyListNodes.put(group.getName(), groupPropertyListNode);
        // The child index is the current child count: 0 for Properties, then 1 for Functions, the
        // positions the rename code expects.
        postNodeAddedEvent(groupNode, groupPropertyListNode, isNodeAction, groupNode.getChildCount());
        
        //Group function node
        MIDNode groupFunctionListNode = new MIDNode("Functions", this, 
                10, group);
        groupFunctionListNode.setHelpDirectoryAndPage("instrument", sFunctionGroupNodeHelp);
        fGroupFunctionListNodes.put(group.getName(), groupFunctionListNode);
        postNodeAddedEvent(groupNode, groupFunctionListNode, isNodeAction, groupNode.getChildCount());
    }
    ///////////////////////////////////////////////////////////////////////////
    //
    // General Node Editing Routines
    // 
    ///////////////////////////////////////////////////////////////////////////
    private String uiGetString(String text, String title ) {
   
        // The dialog is parented to the browser frame, so it stays in front of the tool.
        return MJOptionPane.showInputDialog( tool.getBrowser().getFrame(),
                text, title,MJOptionPane.PLAIN_MESSAGE);
    }

    public void duplicate( MIDNode selectedNode ) {
        // Only property (5) and function (6) nodes can be copied; any other type does nothing, and
        // the node the helpers return is not used here.
        switch ( selectedNode.getType() ) {
        case 5 : duplicatePropertyNode(selectedNode); break;
        case 6 : duplicateFunctionNode(selectedNode); break;
        default : return;
        }
    }

    private MIDNode duplicatePropertyNode(MIDNode selectedNode) {
        // Tries suffixes from 1 up in the same group: for "Volt" with "Volt1" already present,
        // "Volt1" is found, then "Volt2" is free and is used.
        int ii = 1;
        DriverProperty property = (DriverProperty) selectedNode.getUserData();

        //get new name for copy
        String name = property.getName() + ii++;
        // Properties are looked up by group name, while the function copy below passes the group
        // object.
        DriverProperty existingProperty = fDriverData.getProperty(name, property.getGroup().getName());
        while ( existingProperty != null ) {
            name = property.getName() + ii++;
            existingProperty = fDriverData.getProperty(name, property.getGroup().getName());
        }

        //make copy, create name, add to driver data
        DriverProperty newProperty = (DriverProperty) property.clone();
        // The clone is renamed before fDriverData.add, so the add event that drives insert carries
        // the unique name; the node built here is only returned to the caller.
        newProperty.setName(name);
        
        //create tree node
        MIDNode newNode = new MIDNode(name, this, selectedNode.getType(), newProperty);
        
        //notify model of new copy
        fDriverData.add(newProperty);
        
        return newNode;
    }

    private MIDNode duplicateFunctionNode(MIDNode selectedNode) {
        // Same suffix search as for properties, e.g. "Init" becomes "Init1" unless that name
        // already exists in the group.
        int ii = 1;
        DriverFunction function = (DriverFunction) selectedNode.getUserData();

        //get new name for copy
        String name = function.getName() + ii++;
        DriverFunction existingFunction = fDriverData.getFunction(name, function.getGroup());
        while ( existingFunction != null ) {
            name = function.getName() + ii++;
            existingFunction = fDriverData.getFunction(name, function.getGroup());
        }

        //make copy, create name, add to driver data
        DriverFunction newFunction = (DriverFunction) function.clone();
        // Renamed before it is added to the model, so the tree node made by the resulting insert
        // shows the new name.
        newFunction.setName(name);
        
        //create tree node
        MIDNode newNode = new MIDNode(name, this, selectedNode.getType(), newFunction);
        
        //notify model of new copy
        fDriverData.add(newFunction);
        
        return newNode;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Node Removal Routines
    //
    ///////////////////////////////////////////////////////////////////////////
    public void remove( MIDNode selectedNode) {
        
        // Nodes with no user data, such as the root, Summary and the list nodes, cannot be deleted
        // and are ignored.
        if ((selectedNode == null) || (selectedNode.getUserData() == null)) {
            return;
        }
        switch ( selectedNode.getType() ) {
        case 4 :
        {
            DriverGroup group = (DriverGroup) selectedNode.getUserData();
            if (group != null) {
                // A group holding properties or functions needs a Yes before removal, since its
                // members go with it; an empty group is removed at once.
                if ((!group.getProperties().isEmpty()) ||
                    (!group.getFunctions().isEmpty())) {
                    int response = MJOptionPane.showConfirmDialog( tool.getBrowser().getFrame(),
                            "The "+group.getName()+" group contains properties and/or functions\n that will also be deleted.  Continue with group deletion?",
                            "Delete Group", MJOptionPane.YES_NO_OPTION, MJOptionPane.QUESTION_MESSAGE);
                    // Any answer other than Yes, including closing the dialog, leaves the group in
                    // place.
                    if ( response == MJOptionPane.YES_OPTION) {
                        fDriverData.remove( group );
                    }
                } else {
                    fDriverData.remove( group );
                }
            }
            break;
        }
        // Only the model is changed here; its remove event calls back into remove(DriverProperty)
        // to take the node out of the tree.
        case 5 : fDriverData.remove( (DriverProperty) selectedNode.getUserData() ); break;
        case 6 : fDriverData.remove( (DriverFunction) selectedNode.getUserData() ); break;
        } 
    }
    
    public void remove( DriverProperty property ) {
   
        // The node is found under the group's property list by comparing each child's property
        // name with compareTo, which is case-sensitive.
        MIDNode groupPropertyListNode = fGroupPropertyListNodes.get(property.getGroup().getName());
        MIDNode propertyNode = null;
        String name = property.getName();
        
        for ( int ii = 0; ii < groupPropertyListNode.getChildCount(); ii++ ) {
            propertyNode = (MIDNode) groupPropertyListNode.getChildAt(ii);
            DriverProperty nodeProp = (DriverProperty) propertyNode.getUserData();
            if ( nodeProp.getName().compareTo(name) == 0 ) {
                break;
            }
        }
        if ( propertyNode != null ) {
            postNodeRemovedEvent( groupPropertyListNode, propertyNode );
        }
    }

    public void remove( DriverFunction function ) {
        
        MIDNode groupFunctionListNode = fGroupFunctionListNodes.get(function.getGroup().getName());
        MIDNode functionNode = null;
        String name = function.getName();
        
        for ( int ii = 0; ii < groupFunctionListNode.getChildCount(); ii++ ) {
            functionNode = (MIDNode) groupFunctionListNode.getChildAt(ii);
            // Children whose user data is not a DriverFunction are skipped when matching names.
            if (functionNode.getUserData() instanceof DriverFunction) {
                DriverFunction nodeFunction = (DriverFunction) functionNode.getUserData();
                if ( nodeFunction.getName().compareTo(name) == 0 ) {
                    break;
                }
            }
        }
        if ( functionNode != null ) {
            postNodeRemovedEvent( groupFunctionListNode, functionNode );
        }
    }

    public void remove( DriverGroup group ) {

        // Taking the group node out removes its Properties and Functions children with it.
        MIDNode groupNode = fGroupNodes.get(group.getName());
        if ( groupNode != null ) {
            postNodeRemovedEvent( fGroupListNode, groupNode );
        }
        // All three table entries are dropped so the same name can be used again by a later
        // insert.
        fGroupNodes.remove(group.getName());
        fGroupPropertyListNodes.remove(group.getName());
        fGroupFunctionListNodes.remove(group.getName());
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Node Property Change Routines
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Updates the property name if the name has changed.
     */
    private void propertyNodeNameChanged( BrowserTreeNode selectedNode ) {
        // Runs after an inline edit; the node's label already holds the new text and the property
        // still has the old name.
        if ( selectedNode == null ) {
            return;
        }
        DriverProperty property = (DriverProperty) selectedNode.getUserData();
        String name = (String) selectedNode.getUserObject();

        // A case-only change, e.g. "volt" to "Volt", skips validation and re-sorting, since
        // sortNode compares names ignoring case and the node's place is unchanged.
        if ( !property.getName().equals(name) && property.getName().equalsIgnoreCase(name) ) {
            property.setName( new String(name) );
        } else {
            //test if node name is valid
            boolean ok = isValidPropertyName( name, property.getGroup(), true );
            // The node is moved to its sorted place before the property is renamed; a refused name
            // is undone by putting the old name back on the label and redrawing it.
            if ( ok ) {
                //sort and reposition this property node in proper order
                sortNode( selectedNode, true );
                property.setName( new String(name) );
            } else {
                selectedNode.setUserObject( new String(property.getName()) );
                postNodeUpdatedEvent( selectedNode );
            }
        }
    }

    private void functionNodeNameChanged( BrowserTreeNode selectedNode ) {
        if ( selectedNode == null ) {
            return;
        }
        DriverFunction function = (DriverFunction) selectedNode.getUserData();
        String name = (String) selectedNode.getUserObject();
        
        //test if node name is valid
        boolean ok = isValidFunctionName( name, function.getGroup(), true );
        if ( ok ) {
            //sort and reposition this function node in proper order
            sortNode( selectedNode, true );
            function.setName( new String(name) );
        } else {
            selectedNode.setUserObject( new String(function.getName()) );
            postNodeUpdatedEvent( selectedNode );
        }
    }

    private void groupNodeNameChanged( BrowserTreeNode selectedNode ) {
        if ( selectedNode == null ) {
            return;
        }
        DriverGroup group = (DriverGroup) selectedNode.getUserData();
        String name = (String) selectedNode.getUserObject();
        
        // Covers both an unchanged name and a case-only change: the name is taken as typed, with
        // no validation or re-sort.
        if (group.getName().equalsIgnoreCase(name)) {
            //case change, so we dont care
            group.setName(name);
            return;
        }
        //test if node name is valid
        boolean ok = isValidGroupName( name, true );
        if ( ok ) {
            //sort and reposition this group node in proper order
            boolean groupExpanded = false;
            boolean propertiesExpanded = false;
            boolean functionsExpanded = false;

            //check if nodes are expanded
            if (tool.getTreeView().isExpanded(new TreePath(selectedNode.getPath()))) {
                groupExpanded = true;
            }
            if (tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)selectedNode.getChildAt(0)).getPath()))) {
                propertiesExpanded = true;
            }
            if (tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)selectedNode.getChildAt(1)).getPath()))) {
                functionsExpanded = true;
            }

            //post the node removal and addition together
            sortNode( selectedNode, true );           
            

            //expand the nodes
            if (groupExpanded) {
                tool.getTreeView().expandPath(new TreePath(selectedNode.getPath()));
            }
            if (propertiesExpanded) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)selectedNode.getChildAt(0)).getPath()));
            }
            if (functionsExpanded) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)selectedNode.getChildAt(1)).getPath()));
            }

            // The group is renamed only after the tree has been re-sorted and its expansion
            // restored.
            group.setName( new String(name) );
        } else {
            selectedNode.setUserObject( new String(group.getName()) );
            postNodeUpdatedEvent( selectedNode );
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Utility Node Routines
    // 
    ///////////////////////////////////////////////////////////////////////////    
    /**
     * Sorts a node by alphabetical order.  Moves node to proper position
     */
    private void sortNode( BrowserTreeNode selectedNode, boolean action ) {
        // Moves the node by a remove and re-add, comparing labels without regard to case; the
        // action flag is handed to postNodeAddedEvent unchanged.
        if ( selectedNode == null ) {
            return;
        }
        // A node with no parent, such as the root, is left where it is.
        BrowserTreeNode parent = (BrowserTreeNode) selectedNode.getParent();
        if ( parent == null ) {
            return;
        }
        
        //check if new node must be added in corrected sorted location
        int numChild = parent.getChildCount();
        // numChild is counted while the node is still under its parent, which is why the scan
        // below stops at numChild-1.
        String selectedName = (String) selectedNode.getUserObject();
        
        //remove node
        postNodeRemovedEvent( selectedNode );

        //find where node should be added in sorted order
        int addIndex = numChild-1;
        // Worked example: siblings "Amp", "Freq" and "Volt" plus the renamed "Gain" give numChild
        // 4. The loop runs ii 0..2, which is the three siblings left once "Gain" is taken out.
        // "Gain" sorts at or before "Volt" at ii 2, so addIndex is 2. A name greater than every
        // sibling keeps addIndex at numChild-1.
        for ( int ii = 0; ii < numChild-1; ii++ ) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(ii);
            if ( selectedName.compareToIgnoreCase( (String) child.getUserObject() ) <= 0 ) {
                addIndex = ii;
                break;
            }
        }

        //add node
        postNodeAddedEvent( parent, selectedNode, action, addIndex );
    }

    
    ///////////////////////////////////////////////////////////////////////////
    //
    // Browser Client methods
    // 
    ///////////////////////////////////////////////////////////////////////////    
    @Override
    public JPanel getPanel( BrowserTreeNode selectedNode, BrowserTreeNode previousNode, BrowserTreeNode[] memberNodes) {
        // If the selected node is the same as the previous node, the cached panel is returned as
        // is, with no write-back and no refresh.
        if (selectedNode == previousNode) {
            return lastSelectedPanel;
        } else if ( previousNode != selectedNode ) {
            // The previous node gets its panel's edits before the selection changes, so switching
            // nodes never loses pending input.
            if ( lastSelectedNode != null && lastSelectedPanel != null ) {
                lastSelectedPanel.updateNode( lastSelectedNode );
            }
            lastSelectedNode = (MIDNode) selectedNode;
            // The node type is the array index, so only types 0 to 10 have a panel; each panel is
            // refreshed from the newly selected node.
            lastSelectedPanel = treeNodePanels[ lastSelectedNode.getType() ];
            lastSelectedPanel.updatePanel( lastSelectedNode );
        }
        return lastSelectedPanel;
    }
    
    public void addToolbarButtons(MJToolBar toolBar) {
        // Remove border from toolbar
        toolBar.setBorder(null);
        // The toolbar's border is cleared before the tool adds its own buttons.
        this.tool.addToolbarButtons(toolBar);
    }
    
    @Override
    public JMenu[] getMenus() {
        // Menus come from the tool, so the menu bar and the context items share its actions.
        return tool.getMenus();
    }
    
    public boolean defineRightClickMenuItems(BrowserTreeNode selectedNode, JPopupMenu popupMenu) {
        // With no node under the click, no menu is shown.
        if (selectedNode==null) {
            return false;
        }
        MIDNode sNode = (MIDNode) selectedNode;
        
        // Every item is tagged with the clicked node, including items this node type won't show,
        // so no item keeps a node from an earlier click.
        fAddGroupMenu.putClientProperty("ActualSelectedNode", selectedNode);
        fAddPropertyMenu.putClientProperty("ActualSelectedNode", selectedNode);
        fAddFunctionMenu.putClientProperty("ActualSelectedNode", selectedNode);
        fRenameMenu.putClientProperty("ActualSelectedNode", selectedNode);
        fDuplicateMenu.putClientProperty("ActualSelectedNode", selectedNode);
        fDeleteMenu.putClientProperty("ActualSelectedNode", selectedNode);

        // The root offers all three adds, types 1 and 2 get no menu at all, the Groups node adds
        // groups, list nodes add their own kind, and group nodes add properties or functions;
        // other types only get the items chosen by the flags below.
        switch (sNode.getType()) {
            case 0:
                popupMenu.add(fAddGroupMenu);
                popupMenu.add(fAddPropertyMenu);
                popupMenu.add(fAddFunctionMenu);
                break;
            case 2:
            case 1:
                return false;
            case 3:
                popupMenu.add(fAddGroupMenu);
                break;
            case 9:
            case 7:
                popupMenu.add(fAddPropertyMenu);
                break;
            case 10:
            case 8:
                popupMenu.add(fAddFunctionMenu);
                break;
            case 4:
                popupMenu.add(fAddPropertyMenu);
                popupMenu.add(fAddFunctionMenu);
                break;
            default: break;
        }

        // Rename, Duplicate and Delete depend on the node's own flags; Duplicate adds its own
        // separator only when no Rename item came just before it.
        if (sNode.isEditable()) {
            popupMenu.addSeparator();
            fRenameMenu.putClientProperty("ActualSelectedNode", selectedNode);
            popupMenu.add(fRenameMenu);
        }
        
        if (sNode.isCloneable()) {
            if (!sNode.isEditable()) {
                popupMenu.addSeparator();
            }
            fDuplicateMenu.putClientProperty("ActualSelectedNode", selectedNode);
            popupMenu.add(fDuplicateMenu);
        }

        if (sNode.isRemoveable()) {
            popupMenu.addSeparator();
            fDeleteMenu.putClientProperty("ActualSelectedNode", selectedNode);
            popupMenu.add(fDeleteMenu);
        }
        
        return true;
    }

    /**
     * A cancelled edit needs no work here; the label is reverted only for finished edits that fail
     * validation.
     */
    public void nodeEditingCanceled(ChangeEvent evt, BrowserTreeNode selectedNode) { }

    public void nodeEditingStopped(ChangeEvent event, BrowserTreeNode selectedNode) {
        // Only group (4), property (5) and function (6) nodes handle renames; other types ignore a
        // finished edit.
        switch (selectedNode.getType()) {
            case 4 : groupNodeNameChanged(selectedNode); break;
            case 5 : propertyNodeNameChanged(selectedNode); break;
            case 6 : functionNodeNameChanged(selectedNode); break;
         }
    }
    
    
    public ImageIcon getNodeIcon(BrowserTreeNode node) {
        // Each node supplies its own icon.
        return node.getIcon();
    }
    @Override
    public BrowserTreeNode getRootNode() {
        // This client hands its tree out through the model setDocument returns, so it supplies no
        // root node here.
        return null;
    }
    @Override
    public BrowserTreeNode[] getLevelOneNodes() {
        // No level-one nodes are supplied here either; the top-level nodes come from the model
        // built by loadDriverData.
        return null;
    }
    public String getToolboxVersion() {
        return null;
    }
    @Override
    public String getToolboxName() {
        // The same name is used as the help directory for every node in loadDriverData and insert.
        return "instrument";
    }
}
