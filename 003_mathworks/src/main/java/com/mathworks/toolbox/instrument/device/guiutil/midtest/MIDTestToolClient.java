package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.FunctionInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.FunctionSweepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.PropertyInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.PropertySweepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.SetupPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.StepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.StepPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileWriter;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.instrument.guiutil.ToolboxHelpRunnable;
import com.mathworks.toolbox.testmeas.browser.BaseBrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileReader;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeViewEditorListener;
import com.mathworks.toolbox.testmeas.guiutil.AboutWindow;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class defines all the events and their listeners for the MIDTestTool
 * browser: its menus, toolbar, tree nodes (the test root and its steps),
 * saving and loading of tests and running of tests.
 */
public class MIDTestToolClient extends BaseBrowserClient  implements MatlabListener,
	BrowserClient, ActionListener, WindowListener, TreeViewEditorListener, Runnable {
	
	// common static large gui objects
	public static ImageIcon startImage =
    	new ImageIcon(MIDTestTool.class.getResource(
    		"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/start.gif"));
    public static ImageIcon stopImage =
    	new ImageIcon(MIDTestTool.class.getResource(
    		"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/stop.gif"));
	public static ImageIcon propImage =
		new ImageIcon(MIDTestTool.class.getResource(
			"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/properties.gif"));
	public static ImageIcon fcnImage =
		new ImageIcon(MIDTestTool.class.getResource(
			"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/functions.gif"));
	public static ImageIcon sweepImage =
		new ImageIcon(MIDTestTool.class.getResource(
			"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/propertysweep.gif"));
	public static ImageIcon optionsImage =
		new ImageIcon(MIDTestTool.class.getResource(
			"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/preferences.gif"));
	public static ImageIcon upImage =
		new ImageIcon(MIDTestTool.class.getResource(
			"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/move_up.gif"));
	public static ImageIcon downImage =
		new ImageIcon(MIDTestTool.class.getResource(
			"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/move_down.gif"));
	public static ImageIcon deleteImage =
		new ImageIcon(MIDTestTool.class.getResource(
			"/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/delete.gif"));
	
	// Strings, int constants
    public static final String ACTION = "ACTION";
    public static final int ICHELP = 0;
    public static final int ICABOUT = 1;
    public static final int CLOSE = 2;
    public static final int RUN_THIS_STEP = 3;
    public static final int RUN_FROM_HERE = 4;
    public static final int TEST_OPTIONS = 5;
    public static final int START_TEST = 6;
    public static final int STOP_TEST = 7;
    public static final int EDIT_DRIVER = 8;
    public static final int DELETE_NODE = 9;
    public static final int RENAME_NODE = 10;
    public static final int DUPLICATE_NODE = 11;
	public static final int SAVE = 12;
	public static final int SAVE_AS = 13;
	public static final int OPEN = 14;
	public static final int NEW = 15;
	public static final int OPEN_FILENAME = 16;
	public static final int SAVE_AS_MCODE = 17;
	public static final int EXPORT = 18;
	public static final int PRINT_RESULTS = 19;
	public static final int SAVE_RESULTS = 20;
	public static final int SAVE_WITH_DRIVER = 21;
	public static final int UP = 22;
	public static final int DOWN = 23;
	public static final int DELETE = 24;
    public static final int RUN_THIS_STEP_RC = 25;
    public static final int RUN_FROM_HERE_RC = 26;
	
	public static CodeGenerator codeGenerator = null;
	
    // Run Mode
	public static final int RUN_ALL = 0;
    public static final int RUN_CURRENT = 1;

	// Fail Action
	public static final int CONTINUE = 0;
	public static final int RESET = 1;
    public static final int STOP = 2;
    public static final int STOP_RESET = 3;

    // Step Type
	public static final int PROPERTY_SWEEP = 0;
	public static final int PROPERTY_SET = 1;
	public static final int PROPERTY_GET = 2;
	public static final int FUNCTION = 3;
    public static final int FUNCTION_SWEEP = 4;
    public static final int ROOT = 5;
    /**
     * STEP_NAMES, SAVE_NAMES, STEP_ICONS and HELP_NAMES are indexed by step type 0 to 4 and must
     * keep the same order. ROOT (5) is outside the first three arrays, and
     * getBrowserDecorationLabel checks for ROOT before indexing.
     */
    public static final String[] STEP_NAMES = {"Properties Sweep","Set Property",
    	"Get Property","Function","Function Sweep"};
    /**
     * These are written as XML tag names in test files, so renaming one stops older files from
     * loading that step type.
     */
    public static final String[] SAVE_NAMES = {"PropertySweep","SetProperty",
    	"GetProperty","Function","FunctionSweep"};
    public static final ImageIcon[] STEP_ICONS = {MIDTestToolClient.sweepImage,
    	MIDTestToolClient.propImage,MIDTestToolClient.propImage,
    	MIDTestToolClient.fcnImage,MIDTestToolClient.sweepImage};
    public static final String[] HELP_NAMES = {"_sweep.html","_setproperty.html",
        	"_getproperty.html","_function.html","_starting.html"};

    // driver stuff
    protected String driverName = "";
    protected long driverLastModified = 0;
    protected Parser parser = null;
	
	// private member variables
    private BrowserTreeNode rootNode = new BrowserTreeNode("Unnamed test",this);
    private BrowserTreeNode selectedNode = rootNode;
    private BrowserTreeNode rightClickNode = null;
	private MIDTestTool midTester;
	private int runMode = RUN_ALL;
	private int failAction = CONTINUE;
	/**
	 * This default response string is saved with each test and in preferences, and can be edited
	 * in the test options.
	 */
	private String noErrorMessage = "+0,\"No error\"";
	private String numDoubleValues = "4";
	
	// top banner menus & buttons
	private JMenuItem saveMenuItem;
	private JMenuItem saveAsMCodeItem;
	private JMenuItem saveResultsWithDriverItem;
	private JMenuItem editMenuItem;
	private JMenuItem startMenuItem;
	private JMenuItem stopMenuItem;
	private JMenuItem exportMenuItem;
	private JMenuItem saveResultsMenuItem;
	private JMenuItem printResultsMenuItem;
	
	private MJButton startToolbarButton;
	private MJButton stopToolbarButton;
	private MJButton optionsToolbarButton;
	private MJButton upToolbarButton;
	private MJButton downToolbarButton;
	private MJButton deleteToolbarButton;
	
	// step panels
	private StepPanel stepPanel;
	private SetupPanel setupPanel;
	
	// right-click menu items
	private JMenuItem runThisStepOnly = new JMenuItem("Run this step only");
	private JMenuItem runFromHere = new JMenuItem("Run test starting from this step");
	private JMenuItem renameNode = new JMenuItem("Rename");
	private JMenuItem duplicateNode = new JMenuItem("Duplicate");
	private JMenuItem deleteNode = new JMenuItem("Delete");
	
	// file stuff
	private String fileNameWithPath = "";
	private String fileName = "";
	private Vector<String> recentFileNames = new Vector<String>();
	/**
	 * Bounds the recent-file list, the menu slots made in init and the File attributes read from
	 * preferences.
	 */
	private int numOfFileNamesToKeep = 4;
	private int numOfMenusInserted = 0;
	private Vector<JMenuItem> recentFileNameMenus = new Vector<JMenuItem>();
	
	// testing & test options stuff
	private boolean needToSave = false;
	/**
	 * These flags are static, so they are shared by every client instance.
	 */
	private static boolean needToClose = false;
	private static boolean isRunning = false;
	private MIDTestExecuter testExecuter = new MIDTestExecuter(this);
	private Vector<Object> testResultInfo = new Vector<Object>();
	private Vector<Object> variables = new Vector<Object>();
	
	// glass pane stuff
	private MIDGlassPane glassPane = null;
	private SaveTestWithDriverDialog saveTestWithDriverDialog = null;
	private boolean errorParsingDriver = false;
	private ToolboxHelpRunnable toolboxHelpRunnable = null;
	private CleanupRunnable cleanupRunnable = null;
	private int propSetCount = 0;


	// -----------------------------------------------------------------------
// ----------------------- BrowserClient methods ---------------------------
// -----------------------------------------------------------------------

	/**
	 * Sets up the ROOT node and the step panels.
	 * Links the right-click menu items and the recent file menu items.
	 * 
	 */
	public void init() {
		setupPanel = new SetupPanel(this,rootNode);
		rootNode.setPanel(setupPanel);
		rootNode.setType(ROOT);
		rootNode.setEditable(true);
		// The root uses the last help page. Steps use HELP_NAMES at their type index.
		rootNode.setHelpDirectoryAndPage("instrument","midtest_csh\\" + HELP_NAMES[4]);
		stepPanel = new StepPanel(this);
		initRightClickMenuItems();
		// One menu item is made per recent-file slot up front. All of them carry OPEN_FILENAME and
		// get their file name later.
		for (int i = 0; i < numOfFileNamesToKeep; i++) {
			JMenuItem temp = new JMenuItem();
			temp.putClientProperty(ACTION,new Integer(OPEN_FILENAME));
			recentFileNameMenus.addElement(temp);
		}
		Matlab.addListener(this);
	}
	
	
	/**
	 * Cleans up.
	 * 
	 */
	public void cleanup() {
    	getBrowserFrame().removeWindowListener(this);
    }


	// -----------------------------------------------------------------------
// ------------------- BrowserTreeDataProvider methods ---------------------
// -----------------------------------------------------------------------

    /**
     * There is no root tree node for this Browser
     * 
     */
    public BrowserTreeNode getRootNode() {
    	return null;
    }


    /**
     * There are no level one nodes for this Browser.
     * 
     */
    public BrowserTreeNode[] getLevelOneNodes() {
    	return null;
    }


	// -----------------------------------------------------------------------
// ------------------- BrowserTreeNodeListener methods ---------------------
// -----------------------------------------------------------------------

	/**
	 * Sets the MIDTestTool reference for this client.
	 * 
	 * @param midTester The MIDTestTool for which this client is operating
	 */
	public void setMIDTester(MIDTestTool midTester) {
		this.midTester = midTester;
	}


	/**
	 * Gets the currently selected node.
	 * 
	 * @return The currently selected node in the tree
	 */
	public BrowserTreeNode getSelectedNode() {
		return selectedNode;
	}


    /**
     * Gets the JPanel to display for the specified tree node.
     * 
     * @param selectedNode The node which is about to become selected
     * @param previousNode The previously selected node
     * @param allSelectedUserObjects
     * @return The panel to display for the new user selection
     */
    public JPanel getPanel(BrowserTreeNode selectedNode, BrowserTreeNode previousNode,
    	BrowserTreeNode[] allSelectedUserObjects) {
    	
    	// Selecting the node already shown only commits its panel and switches to the Settings
    	// tab. It returns null instead of a panel.
    	if (previousNode != null && previousNode.equals(selectedNode)) {
            selectedNode.updatePanel(false);
            // want to go to the Settings tab
            midTester.showSettingsTab();
    		return null;
    	} else if (previousNode == null ||
                previousNode.getType() == ROOT || selectedNode.getType() == ROOT) {
            selectedNode.updatePanel(true);
        } else {
            selectedNode.updatePanel(false);
        }
    	// Every step node shares the single StepPanel (see addStep), so the node being left is
    	// cleaned up before the panel is filled from the node being shown. Here selectedNode is
    	// the node being shown and previousNode the one being left.
    	if (previousNode != null && previousNode.getPanel() instanceof StepPanel) {
            ((StepPanel) previousNode.getPanel()).cleanup(previousNode);
        }
    	if (selectedNode.getPanel() instanceof StepPanel) {
            ((StepPanel) selectedNode.getPanel()).update(selectedNode);
        }
        this.selectedNode = selectedNode;
    	// Errors while updating the toolbar and decoration text are ignored.
    	try {
	        nodeSelected(selectedNode);
	        midTester.setBrowserDecorationText(getBrowserDecorationLabel(selectedNode),
	            selectedNode.getIcon());
	        
    	} catch (Exception e) {
    	}
    	
        return selectedNode.getPanel();
    }


    /**
     * Forces the panel for the given BrowserTreeNode to be displayed.
     * 
     * @param node
     */
    public void reClickOnNode(BrowserTreeNode node) {
    	getPanel(node,node,null);
    }


    /**
     * Enable or disable the toolbar buttons according to what is selected.
     * 
     * @param newlySelectedNode The node which is about to become selected
     */
    public void nodeSelected(BrowserTreeNode newlySelectedNode) {
    	// want to go to the Settings tab
        midTester.showSettingsTab();
		
		// clean up any current error messages
        postStatusBarUpdateEvent("");
        if (newlySelectedNode.getType() == ROOT) {
        	upToolbarButton.setEnabled(false);
        	downToolbarButton.setEnabled(false);
        	deleteToolbarButton.setEnabled(false);
        } else {
        	upToolbarButton.setEnabled(true);
        	downToolbarButton.setEnabled(true);
        	deleteToolbarButton.setEnabled(true);
        	int[] rows = midTester.getTreeSelectionRows();
        	if (rows == null) {return;}
        	// Only the first selected row is used. Row 0 is the root, so row 1 is the first step
        	// and cannot move up, and the last row cannot move down.
        	int row = rows[0];
        	if (row == 1) {
        		upToolbarButton.setEnabled(false);
        	} 
        	if (row == midTester.getTreeRowCount()-1) {
        		downToolbarButton.setEnabled(false);
        	}
        }
    }


    /**
     * Gets the text used as "Browser Decoration Text" in the BrowserFrame
     * for the given node.
     */
    public String getBrowserDecorationLabel(BrowserTreeNode node) {
        if (node.getType() == ROOT) {
            return node.getName();
        }
        // A FUNCTION node named "Check" gives "Check (Function Test Step)".
        return node.getName() + " ("+ STEP_NAMES[node.getType()] + " Test Step)";
    }


	// -----------------------------------------------------------------------
// ---------------- Step Addition/Update/Deletion methods ------------------
// -----------------------------------------------------------------------

    /**
     * Adds a step of the given type to the tree.
     */
	protected BrowserTreeNode addStep(int type) {
		return addStep(type,true,rootNode.getChildCount()+1);
	}


	/**
	 * Adds a node to the tree at the specific index given.
	 * 
	 * @param type The Type of node to add
	 * @param index The index where it should be added
	 * @return The node just added
	 */
	protected BrowserTreeNode addStep(int type,int index) {
    	return addStep(type,true,index);
	}


	/**
	 * Adds a node to the tree at the end of the existing tree.
	 * 
	 * @param type The Type of node to add
	 * @param selectTheNodeAfterAdding True if the node should be selected after add
	 * @return The node just added
	 */
	protected BrowserTreeNode addStep(int type, boolean selectTheNodeAfterAdding) {
		return addStep(type,selectTheNodeAfterAdding,rootNode.getChildCount()+1);
	}

	
    /**
     * Adds a step of the given type to the tree.
     * @param type The Type of node to add
     * @param selectTheNodeAfterAdding True if the node should be selected after add
     * @param index The index where the node should be added
     * @return The node just added
     */
    protected BrowserTreeNode addStep(int type,boolean selectTheNodeAfterAdding,int index) {
    	String nodeName = STEP_NAMES[type];
    	// No Set Property step can be added while the driver has no settable property. The user
    	// gets a status message and the method returns null.
    	if (nodeName.equals("Set Property") && propSetCount == 0) {
			postStatusBarUpdateEvent("Driver has no properties that can be set");
			return null;
		}
    	// Clears any earlier "no properties" message once a step is actually added.
    	postStatusBarUpdateEvent("");
        BrowserTreeNode temp = new BrowserTreeNode(nodeName,this);
        temp.setType(type);
        temp.setIcon(STEP_ICONS[type]);
        // All steps share one StepPanel. Per-step settings live in the StepInfo user data created
        // below.
        temp.setPanel(stepPanel);
        temp.setUserData(createUserData(type));
        temp.setEditable(true);
        temp.setHelpDirectoryAndPage("instrument","midtest_csh\\" + HELP_NAMES[type]);
        postNodeAddedEvent(rootNode,temp,selectTheNodeAfterAdding,index);
        stepPanel.cleanupLowerPanel(temp);
        needToSave = true;
        return temp;
    }
    
    
    protected void duplicateStep(BrowserTreeNode nodeToDuplicate) {
    	BrowserTreeNode node = addStep(nodeToDuplicate.getType(),false);
    	stepPanel.duplicateNode(node,nodeToDuplicate);
    	// The copy was added without selecting it, so the original node is selected again.
    	postNodeSelectedEvent(nodeToDuplicate);
    }
    
    
    protected void moveStep(BrowserTreeNode nodeToMove, int newIndex) {
    	postNodeRemovedEvent(rootNode,nodeToMove);
    	postNodeAddedEvent(rootNode,nodeToMove,true,newIndex);
    }
    
    
    protected StepInfo createUserData(int type) {
    	switch (type) {
    		case PROPERTY_SWEEP:
    			return new PropertySweepInfo();
    		case PROPERTY_SET:
    			return new PropertyInfo(STEP_NAMES[PROPERTY_SET]);
    		case PROPERTY_GET:
    			return new PropertyInfo(STEP_NAMES[PROPERTY_GET]);
    		case FUNCTION:
    			return new FunctionInfo();
    		case FUNCTION_SWEEP:
    			return new FunctionSweepInfo();
    	}
    	return null;
    }
    

    protected void moveStepUp(BrowserTreeNode nodeToMove, int newIndex) {
    	postNodeRemovedEvent(rootNode,nodeToMove);
    	// The node is removed and then re-added one index earlier. A node at index 3 goes to index
    	// 2. moveStepDown mirrors this with newIndex+1.
    	postNodeAddedEvent(rootNode,nodeToMove,true,newIndex-1);
    	needToSave = true;
    }
    
    
    protected void moveStepDown(BrowserTreeNode nodeToMove, int newIndex) {
    	postNodeRemovedEvent(rootNode,nodeToMove);
    	postNodeAddedEvent(rootNode,nodeToMove,true,newIndex+1);
    	needToSave = true;
    }
    

    /**
     * Deletes the given node.
     * 
     * @param node The node to remove
     */
    protected void removeStep(BrowserTreeNode node) {
   		// The previous sibling is looked up before removal, while the node is still in the tree.
   		// Removing the first step selects the root instead.
   		BrowserTreeNode temp = (BrowserTreeNode) rootNode.getChildBefore(node);
        postNodeRemovedEvent(rootNode,node);
        if (temp != null) {
            postNodeSelectedEvent(temp);
        } else {
            postNodeSelectedEvent(rootNode);
        }
       	needToSave = true;
    }


// -----------------------------------------------------------------------
// ------------------------- utility methods --------------------------
// -----------------------------------------------------------------------


	/**
	 * Updates the name of the specified node.
	 * @param node Node to update
	 * @param newName New name for the node
	 */
	public void updateNodeName(BrowserTreeNode node, String newName) {
		node.setName(newName);
    	postNodeUpdatedEvent(node);
    	midTester.setBrowserDecorationText(getBrowserDecorationLabel(node),node.getIcon());
	}


	/**
	 * Tool tips are not needed for this browser.
	 */
	public String getToolTipString(BrowserTreeNode node) {
		return null;
	}


	/**
	 * Names the test without marking it as changed.
	 * 
	 * @param name Name of the test
	 */
	public void createEmptyTest(String name) {
		setupPanel.updateNameField(name);
		updateNodeName(rootNode,name);
		setupPanel.resetDirtyFlag();
	}


    /**
     * Defines which menu items or menu groups will be available when the user
     * right clicks the given node.
     * 
     * @param rightClickNode Node which has been right-clicked
     * @param rightClickMenu Popup menu to define
     * @return True if the popup menu should be displayed
     */
    public boolean defineRightClickMenuItems(BrowserTreeNode rightClickNode,
        JPopupMenu rightClickMenu) {
        
        // Kept so the right-click actions know their target. Each of those actions clears it after
        // use.
        this.rightClickNode = rightClickNode;

        switch(rightClickNode.getType()) {
            case ROOT:
                rightClickMenu.add(renameNode);
                break;
            default:
                rightClickMenu.add(runThisStepOnly);
                rightClickMenu.add(runFromHere);
                rightClickMenu.addSeparator();
                rightClickMenu.add(renameNode);
                rightClickMenu.add(duplicateNode);
                rightClickMenu.addSeparator();
                rightClickMenu.add(deleteNode);
                break;
        }
        return true;
    }


	/**
	 * Assign corresponding icons to each node.
	 * 
	 * @param node Node to get icon for
	 */
    public ImageIcon getNodeIcon(BrowserTreeNode node) {
    	return node.getIcon();
    }


	// -----------------------------------------------------------------------
// ------------------------- initialization methods --------------------------
// -----------------------------------------------------------------------

    /**
     * Initializes the right click menu items.
     */
    private void initRightClickMenuItems() {
        runThisStepOnly.addActionListener(this);
        runThisStepOnly.putClientProperty(ACTION,new Integer(RUN_THIS_STEP_RC));
        runFromHere.addActionListener(this);
        runFromHere.putClientProperty(ACTION,new Integer(RUN_FROM_HERE_RC));
        renameNode.addActionListener(this);
        renameNode.putClientProperty(ACTION,new Integer(RENAME_NODE));
        duplicateNode.addActionListener(this);
        duplicateNode.putClientProperty(ACTION,new Integer(DUPLICATE_NODE));
        deleteNode.addActionListener(this);
        deleteNode.putClientProperty(ACTION,new Integer(DELETE_NODE));
    }


    /**
     * Sets the Frame-based menus from the file menu.
     * 
     * @param menuName The name of the menu that is being selected
	 * @param menuReference The menu that is about to be displayed
	 * @param newlySelectedNode Node that is is selected when the menu is clicked
     */
    public void menuSelected(String menuName, javax.swing.JMenu menuReference,
    	BrowserTreeNode newlySelectedNode) {
    		

    	if (!menuName.equals("File")) {return;}
    	if ((driverName != null) && !driverName.equals("")) {
    		editMenuItem.setEnabled(true);
    	} else {
    		editMenuItem.setEnabled(false);
    	}
    	saveMenuItem.setEnabled(needToSave());
    	exportMenuItem.setEnabled(midTester.hasOutputText());
    	saveResultsMenuItem.setEnabled(midTester.hasOutputText());
    	printResultsMenuItem.setEnabled(midTester.hasOutputText());
    	saveAsMCodeItem.setEnabled(setupPanel.okToRunTest());
    	saveResultsWithDriverItem.setEnabled(setupPanel.okToRunTest());
    	
    	if (recentFileNames.size() == 0) {return;}
    	updateFileNameMenus(menuReference);
    }


	/**
	 * Updates the File->(most recent files) menu item as the test is loaded/saved/closed.
	 * 
	 * @param fileMenu The menu to update
	 */
	private void updateFileNameMenus(JMenu fileMenu) {	
		
		// remove any non-existant files first
		for (int i = (recentFileNames.size() - 1); i >= 0; i--) {
			// The loop walks backwards so removeElementAt does not shift entries that have not
			// been checked yet.
			File f = new File(recentFileNames.elementAt(i));
			if (!f.exists()) {recentFileNames.removeElementAt(i);}
		}

    	
		// if haven't inserted a file name yet before.
		if ((numOfMenusInserted == 0) && (recentFileNames.size() > 0)) {
    		// On the first insertion a separator is added just above Close. Recent-file entries
    		// are then inserted above that separator, in list order.
    		fileMenu.insertSeparator(fileMenu.getItemCount()-1);
    	}
		
    	// if atleast one more menu needs to be added, add it !!
    	if (numOfMenusInserted < recentFileNames.size()) {
    		// add all the menu items
    		for (int i = numOfMenusInserted; i < recentFileNames.size(); i++) {
        		// The menu items are the fixed slots made in init and reused. Their text and
        		// FILENAME property are refreshed below on every update.
        		JMenuItem tempMenu = recentFileNameMenus.elementAt(i);
        		tempMenu.removeActionListener(this);
        		tempMenu.addActionListener(this);
        		fileMenu.add(tempMenu,(fileMenu.getItemCount()-2));
    		}
    	}
    	
    	// decrease if any removed
    	if (numOfMenusInserted > recentFileNames.size()) {
    		int numberMenusToRemove = numOfMenusInserted - recentFileNames.size();
    		// remove those many numbers of items
    		for (int i = 0; i < numberMenusToRemove; i++) {
        		fileMenu.remove(fileMenu.getItemCount()-3);
    		}
    		if (recentFileNames.size() == 0) {
    			fileMenu.remove(fileMenu.getItemCount()-2);
    		}
    	}
    	
    	for (int i = 0; i < recentFileNames.size(); i++) {
    		JMenuItem tempMenuItem = recentFileNameMenus.elementAt(i);
    		String fileNameWithPath = recentFileNames.elementAt(i);
    		// OPEN_FILENAME in actionPerformed reads this property to know which file to open.
    		tempMenuItem.putClientProperty("FILENAME",fileNameWithPath);
    		tempMenuItem.setText((i+1) + ": " + getFileNameMenuName(fileNameWithPath));
    	}
    	numOfMenusInserted = recentFileNames.size();
	}


	/**
	 * Create a small file name for a menu item.
	 * 
	 * @param path The path to convert to a small String
	 * @return The shortened version of the path
	 */
	private String getFileNameMenuName(String path) {
		// Paths of 25 characters or more are cut to 25 characters. A 40-character path keeps its
		// first 3 and last 19 characters with "..." between them (3 + 3 + 19 = 25).
		if (path.length() < 25) {return path;}
		return (path.substring(0,3) + "..." + path.substring(path.length()-19));
	}


	/**
	 * Gets an array of the "File", "Run" and "Help" Menus.
	 * 
     * @return JMenu[] containing the File, Run and Help JMenus
     */
    public JMenu[] getMenus() {

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
    	
        JMenuItem newMenuItem = new JMenuItem("New");
        JMenuItem openMenuItem = new JMenuItem("Open...");
        saveMenuItem = new JMenuItem("Save");
        JMenuItem saveAsMenuItem = new JMenuItem("Save As...");
        saveAsMCodeItem = new JMenuItem("Save Test as MATLAB-Code...");
        saveResultsWithDriverItem = new JMenuItem("Save Test as Driver Function...");
        editMenuItem = new JMenuItem("Edit MATLAB Instrument Driver...");
        JMenuItem prefMenuItem = new JMenuItem("Test Preferences...");
        exportMenuItem = new JMenuItem("Export Test Results...");
        saveResultsMenuItem = new JMenuItem("Save Test Results...");
        printResultsMenuItem = new JMenuItem("Print Test Results...");
        JMenuItem closeMenuItem = new JMenuItem("Close");
     
    	fileMenu.add(newMenuItem);
    	fileMenu.add(openMenuItem);
    	fileMenu.addSeparator();
    	fileMenu.add(saveMenuItem);
    	fileMenu.add(saveAsMenuItem);
    	fileMenu.add(saveAsMCodeItem);
    	fileMenu.add(saveResultsWithDriverItem);
    	fileMenu.addSeparator();
    	fileMenu.add(editMenuItem);
    	fileMenu.addSeparator();
    	fileMenu.add(prefMenuItem);
    	fileMenu.addSeparator();
    	fileMenu.add(exportMenuItem);
    	fileMenu.add(saveResultsMenuItem);
    	fileMenu.add(printResultsMenuItem);
    	fileMenu.addSeparator();
        fileMenu.add(closeMenuItem);
        editMenuItem.setEnabled(false);
        exportMenuItem.setEnabled(false);
        saveResultsMenuItem.setEnabled(false);
        printResultsMenuItem.setEnabled(false);
        
        newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
    		java.awt.event.KeyEvent.CTRL_MASK));
    	openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
    		java.awt.event.KeyEvent.CTRL_MASK));
    	saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
    		java.awt.event.KeyEvent.CTRL_MASK));
    	
   	    newMenuItem.putClientProperty(ACTION,new Integer(NEW));
	    newMenuItem.addActionListener(this);
	    openMenuItem.putClientProperty(ACTION,new Integer(OPEN));
	    openMenuItem.addActionListener(this);
	    saveMenuItem.putClientProperty(ACTION,new Integer(SAVE));
	    saveMenuItem.addActionListener(this);
	    saveAsMenuItem.putClientProperty(ACTION,new Integer(SAVE_AS));
	    saveAsMenuItem.addActionListener(this);
	    saveAsMCodeItem.putClientProperty(ACTION,new Integer(SAVE_AS_MCODE));
	    saveAsMCodeItem.addActionListener(this);
	    saveResultsWithDriverItem.putClientProperty(ACTION,new Integer(SAVE_WITH_DRIVER));
	    saveResultsWithDriverItem.addActionListener(this);
	    editMenuItem.putClientProperty(ACTION,new Integer(EDIT_DRIVER));
	    editMenuItem.addActionListener(this);
	    prefMenuItem.putClientProperty(ACTION,new Integer(TEST_OPTIONS));
	    prefMenuItem.addActionListener(this);
	    exportMenuItem.putClientProperty(ACTION,new Integer(EXPORT));
	    exportMenuItem.addActionListener(this);
	    printResultsMenuItem.putClientProperty(ACTION,new Integer(PRINT_RESULTS));
	    printResultsMenuItem.addActionListener(this);
	    saveResultsMenuItem.putClientProperty(ACTION,new Integer(SAVE_RESULTS));
	    saveResultsMenuItem.addActionListener(this);
	    closeMenuItem.putClientProperty(ACTION,new Integer(CLOSE));
	    closeMenuItem.addActionListener(this);

		JMenu runMenu = new JMenu("Run");
		runMenu.setMnemonic(KeyEvent.VK_R);
		
        startMenuItem = new JMenuItem("Start");
        stopMenuItem = new JMenuItem("Stop");
        runMenu.add(startMenuItem);
        runMenu.add(stopMenuItem);
        stopMenuItem.setEnabled(false);

    	startMenuItem.putClientProperty(ACTION,new Integer(START_TEST));
	    startMenuItem.addActionListener(this);
    	stopMenuItem.putClientProperty(ACTION,new Integer(STOP_TEST));
	    stopMenuItem.addActionListener(this);


		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
        JMenuItem helpMenuItem = new JMenuItem("Instrument Control Toolbox");
        JMenuItem aboutMenuItem = new JMenuItem("About Instrument Control Toolbox");
        helpMenu.add(helpMenuItem);
        helpMenu.addSeparator();
        helpMenu.add(aboutMenuItem);
 
    	helpMenuItem.putClientProperty(ACTION,new Integer(ICHELP));
        helpMenuItem.addActionListener(this);
        aboutMenuItem.putClientProperty(ACTION,new Integer(ICABOUT));        
	    aboutMenuItem.addActionListener(this);

		JMenu[] menus = {fileMenu,runMenu,helpMenu};
        return menus;
    }


	public JMenuItem getHelpMenuItem() {
        return new JMenuItem("Instrument Control Toolbox");
	}


	public JMenuItem getAboutMenuItem() {
		return new JMenuItem("About Instrument Control");
	}


	/**
	 * Adds the toolbar buttons.
	 * 
	 * @param toolbar The toolbar to add buttons to
	 */
	public void addToolbarButtons(MJToolBar toolbar) {
		toolbar.setBorder(null);
		startToolbarButton = createToolbarButton(startImage,"Start");
		stopToolbarButton = createToolbarButton(stopImage,"Stop");
		optionsToolbarButton = createToolbarButton(optionsImage,"Configure Test Preferences");
		upToolbarButton = createToolbarButton(upImage,"Up");
		downToolbarButton = createToolbarButton(downImage,"Down");
		deleteToolbarButton = createToolbarButton(deleteImage,"Delete");
		stopToolbarButton.setEnabled(false);
		upToolbarButton.setEnabled(false);
		downToolbarButton.setEnabled(false);
		deleteToolbarButton.setEnabled(false);
		
		startToolbarButton.putClientProperty(ACTION,new Integer(START_TEST));
		startToolbarButton.addActionListener(this);
		stopToolbarButton.putClientProperty(ACTION,new Integer(STOP_TEST));
		stopToolbarButton.addActionListener(this);
		optionsToolbarButton.putClientProperty(ACTION,new Integer(TEST_OPTIONS));
		optionsToolbarButton.addActionListener(this);
		upToolbarButton.putClientProperty(ACTION,new Integer(UP));
		upToolbarButton.addActionListener(this);
		downToolbarButton.putClientProperty(ACTION,new Integer(DOWN));
		downToolbarButton.addActionListener(this);
		deleteToolbarButton.putClientProperty(ACTION,new Integer(DELETE));
		deleteToolbarButton.addActionListener(this);
		
		toolbar.add(startToolbarButton);
		toolbar.add(stopToolbarButton);
		toolbar.addSeparator();
		toolbar.add(optionsToolbarButton);
		toolbar.addSeparator();
		toolbar.add(upToolbarButton);
		toolbar.add(downToolbarButton);
		toolbar.add(deleteToolbarButton);
	}


	/**
	 * Override the version method in BrowserClient.
	 */
	public String getToolboxVersion() {
		// Drops the first eight characters of the jar version string.
		return Instrument.jarVersion().substring(8);
	}

	
	public String getToolboxName() {
		return "Instrument Control Toolbox";
	}


	// -----------------------------------------------------------------------
// --------------------------- Listener methods ------------------------
// -----------------------------------------------------------------------

	/**
	 * Handles actions for the MIDTestTool menus, toolbar and right-click menu.
	 */
	public void actionPerformed(ActionEvent e) {
		JComponent source = (JComponent) e.getSource();
		// Every source must carry an Integer ACTION client property. The action constants must
		// stay distinct, because this switch dispatches on them.
		int action = ((Integer) source.getClientProperty(ACTION)).intValue();

		switch (action) {
		
		    // Help Menu
		    case ICHELP:
		    	if (toolboxHelpRunnable == null) {
		    		toolboxHelpRunnable = new ToolboxHelpRunnable();
		    	}
		    	Matlab.whenMatlabReady(toolboxHelpRunnable);
		    	break;
		    case ICABOUT:
		    	AboutWindow a = new AboutWindow(1,
		    		getBrowserFrame());
		        break;

		    case CLOSE:
		    	closeWindow();
			    break;

		    // rc items
			case RUN_THIS_STEP:
				// The toolbar and menu forms act on the selected node. The _RC forms below act on
				// the right-clicked node and then clear it.
				int nodeIndex = rootNode.getIndex(selectedNode);
				start(nodeIndex,nodeIndex);
				break;
			case RUN_FROM_HERE:
				start(rootNode.getIndex(selectedNode),
					rootNode.getChildCount()-1);
				break;
    		case TEST_OPTIONS:
    			TestOptionsDialog opt = new TestOptionsDialog(this,runMode,
    				failAction,noErrorMessage,numDoubleValues);
    			opt.showAsDialog(getBrowserFrame());
    			break;
    		case START_TEST:
    			start();
    			break;
    		case STOP_TEST:
    			stop();
    			break;
    		case EDIT_DRIVER:
    			MIDTool.openDocument(driverName);
				break;
    		case DELETE_NODE:
    			removeStep(rightClickNode);
    			rightClickNode = null;
    			break;
    		case RENAME_NODE:
    			midTester.editNode(rightClickNode);
    			rightClickNode = null;
    			break;
    		case DUPLICATE_NODE:
    			duplicateStep(rightClickNode);
    			rightClickNode = null;
    			break;
    		case SAVE:
				save();
				break;
			case SAVE_AS:
				saveas();
				break;
			case OPEN:
				load();
				break;
			case NEW:
				newTest();
				break;
			case OPEN_FILENAME:
				if (newTest() == JOptionPane.CANCEL_OPTION) {break;}
				showGlassPane(true);
				fileNameWithPath = (String) source.getClientProperty("FILENAME");
				fileName = new File(fileNameWithPath).getName();
				loadTest();
				// The glass pane is hidden here only when the setup panel does not need to create
				// an object.
				if (!setupPanel.needToCreateObject()) {
					showGlassPane(false);	
				}
				break;
			case SAVE_AS_MCODE:
				generateMCode();
				break;
			case EXPORT:
				MIDTestExporter exporter = new MIDTestExporter(testResultInfo,variables);
				exporter.showAsDialog(getBrowserFrame());
				break;
			case PRINT_RESULTS:
				midTester.printOutput();
				break;
			case SAVE_RESULTS:
				midTester.saveOutput();
				break;
			case SAVE_WITH_DRIVER:
				saveDriverMethodCode();
				break;
			case UP:
				moveStepUp((BrowserTreeNode) midTester.getSelectedTreePath().getLastPathComponent(),midTester.getSelectedTreePathIndex());
				break;
			case DOWN:
				moveStepDown((BrowserTreeNode) midTester.getSelectedTreePath().getLastPathComponent(),midTester.getSelectedTreePathIndex());
				break;
			case DELETE:
				removeStep((BrowserTreeNode) midTester.getSelectedTreePath().getLastPathComponent());
				break;
            case RUN_THIS_STEP_RC:
                int i = rootNode.getIndex(rightClickNode);
                start(i,i);
                rightClickNode = null;
                break;
            case RUN_FROM_HERE_RC:
                start(rootNode.getIndex(rightClickNode),rootNode.getChildCount()-1);
                rightClickNode = null;
                break;
		}
	}


    public void windowActivated(WindowEvent e) {
    	if ((driverName != null) && !driverName.equals("")) {
    		if (hasDriverUpdated()) {
    			// The reload question is queued with invokeLater rather than asked inside the
    			// activation handler. run() then shows the dialog after this event has been
    			// handled.
    			EventQueue.invokeLater(this);
    		}
    	}
    }


    public void windowDeactivated(WindowEvent e) {
    	if (selectedNode != rootNode) {stepPanel.cleanupLowerPanel(selectedNode);}
    }


    /**
     * Asks the user whether to reload the driver after it has been modified.
     */
    public void run() {
    	int i = TMStringUtil.confirm(getBrowserFrame(),
    		"Update MATLAB Instrument Driver Testing Tool",
    		"The driver has been modified. Would you like to reload the driver?");
    	// Any answer other than NO_OPTION reloads the driver.
    	if (i == JOptionPane.NO_OPTION) {return;}
    	// The old parser is released before setDriverName builds a new one. Every step is then
    	// flagged, because its stored choices were made against the previous driver.
    	parser.dispose();
    	parser = null;
    	setDriverName(driverName);
    	// mark that they need to update
    	for (int j = 0; j < rootNode.getChildCount(); j++) {
    		StepInfo info = (StepInfo)
    			((BrowserTreeNode) rootNode.getChildAt(j)).getUserData();
    		info.setNeedsToUpdate(true);
    	}
    	if (selectedNode == rootNode) {return;}
    	stepPanel.updateAfterDriverReload(selectedNode);
    }


    /**
     * Updates the test options and marks the test as changed if they differ.
     */
    protected void updateTestOptions(int mode, int failAction, 
    	String errMessage, String doubleValues) {
		// The settings are compared only while the test is still clean. This method only ever sets
		// the flag, never clears it.
		if (!needToSave) {
			if ((this.runMode != mode) ||
				(this.failAction != failAction) ||
				(!this.noErrorMessage.equals(errMessage)) ||
				(!this.numDoubleValues.equals(doubleValues))) {
					needToSave = true;
			}
    	}
    	this.runMode = mode;
    	this.failAction = failAction;
    	this.noErrorMessage = errMessage;
    	this.numDoubleValues = doubleValues;
    }


	public void windowOpened(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}


	/**
	 * Closes the tool.
	 * 
	 * @param e The WindowEvent calling this function
	 */
	public void windowClosing(WindowEvent e) {
	    closeWindow();
	}


	/**
	 * Repeat of the action performed for the close menu item. This is not in
	 * the actionPerformed() method so it can be called from the windowClosing()
	 * method.
	 */
	private void closeWindow() {
		// A disabled Start item means a test is running. Closing is deferred: needToClose is set,
		// the test is stopped, and checkClose finishes the close later.
		if (!startMenuItem.isEnabled()) {
			needToClose = true;
			stop();
			return;
		}
	    if (needToSave()) {
    		int i = askUserIfWantToSave();
    		// Yes saves and continues (a save cancelled or failed cancels the close), Cancel cancels
    		// the close, and any other answer closes without saving.
    		if (i == JOptionPane.YES_OPTION) {save();}
    		if (i == JOptionPane.CANCEL_OPTION || (i == JOptionPane.YES_OPTION && needToSave())) {return;}
    	}
	    if (parser != null) {parser.dispose();}
	    midTester.closeWindow();
	    setupPanel.cleanup();
	    stepPanel.cleanup();
	    // The generator is static and shared. It is cleared here so the next tool builds one bound
	    // to its own client.
	    codeGenerator = null;
	    Matlab.removeListener(this);
	    if (cleanupRunnable == null) {
	    	cleanupRunnable = new CleanupRunnable();
	    }
	    // The MATLAB-side cleanup runs through whenMatlabReady on the MATLAB thread, after the
	    // Java side has been torn down.
	    Matlab.whenMatlabReady(cleanupRunnable);
	}


	/**
	 * Closes the window if closing was requested while a test was running.
	 */
	public void checkClose() {
		if (needToClose) {closeWindow();}
	}
	
	
	/**
	 * Asks the user whether to save the changed test when MATLAB is closing.
	 */
	public void matlabEvent(MatlabEvent matlabEvent) {
		if (matlabEvent.getEventType() != 1) {return;}
		if (!needToSave()) {return;}
		if (TMStringUtil.confirm(getBrowserFrame(), "Save Test File",
		"Save changes to the test?") == JOptionPane.YES_OPTION) {
			save();																	  
		}
	}


	// -----------------------------------------------------------------------
// ---------------------------- XML methods  -------------------------
// -----------------------------------------------------------------------

	/**
	 * Clears the current test, asking the user to save changes first.
	 * 
	 * @return the option selected by the user, or 0 if nothing needed saving
	 */
	public int newTest() {
		int i = 0;
		if (needToSave()) {
			i = askUserIfWantToSave();
    		switch(i) {
    			case JOptionPane.YES_OPTION:
    				save();
    				// A save that was cancelled or failed keeps the test, as Cancel does.
    				if (needToSave()) {return JOptionPane.CANCEL_OPTION;}
    				break;
	    		case JOptionPane.CANCEL_OPTION:
	    			// On cancel nothing is cleared, and the caller receives CANCEL_OPTION.
	    			return i;
    		}
    	}
    	// Always removes child 0 until none are left, so removal never skips over shifting
    	// indices.
    	while (rootNode.getChildCount() > 0) {
    		postNodeRemovedEvent(rootNode,(BrowserTreeNode) rootNode.getChildAt(0));
    	}
    	postNodeSelectedEvent(rootNode);
	    setupPanel.reset();
	    midTester.reset();
	    midTester.clearOutput();
	    fileNameWithPath = "";
	    fileName = "";
	    needToSave = false;
	    driverName = "";
	    // Cleared together with the driver name so a later timestamp comparison never uses the old
	    // driver's date.
	    driverLastModified = 0;
	    return i;
	}


	public void save() {
		// With no file yet, a Save dialog picks one. Otherwise the existing path is checked for
		// write permission, and any new path returned from that check replaces it.
		if (fileNameWithPath.equals("")) {
			if (!ICSaveDialog.save(".xml",
				"Save MATLAB Instrument Driver Test File",
				"MATLAB Instrument Driver Test File (*.xml)",
				getBrowserFrame())) {return;}
			fileNameWithPath = ICSaveDialog.getFileNameWithPath();
			fileName = ICSaveDialog.getFileName();
		} else {
			// Clears the path left by an earlier dialog, so only a path chosen in this check
			// replaces the current one.
			ICSaveDialog.reset();
			if (!ICSaveDialog.checkFilePermissions(
				fileNameWithPath,".xml",
				"Save MATLAB Instrument Driver Test File",
				"MATLAB Instrument Driver Test File (*.xml)",
				getBrowserFrame())) {return;}
				
			if (!ICSaveDialog.getFileNameWithPath().equals("")) {
				fileNameWithPath = ICSaveDialog.getFileNameWithPath();
				fileName = ICSaveDialog.getFileName();
			}
		}
		saveTest();
	}


	public void saveas() {
		if (setupPanel.getDriverName() == null || setupPanel.getDriverName().length() == 0) {
			MJOptionPane.showMessageDialog(setupPanel,
			"You must specify a driver to save the test.", "Invalid Driver",
			JOptionPane.ERROR_MESSAGE);
			return;
		}
        if (!ICSaveDialog.save(".xml",
			"Save MATLAB Instrument Driver Test File",
			"MATLAB Instrument Driver Test File (*.xml)",
			getBrowserFrame())) {return;}
           
        fileNameWithPath = ICSaveDialog.getFileNameWithPath();
	    fileName = ICSaveDialog.getFileName();
	    saveTest();
	}


	/**
	 * Saves all components of the MIDTestTool file.
	 */
	private void saveTest() {
		// The recent-file list is updated before writing, so a save moves this file to the top of
		// the File menu.
		updateMostRecentFileNamesList();
		MIDTestToolFileWriter writer = null;
		if (!fileNameWithPath.equals("")) {
	    	writer = new MIDTestToolFileWriter(fileNameWithPath);
		}
		Element testOptions = writer.addNode("TestOptions");
		writer.addNode(testOptions,"RunMode",String.valueOf(runMode));
		writer.addNode(testOptions,"FailAction",String.valueOf(failAction));
		writer.addNode(testOptions,"NoErrorMessage",noErrorMessage);
		writer.addNode(testOptions,"NumDoubleValues",numDoubleValues);
		
		// output panel options
		Element output = writer.addNode("OutputPanel");
		writer.addNode(output,"Verbosity",midTester.getOutputVerbosity());
		
		// root info
		Element rootElement = writer.addNode("Root");
		setupPanel.save(writer,rootElement);
		// The shared step panel is committed into the selected node before the steps are written,
		// so unsaved field edits are included.
		if (selectedNode != this.rootNode) {
			stepPanel.cleanupLowerPanel(selectedNode);
		}
		
		// add all the non-root nodes
		Element steps = writer.addNode("Steps");
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			BrowserTreeNode node = (BrowserTreeNode) rootNode.getChildAt(i);
			int type = node.getType();
			// Each step is written under the SAVE_NAMES tag for its type, in tree order. loadTest
			// maps the same tags back to types, so the two must match.
			Element temp = writer.addNode(steps,SAVE_NAMES[type]);
			stepPanel.save(writer,temp,node);
		}
		writer.saveToFile();
		resetDirtyFlag();
	}


	/**
	 * Lets the user choose a test file and loads it.
	 */
	public void load() {
		// The chosen path is held aside and the current one restored while newTest runs, so its
		// save prompt names and saves the test being replaced; the chosen path is put back only
		// afterwards.
		String currentPath = fileNameWithPath;
		if (launchLoadDialog() == 1) {return;}
		showGlassPane(true);
		String chosenPath = fileNameWithPath;
		fileNameWithPath = currentPath;
		fileName = new File(fileNameWithPath).getName();
		if (newTest() == JOptionPane.CANCEL_OPTION) {
			showGlassPane(false);
			return;
		}
		fileNameWithPath = chosenPath;
		fileName = new File(fileNameWithPath).getName();
		loadTest();
		if (!setupPanel.needToCreateObject()) {
			showGlassPane(false);
		}
	}


	/**
	 * Method used by MIDTestTool to load a test file as determined by the
	 * command line argument.
	 * 
	 * @param fileNameWithPath Name of file to load
	 */
	public void loadTest(String fileNameWithPath) {
		// Failures while showing or hiding the glass pane do not stop the file from loading.
		try {
			showGlassPane(true);
		} catch (Exception e) {}
		if (newTest() == JOptionPane.CANCEL_OPTION) {
			try {
				showGlassPane(false);
			} catch (Exception e) {}
			return;
		}
		this.fileNameWithPath = fileNameWithPath;
		fileName = new File(this.fileNameWithPath).getName();
		loadTest();
		try {
			if (!setupPanel.needToCreateObject()) {
				showGlassPane(false);
			}
		} catch (Exception e) {}
	}


	/**
	 * Loads all components of the MIDTestTool file.
	 */
    private void loadTest() {
        try {
        	// This runs before the file is read so the step panel starts from the current driver
        	// state.
        	stepPanel.updateAfterDriverReload();
    		updateMostRecentFileNamesList();
    		MIDTestToolFileReader reader = null;
    		if (fileNameWithPath.equals("")) {
    			// An empty path is turned into an exception so it reaches the same Load Error
    			// dialog as a bad file.
    			throw new Exception("Empty Filename");
    		}
    		reader = new MIDTestToolFileReader(fileNameWithPath);
    		NodeList n = reader.getNode("TestOptions").getChildNodes();
    		for (int i = 0; i < n.getLength(); i++) {
    			String name = n.item(i).getNodeName();
    			NodeList child = n.item(i).getChildNodes();
    			// An option element with no text child keeps the current value. A non-numeric
    			// RunMode or FailAction throws and ends in the Load Error dialog, and options read
    			// before it stay changed.
    			if (child.getLength() == 0) {continue;}
    			if (name.equals("RunMode")) {
    				runMode = new Integer(child.item(0).getNodeValue()).intValue();
    			} else if (name.equals("FailAction")) {
    				failAction = new Integer(child.item(0).getNodeValue()).intValue();
    			} else if (name.equals("NoErrorMessage")) {
    				noErrorMessage = child.item(0).getNodeValue();
    			} else if (name.equals("NumDoubleValues")) {
    				numDoubleValues = child.item(0).getNodeValue();
    			}
    		}
    		
    		// output panel options
    		NodeList outputOptions = reader.getNode("OutputPanel").getChildNodes();
    		for (int i = 0; i < outputOptions.getLength(); i++) {
    			String name = outputOptions.item(i).getNodeName();
    			NodeList child = outputOptions.item(i).getChildNodes();
    			if (child.getLength() == 0) {continue;}
    			if (name.equals("Verbosity")) {
    				midTester.setOutputVerbosity(child.item(0).getNodeValue());
    			}
    		}
    		
    		Node rootInfo = reader.getNode("Root");
    		// Cleared before setupPanel.load, because setDriverName sets it when the driver fails
    		// to parse. If it is set, no steps are loaded and the tree shows only the root.
    		errorParsingDriver = false;
    		setupPanel.load(reader,rootInfo);
    		if (errorParsingDriver) {
    			postNodeSelectedEvent(rootNode);
    			midTester.expandAll(rootNode);
    			midTester.resetDirtyFlag();
    			midTester.setBrowserDecorationText(rootNode.getName(),null);
    			needToSave = false;
    			return;
    		}
    		
    		Node info = reader.getNode("Steps");
    		if (info == null) {return;}
    		NodeList steps = info.getChildNodes();
    		BrowserTreeNode node;
    		for (int i = 0; i < steps.getLength(); i++) {
    			String name = steps.item(i).getNodeName();
    			// Elements with no children are skipped, and so are the whitespace text nodes
    			// between step elements. Tags that match no SAVE_NAMES entry are ignored.
    			if (steps.item(i).getChildNodes().getLength() == 0) {continue;}
    			if (name.equals(SAVE_NAMES[PROPERTY_SWEEP])) {
    				node = addStep(PROPERTY_SWEEP,false);
    				stepPanel.load(steps.item(i),node);
    			} else if (name.equals(SAVE_NAMES[PROPERTY_SET])) {
    				node = addStep(PROPERTY_SET,false);
    				stepPanel.load(steps.item(i),node);
    			} else if (name.equals(SAVE_NAMES[PROPERTY_GET])) {
    				node = addStep(PROPERTY_GET,false);
    				stepPanel.load(steps.item(i),node);
    			} else if (name.equals(SAVE_NAMES[FUNCTION])) {
    				node = addStep(FUNCTION,false);
    				stepPanel.load(steps.item(i),node);
    			} else if (name.equals(SAVE_NAMES[FUNCTION_SWEEP])) {
    				node = addStep(FUNCTION_SWEEP,false);
    				stepPanel.load(steps.item(i),node);
    			}
    		}
    		postNodeSelectedEvent(rootNode);
            midTester.expandAll(rootNode);
            midTester.resetDirtyFlag();
            midTester.setBrowserDecorationText(rootNode.getName(),null);
            // addStep marked the test as changed for each loaded step, so the flag is cleared once
            // loading completes.
            needToSave = false;
		} catch (Exception e) {
			TMStringUtil.error(getBrowserFrame(),"Load Error",
					"An error occurred while loading the test. The test may be invalid.");
		}
	}


	/**
	 * Determines if this client needs to be saved
	 * 
	 * @return true or false
	 */
	private boolean needToSave() {
		// This check has a side effect. It first commits the shared step panel into the selected
		// node's StepInfo, so the per-step dirty flags below are current. Opening the File menu
		// therefore also commits pending edits.
		if (selectedNode != rootNode) {
			stepPanel.cleanupLowerPanel(selectedNode);
		}
		
		if (needToSave) {return true;}
		if (midTester.isDirty()) {return true;}
		if (setupPanel.isNodeDirty()) {return true;}
		for (int i = 0; i < rootNode.getChildCount(); i++) {
    			BrowserTreeNode node = (BrowserTreeNode) rootNode.getChildAt(i);
    			StepInfo info = (StepInfo) node.getUserData();
    			if (info.getIsNodeDirty()) {return true;}
		}
		return false;
	}


	/**
	 * Resets dirty flag for all panels after save.
	 */
	private void resetDirtyFlag() {
		midTester.resetDirtyFlag();
		setupPanel.resetDirtyFlag();
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			BrowserTreeNode node = (BrowserTreeNode) rootNode.getChildAt(i);
			StepInfo info = (StepInfo) node.getUserData();
			info.setIsNodeDirty(false);
		}
		needToSave = false;
	}


	/**
	 * Saves Test Options options and the filenames that are displayed in the
	 * File menu to the preferences file for this browser.
	 */
	public void save(BrowserConfigFileWriter writer, Element parent) {
		Element options = writer.addNode(parent,"TestOptions");
		options.setAttribute("RunMode",String.valueOf(runMode));
		options.setAttribute("FailAction",String.valueOf(failAction));
		options.setAttribute("NoErrorMessage",noErrorMessage);
		options.setAttribute("NumDoubleValues",numDoubleValues);
		Element files = writer.addNode(parent,"TestFiles");
		for (int i = 0; i < recentFileNames.size(); i++) {
			// Each recent file is stored as attribute File0, File1 and so on, in list order. load
			// reads them back by the same names.
			files.setAttribute("File" + i,recentFileNames.elementAt(i));
		}
	}


	/**
	 * Loads Test Options options and the filenames that are displayed in the
	 * File menu.
	 */
	public void load(BrowserConfigFileReader reader,Node parent) {
		if (parent == null) {return;}
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			String name = children.item(i).getNodeName();
			if (name.equals("TestOptions")) {
				Element topt = (Element) children.item(i);
				runMode = new Integer(topt.getAttribute("RunMode")).intValue();
				failAction = new Integer(topt.getAttribute("FailAction")).intValue();
				noErrorMessage = topt.getAttribute("NoErrorMessage");
				numDoubleValues = topt.getAttribute("NumDoubleValues");
			} else if (name.equals("TestFiles")) {
				Element files = (Element) children.item(i);
				// Only attributes File0 to File3 are read, matching numOfFileNamesToKeep. DOM
				// getAttribute returns "" for a missing attribute, so absent slots are skipped.
				for (int j = 0; j < numOfFileNamesToKeep; j++) {
					String temp = files.getAttribute("File" + j);
					if (temp == null || temp.equals("")) {continue;}
					recentFileNames.addElement(temp);
				}
			}
	    }
	}


	/**
	 * @return 0 if the user has selected a file from the dialog (the fileNameWithPath
	 * 			and fileName member variables will be updated for the load method)
	 *         1 if the user cancelled the dialog (do not call the load method)
	 */
	private int launchLoadDialog() {
		return launchDialog(1,"Load MATLAB Instrument Driver Test File");
	}


	/**
	 * Launches a file dialog for MIDTestTool.
	 * @param mode The dialog mode passed to the TMFileDialog
	 * @param title Name to be displayed on the FileDialog
	 * @return 0 if the user selected a file from the dialog (the fileNameWithPath
	 *         and fileName member variables are updated), otherwise the dialog's
	 *         return code, or 1 if the dialog could not be shown
	 */
	private int launchDialog(int mode,String title) {
		try {
			TMFileDialog dialog = new TMFileDialog(title,"xml",
				"MATLAB Instrument Driver Test File (*.xml)");
			// The dialog opens in the SaveDirectory preference, and the chosen file's folder is
			// stored back there. Any exception returns 1, which callers treat as a cancel.
			dialog.setCurrentDirectory(new File(
				Instrument.getPreferenceFile().read("SaveDirectory")));
			int returnedCode = dialog.showDialog(mode,getBrowserFrame());
			if (returnedCode == 0) {
				fileNameWithPath = dialog.getSelectedFile().getAbsolutePath();
				fileName = new File(fileNameWithPath).getName();
				Instrument.getPreferenceFile().update("SaveDirectory",
					dialog.getSelectedFile().getParentFile().getPath());
			}
			return returnedCode;
		} catch (Exception e) {
			return 1;
		}
	}


	/**
	 * Updates the fileName and recentFileNames vector.
	 * Only if the current file is not the same as the previous (before save/load).
	 */
	private void updateMostRecentFileNamesList() {
		// Keeps the most recent first, at most numOfFileNamesToKeep entries. With [A,B,C,D],
		// opening E gives [E,A,B,C], opening C gives [C,A,B,D], and A leaves the list unchanged.
		switch(recentFileNames.indexOf(fileNameWithPath)) {
			case -1:
				recentFileNames.insertElementAt(fileNameWithPath,0);
				if (recentFileNames.size() > numOfFileNamesToKeep) {
					recentFileNames.removeElementAt(numOfFileNamesToKeep);
				}
				break;
			case 0:
				break;
			default:
				recentFileNames.removeElement(fileNameWithPath);
				recentFileNames.insertElementAt(fileNameWithPath,0);
		}
	}


	/**
	 * Asks the user if he/she wants to save.
	 * 
	 * @return the selected option
	 */
	private int askUserIfWantToSave() {
		// A test that has never been saved has no file name, so a generic prompt is used.
		String message = "Save changes to " + fileName + "?";
		if (fileName.equals("")) {
			message = "Save changes to the test?";
		}
    	return TMStringUtil.confirmWithCancel(getBrowserFrame(), "Save Confirmation", message);
	}


// -----------------------------------------------------------------------
// --------------------------- general --------------------------------
// -----------------------------------------------------------------------


	/**
	 * Parses the driver into a Parser
	 */
	private void parseDriver() throws Exception {
		parser = new Parser(driverName);
		parser.parse();
	}
	
	
	/**
	 * Counts the driver properties that are not always read-only.
	 */
	private int countSetProperty() {
		// Counts properties not marked read-only "always", across every property group and then
		// the "parent" group. addStep uses the count to allow Set Property steps.
		String[] s = TMStringUtil.vector2StringArray(parser.getPropertyGroups());
		int p = 0;
		Vector<?> v;
		for (int i = 0; i < s.length; i++) {
			v = parser.getProperties(s[i]);
			if (v == null || v.size() <= 0) {continue;}
			for (int j = 0; j < v.size(); j++) {
				if (parser.getPropertyInformation(
					(String) v.elementAt(j),s[i]).getReadOnly().equals("always")) {continue;}
				p++;
			}
		}
		v = parser.getProperties("parent");
		if (v != null && v.size() > 0) {
			for (int j = 0; j < v.size(); j++) {
				if (parser.getPropertyInformation(
					(String) v.elementAt(j),"parent").getReadOnly().equals("always")) {continue;}
				p++;
			}
		}
		return p;
	}


	/**
	 * @return Parser object created from the driver
	 */
	public Parser getParser() {
		return parser;
	}


	/**
	 * @return the driverLastModifiedDate
	 */
	public long getDriverDate() {
		return driverLastModified;
	}


	/**
	 * Sets and parses the driver.
	 * 
	 * @return the driver type, or null if the driver could not be parsed
	 */
	public String setDriverName(String driverName) {
		this.driverName = driverName;
	    postStatusBarUpdateEvent("Reading driver");
	    try {
	    	parseDriver();
	    } catch (Exception e){
	    	postStatusBarUpdateEvent("");
	    	errorParsingDriver = true;
	    	TMStringUtil.error(getBrowserFrame(),"Invalid Driver",
	    		"An error occurred while parsing the selected driver.");
    		// Returns null on a parse failure, after setting errorParsingDriver and showing an
    		// error dialog.
    		return null;
	    }
	    // The count and timestamp are recorded only after a successful parse. windowActivated
	    // compares later file dates against this timestamp.
	    propSetCount = countSetProperty();
	    driverLastModified = new File(this.driverName).lastModified();
	    stepPanel.updateAfterDriverReload();
	    midTester.enableStepPanel(true);
    	postStatusBarUpdateEvent("");
		return parser.getDriverType();
    }


	/**
	 * The new timestamp is stored before returning true, so each change on disk is reported once.
	 * File.lastModified gives 0 for a missing file, which also counts as a change once.
	 */
	public boolean hasDriverUpdated() {
		long currentDate = new File(driverName).lastModified();
		if (currentDate == driverLastModified) {return false;}
		driverLastModified = currentDate;
		return true;
	}
	
	
	public void nodeEditingStopped(ChangeEvent e, BrowserTreeNode editedNode) {
		// Stopping and cancelling an edit both copy the node's current name into its StepInfo and
		// the decoration text.
		nodeEditingCanceled(e,editedNode);
	}


	public void nodeEditingCanceled(ChangeEvent e, BrowserTreeNode editedNode) {
		if (editedNode == rootNode) {
			setupPanel.updateNameField(editedNode.getName());
    		midTester.setBrowserDecorationText(editedNode.getName(),null);
    		rightClickNode = null;
    		return;
    	}
		StepInfo info;
		String name;
		String decorationName;
		// A rename started from the right-click menu edits rightClickNode. Otherwise the edited
		// node is the selected one.
		if (rightClickNode == null) {
			info = (StepInfo) selectedNode.getUserData();
			name = selectedNode.getName();
			decorationName = this.getBrowserDecorationLabel(selectedNode);
		} else {
			info = (StepInfo) rightClickNode.getUserData();
			name = rightClickNode.getName();
			decorationName = this.getBrowserDecorationLabel(rightClickNode);
		}
    	info.setName(name);
    		// The step panel's name field is updated only when the renamed node is the one it is
    		// showing.
    		if (rightClickNode == selectedNode || rightClickNode == null) {
    			stepPanel.updateNameField(name);
    		}
    		rightClickNode = null;
    		midTester.setBrowserDecorationText(decorationName,editedNode.getIcon());
	}


	// -----------------------------------------------------------------------
// ------------------------------ testing -----------------------------------
// -----------------------------------------------------------------------
	
	
	public void showGlassPane(boolean f) {
		if (getBrowserFrame() == null) {return;}
		
		// The glass pane is built once per client and reused. The Stop toolbar button and the
		// output HTML component are passed to it.
		if (glassPane == null) {
			Component[] cArray = new Component[2];
			cArray[0] = this.stopToolbarButton;
			cArray[1] = this.midTester.getHtmlComponent();
			glassPane = new MIDGlassPane(getBrowserFrame(),cArray);
			getBrowserFrame().setGlassPane(glassPane);
		}
		glassPane.setVisible(f);
	}
	
	
	public void start() {
		// Indices are inclusive positions among the root's children. With no steps, RUN_ALL passes
		// (0, -1).
		if (runMode == RUN_ALL) {
			start(0,rootNode.getChildCount()-1);
		} else {
			if (selectedNode.equals(rootNode)) {
				TMStringUtil.error(getBrowserFrame(),"Start Error",
					"The Run Mode is 'Run current step only'. " + TMStringUtil.LINESEP +
					"The current step cannot be the root node. Select another node." + TMStringUtil.LINESEP +
					"To change the Run Mode, go to the File -> Test Preferences menu item.");
				return;
			}
			int ix = rootNode.getIndex(selectedNode);
			start(ix,ix);
		}
	}
	
	
	public void start(int startIndex, int finishIndex) {
		if (!setupPanel.okToRunTest()) {
			TMStringUtil.error(getBrowserFrame(),"Start Error",
					"The driver and interface must be specified before running the test.");
			return;
		}
	    showGlassPane(true);
	    // Pending edits in the shared step panel are committed before test code is generated from
	    // the steps.
	    if (selectedNode != rootNode) {
	    	stepPanel.cleanup(selectedNode);
	    }
        postStatusBarUpdateEvent("Running test");
        setIsTestRunning(true);
        // Results and variables from the previous run are cleared, so Export only sees data from
        // this run.
        testResultInfo.removeAllElements();
        variables.removeAllElements();
        midTester.clearOutput();
        midTester.showOutputWindow();
		try {
	        testExecuter.assignCode(generateMCodeForTestRun(startIndex,finishIndex));
		} catch (Exception e) {
			MJOptionPane.showMessageDialog(setupPanel, 
				"An error occurred while generating test code.", "Invalid Test or Interface",
				JOptionPane.ERROR_MESSAGE);
			setIsTestRunning(false);
			flipStartStop(false);
			postStatusBarUpdateEvent("");
			showGlassPane(false);
			return;
		}
        // The generated code runs on the MATLAB thread through whenMatlabReady.
        Matlab.whenMatlabReady(testExecuter);
	}

	
	public void stop() {
		setIsTestRunning(false);
	}
	
	
	private void setIsTestRunning(boolean f) {
	    MIDTestToolClient.isRunning = f;
	    if (isRunning) {
	    	flipStartStop(f);
	    } else {
	    	// Stopping only disables the Stop controls. Start stays disabled until
	    	// flipStartStop(false) is called, and closeWindow reads a disabled Start item as a
	    	// test still running.
	    	stopToolbarButton.setEnabled(f);
	        stopMenuItem.setEnabled(f);	
	    }
	}
	
	
	public void flipStartStop(boolean f) {
		startToolbarButton.setEnabled(!f);
		startMenuItem.setEnabled(!f);
		stopToolbarButton.setEnabled(f);
		stopMenuItem.setEnabled(f);	
	}
	
	
	public static boolean isTestRunning() {
		return isRunning;
	}
	
	
	public String generateMCodeForTestRun(int startIndex, int finishIndex) {
		if (codeGenerator == null) {
			codeGenerator = new CodeGenerator(this);
		}
		return codeGenerator.generateMCodeForTestRun(startIndex, finishIndex);
	}


	public void generateMCode() {
		if (codeGenerator == null) {
			codeGenerator = new CodeGenerator(this);
		}
		codeGenerator.generateMCode();
	}
	

	public void assignVariableInformation(Object variable) {
		testResultInfo.addElement(variable);
	}


	public void assignVariable(Object variable) {
		variables.addElement(variable);
	}


	public void saveDriverMethodCode() {
		if (saveTestWithDriverDialog == null) {
			saveTestWithDriverDialog = new SaveTestWithDriverDialog();
		}
		saveTestWithDriverDialog.update(parser.getMethods("parent"));
		saveTestWithDriverDialog.showAsDialog(getBrowserFrame());
		if (saveTestWithDriverDialog.isCancelled()) {return;}
		if (codeGenerator == null) {
			codeGenerator = new CodeGenerator(this);
		}
		String methodName = saveTestWithDriverDialog.getMethodName();
		DriverFileReader reader = new DriverFileReader(parser);
		DriverModel driver = reader.parserToModel();
		DriverFunction df = new DriverFunction(methodName,"parent");
		df.setCodeType(DriverFunction.sMCodeType);
		df.setMCodeToEvaluate(codeGenerator.generateDriverMethodCode(methodName));
		driver.add(df);
		
		DriverFileWriter writer = new DriverFileWriter(driver);
		ICSaveDialog.reset();
		if (!ICSaveDialog.checkFilePermissions(driverName,".mdd",
			"Save MATLAB Instrument Driver","MATLAB Instrument Driver (*.mdd)",getBrowserFrame())) {
			return;
		}
		if (!ICSaveDialog.getFileNameWithPath().equals("")) {
			// A newly chosen driver path resets the stored timestamp to 0. The next window
			// activation then sees the driver as changed and offers to reload it.
			driverName = ICSaveDialog.getFileNameWithPath();
			driverLastModified = 0;
		}
		
		try {
			writer.writeXML(driverName);
		} catch (TMException e) {
			TMStringUtil.error(getBrowserFrame(),"Save Error",
				"An error occurred while saving the driver.");
			return;
		}	
	}
	
	
	protected SetupPanel getSetupPanel() {
		return this.setupPanel;
	}
	
	
	protected StepPanel getStepPanel() {
		return this.stepPanel;
	}
	
	
	protected int getFailAction() {
		return failAction;
	}

	
	protected String getNoErrorMessage() {
		return noErrorMessage;
	}
	
	
	public BrowserTreeNode getRoot() {
		// The root icon is cleared each time this is called.
		rootNode.setIcon(null);
		return rootNode;
	}
	
	// Clean up helper class
	public class CleanupRunnable implements Runnable {
		private Object[] args = {"privateMIDTestToolHelper","cleanup"};
		public void run() {
			try {
				// Calls instrgate with the two arguments and asks for no outputs. Any error is
				// ignored, because the tool is already closed.
				Matlab.mtFeval("instrgate",args,0);
			} catch (Exception e) {}
		}
	}


	public boolean reportWarnings() {
		return midTester.reportWarnings();
	}

	
	/**
	 * Returns the number of double values to test for setProperty,
	 * 
	 * @return Number of double values to test
	 */
	public int getNumberOfDoublesToTest() {
		// The value is stored as text, so a non-numeric setting throws NumberFormatException here.
		return new Integer(numDoubleValues).intValue();
	}
}
