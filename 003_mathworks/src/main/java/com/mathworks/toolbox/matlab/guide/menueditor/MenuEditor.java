/*
 * Builds and runs the window in which a user edits a figure's menu bar and context menus, shown as
 * two trees on bottom tabs beside a card panel of property editors. Toolbar and "get started"
 * buttons go through doCommand to the MenuEditorLooper, and the callbacks completeInvoke,
 * completeNew and completeMove then fill, extend or rearrange the trees. Selection is kept in step
 * with the shared ObjectRegistry in both directions: a tree selection sets the registry selection,
 * and registry selection and change events select or relabel tree nodes. The tree indices MENU and
 * CMNU match the tab order, so the selected tab index is used directly as an index into the
 * per-tree arrays. updateControls takes a bit mask choosing which refresh steps to run, and
 * expanded nodes are remembered per tree by their data so that expansion survives a model reload
 * after a move.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.Sizes;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.MJTree;
import com.mathworks.mwswing.WindowUtils;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.ResourceManager;
import com.mathworks.toolbox.matlab.guide.icons.GuideIcon;
import com.mathworks.toolbox.matlab.guide.icons.MenuEditorIcon;
import com.mathworks.toolbox.matlab.guide.utils.BottomBorder;
import com.mathworks.util.QueueEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * MenuEditor creates the dialog used to construct menus.
 */
//////////////////////////////////////////////////////////////////////
public class
    MenuEditor extends MJPanel
{
    //////////////////////////////////////////////////////////////////////

    protected static final int TREES     = 1;
    /**
     * Together with TREES these are distinct bits that callers combine with |; for example
     * COMMANDS | PANELS is 6, so doUpdate runs the command-enabling step and the property-panel
     * step and skips the registry selection and tree relabelling steps.
     */
    protected static final int PANELS    = 2;
    protected static final int COMMANDS  = 4;
    protected static final int SELECTION = 8;
    /**
     * When this bit is set, updateNewPropertyPanels still synchronises the panel for the selected
     * node but does not switch which card is showing.
     */
    protected static final int REGISTRY  = 16;
    protected static final int ALL       = 255;
    /**
     * Direction handed to completeMove and tested by canMoveHorizontal and canMoveVertical;
     * FORWARD nests a node under a sibling, BACKWARD lifts it to its grandparent, UP and DOWN
     * reorder it among siblings or cross into a neighbouring parent.
     */
    protected enum MenuMovement {MOVE_UP, MOVE_DOWN, MOVE_BACKWARD, MOVE_FORWARD};

    //////////////////////////////////////////////////////////////////////

    private static final String CARD_PREFIX = "panel";
    /**
     * Index of the menu bar tree in fTrees, fTreePanels and fHasItems; it also equals the tab
     * index because its tab is added first.
     */
    private static final int MENU   = 0;
    private static final int CMNU   = 1;
    /**
     * Size of every per-tree array.
     */
    private static final int NUM_TREES = 2;

    //////////////////////////////////////////////////////////////////////

    private double       fFigHandle;
    /**
     * Registry object of the figure itself, set in completeInvoke; it is selected in the registry
     * after a delete and used as the parent when a top-level node is moved.
     */
    private Object       fFigBean;
    private MJFrame      fFrame;

    /**
     * Indexed by MENU and CMNU; each tree's invisible root has null user data and every other node
     * carries a MenuNode.
     */
    private MJTree[] fTrees;
    private MenuTreePanel[] fTreePanels;
    /**
     * Per tree, whether it holds at least one top-level node; it decides whether the tree or the
     * "get started" button is shown and whether the tree's selection is cleared in doUpdate.
     */
    private boolean[] fHasItems;

    private MJPanel fCardPanel;
    /**
     * One property panel per MenuNode type, indexed by the type value and shown through the card
     * named CARD_PREFIX followed by that value, for example "panel1" for type 1.
     */
    private MenuPropertyPanel[] fPanel;
    private MJTabbedPane fTabPanel;
    private JSplitPane fSplitPane;
    private MJButton fOk;
    private MJButton fHelp;
    private EventHandler fHandler;
    /**
     * Counter behind the default names of new items; completeInvoke replaces it with the count it
     * is given and untitled() raises it before each use.
     */
    private int          fUntitledCount;
    
    /**
     * Data objects, not tree nodes, of expanded nodes in the menu bar tree; keeping the data lets
     * restoreTreeExpansions match nodes by equals after the model is reloaded.
     */
    private List<MenuNode> fExpandedMenuObjects = new LinkedList<MenuNode>();
    private List<MenuNode> fExpandedContextObjects = new LinkedList<MenuNode>();

    /**
     * Obtained from the layout registry in the constructor; listeners are attached only when it is
     * not null.
     */
    private ObjectRegistry     fRegistry;
    private RegistryHandler    fRegistryListener;
    private LayoutEditor       fLayout;
    /**
     * Owns one action per MenuEditorCommand; toolbar buttons, the "get started" buttons and
     * updateAction all share these actions, so enabling an action updates every button built from
     * it.
     */
    private MenuEditorActionManager fActionManager;

    /**
     * Kept so that closeWindow can detach exactly the listeners completeInvoke attached.
     */
    private WindowListener fWindowListener;
    private ComponentListener fComponentListener;
    
    //////////////////////////////////////////////////////////////////////
    
    public
    MenuEditor(LayoutEditor layout, double figHandle)
    {
        super();
        fLayout = layout;
        fFigHandle = figHandle;
        fUntitledCount = 0;

        // Created before the tabs and toolbar are built, because addTabPane and buildToolbar fetch
        // their actions from it.
        fActionManager = new MenuEditorActionManager(this);

        // Shared by the OK and Help buttons; commitButton tells them apart by the event source.
        fHandler = new EventHandler();

        fTabPanel = new MJTabbedPane(JTabbedPane.BOTTOM);
        fTabPanel.setName("tabPanel");

        // All per-tree arrays are sized by NUM_TREES and start empty, so fHasItems begins false
        // for both trees.
        fHasItems = new boolean[NUM_TREES];
        fTrees = new MJTree[NUM_TREES];
        fTrees[MENU] = buildNewTree();
        fTrees[MENU].setName("menuTree");
        fTrees[CMNU] = buildNewTree();
        fTrees[CMNU].setName("contextMenuTree");

        // Handle tree expansion and collapse requests
        attachTreeListeners(MENU, fTrees[MENU]);
        // Listening from the start means the expansions done while populating are recorded in the
        // expanded-object lists as well.
        attachTreeListeners(CMNU, fTrees[CMNU]);

        // Must exist before addTabPane, which stores each tree's panel here.
        fTreePanels = new MenuTreePanel[NUM_TREES];
        // The order of these two calls fixes the tab indices: the menu bar tab becomes index 0 and
        // the context menu tab index 1, matching MENU and CMNU.
        addTabPane(MENU, fTrees[MENU]);
        addTabPane(CMNU, fTrees[CMNU]);
        // Switching tabs changes which tree the commands act on and which New command is allowed,
        // so commands and property panels are refreshed.
        fTabPanel.addChangeListener(new ChangeListener()
        {
            public void
            stateChanged(ChangeEvent evt)
            {
                // Bits 4 and 2 give 6: command enabling and property panel refresh only.
                updateControls(COMMANDS | PANELS);
            }
        });

        fCardPanel = new MJPanel();
        CardLayout card = new CardLayout();
        fCardPanel.setLayout(card);
        // One card per node type, added under names such as "panel0", "panel1" that
        // updateNewPropertyPanels later shows by type.
        fPanel = new MenuPropertyPanel[MenuNode.NUM_TYPES];
        for (int i = 0; i < fPanel.length; i++)
        {
            fPanel[i] = new MenuPropertyPanel(this, i);
            fCardPanel.add(CARD_PREFIX + i, fPanel[i]);
        }
        
        fSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            fTabPanel, fCardPanel);
        // The split pane has no size yet at this point; completeInvoke sets the proportional
        // location again after the frame is laid out.
        fSplitPane.setDividerLocation(0.5);
        // A weight of 0.5 gives each side half of any extra width when the window is resized.
        fSplitPane.setResizeWeight(0.5);
        // The divider is four horizontal dialog units wide, converted to pixels for this
        // component's font.
        fSplitPane.setDividerSize(Sizes.dialogUnitXAsPixel(4, fSplitPane));
        ((BasicSplitPaneUI)fSplitPane.getUI()).getDivider().setBorder(Borders.EMPTY_BORDER);
        fSplitPane.setBorder(Borders.createEmptyBorder("0dlu, 0dlu, 4dlu, 0dlu"));

        // Add the split pane and the button bar to our content panel
        MJPanel content = new MJPanel(new BorderLayout());
        content.add(fSplitPane, BorderLayout.CENTER);
        content.add(buildButtonBar(), BorderLayout.SOUTH);
        content.setBorder(Borders.DIALOG_BORDER);
        
        // Add the content panel to the menu editor, along with the toolbar.
        setLayout(new BorderLayout());
        add(buildToolbar(), BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        // The frame is packed around this size, and the resize listener added in completeInvoke
        // keeps the frame from shrinking below the packed preferred size.
        setPreferredSize(new Dimension(540, 420));

        String title = MenuEditorUtils.getResource("frame.title");
        // The panel takes the translated window title as its name, while the frame gets an
        // untranslated name below.
        setName(title);
        fFrame = new MJFrame(title);
        fFrame.setName(ResourceManager.getUntranslatedString("windowname.menueditor"));
        fFrame.add(this, BorderLayout.CENTER);

        // Set the window's icon to be our custom menu icon
        fFrame.setIconImage(GuideIcon.MENU_EDITOR.getIcon().getImage());
        
        // Packing here gives the frame a preferred size, which completeInvoke later uses for
        // positioning and as the minimum size.
        fFrame.pack();

        fRegistry = ObjectRegistry.getLayoutRegistry();
        // fRegistryListener uses fRegistry, so do this after creating it
        fRegistryListener = new RegistryHandler();
        // Both listener kinds go to the same RegistryHandler: registry events relabel the selected
        // node and item events sync the tree selection.
        if (fRegistry != null)
        {
            fRegistry.addObjectRegistryListener(fRegistryListener);
            fRegistry.addItemListener(fRegistryListener);
        }
        
        // The frame is not shown here; completeInvoke, given the figure bean, the menu data and
        // the untitled count, fills the trees and makes the frame visible.
        MenuEditorLooper.invoke(this);
    }

    //////////////////////////////////////////////////////////////////////

    private JPanel
    buildButtonBar()
    {
        String text = MenuEditorUtils.getResource("button.ok");
        // OK closes the editor through commitButton and closeWindow; nothing else is committed by
        // this button.
        fOk = new MJButton(text);
        fOk.setName("menu.editor.ok");
        fOk.addActionListener(fHandler);

        text = MenuEditorUtils.getResource("button.help");
        fHelp = new MJButton(text);
        fHelp.setName("menu.editor.help");
        fHelp.addActionListener(fHandler);

        // The factory lays the two buttons out as a standard OK/Help bar.
        JPanel buttonBar = ButtonBarFactory.buildOKHelpBar(fOk, fHelp);
        return buttonBar;
    }

    //////////////////////////////////////////////////////////////////////

    private MJTree
    buildNewTree()
    {
        MJTree tree = new MJTree();
        // The root only groups the top-level menus, so it is hidden and the top-level nodes get
        // their own expand handles.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // With this off, setting a selection path does not expand the node's ancestors on its own;
        // selectMenuItem and the populate code expand paths explicitly.
        tree.setExpandsSelectedPaths(false);
        MenuEditorTreeCellRenderer theRenderer = new MenuEditorTreeCellRenderer();
        tree.setCellRenderer(theRenderer);
        // An editor is installed with the same renderer, but the tree is made non-editable on the
        // next step, so labels are not edited in place.
        tree.setCellEditor(new DefaultTreeCellEditor(tree, theRenderer));
        tree.setEditable(false);
        // Single selection lets getSelectedTreeNode read one selection path and ignore the rest.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // start each tree with a root node
        MenuTreeNode root = new MenuTreeNode(MenuNodeType.ROOT, null);
        // With asksAllowsChildren true, the model decides whether a node is a leaf from the node's
        // allows-children setting rather than its child count.
        DefaultTreeModel model = new DefaultTreeModel(root, true);
        tree.setModel(model);

        // Tree to registry direction of the selection sync; the registry's item event comes back
        // to RegistryHandler, which sees the same node is selected and only relabels it.
        tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
        {
            public void
            valueChanged(TreeSelectionEvent evt)
            {
                // Reads the tree on the selected tab, which is the tree the user is working in.
                MenuNode node = getSelectedMenuItem();
                if (node != null)
                {
                    // Select the associated UDD node in the Registry. This will cause the
                    // Registry to notify the Inspector to update.
                    fRegistry.setSelected(new Object[] {node.getUDDNode()}, true);
                }
                // Update the commands and property panels for the new selection.
                updateControls(COMMANDS | PANELS);
            }
        });

        return tree;
    }

    //////////////////////////////////////////////////////////////////////

    private void
    addTabPane(int treeNumber, MJTree tree)
    {
        // The title of the tab and dummy screen are dependent on which tree being used.
        String title        = (treeNumber == MENU ? MenuEditorUtils.getResource("tab.MenuBar")
                                                   : MenuEditorUtils.getResource("tab.ContextMenus"));
        // Text, icon and action of the "get started" button all depend on the tree, so clicking it
        // on an empty tab runs NEW_MENU or NEW_CONTEXTMENU.
        String screenText   = (treeNumber == MENU ? MenuEditorUtils.getResource("tab.ClickMenu")
                                                   : MenuEditorUtils.getResource("tab.ClickContext"));
        ImageIcon screenIcon = (treeNumber == MENU ? MenuEditorIcon.NEW_MENU.getIcon()
                                                   : MenuEditorIcon.NEW_CONTEXTMENU.getIcon());
        MenuEditorAction action = (treeNumber == MENU  ? fActionManager.getAction(MenuEditorCommand.NEW_MENU)
                                               : fActionManager.getAction(MenuEditorCommand.NEW_CONTEXTMENU));
        MJButton dummyScreen = new MJButton(action);
        dummyScreen.setText(screenText);
        dummyScreen.setIcon(screenIcon);
        // The button's gap between icon and text is widened by half and rounded; a gap of 4 pixels
        // becomes 6.
        dummyScreen.setIconTextGap(Math.round(dummyScreen.getIconTextGap() * 1.5f));
        dummyScreen.setBorder(Borders.createEmptyBorder("4dlu, 4dlu, 4dlu, 4dlu"));
        dummyScreen.setFocusable(false);
        // The button is kept out of keyboard focus traversal, so focus moves past it.
        dummyScreen.setFocusTraversable(false);
        dummyScreen.setHorizontalAlignment(SwingConstants.LEADING);
        // Without a filled content area the button shows as icon and text on the panel background,
        // which addTabPane's panel matches to the tree background.
        dummyScreen.setContentAreaFilled(false);

        MenuTreePanel panel = new MenuTreePanel(tree, dummyScreen);
        // The tree stays hidden until populate finds items or completeNew adds the first one.
        panel.setTreeVisible(false); // Initially only show the panel with the "get started" screen

        fTreePanels[treeNumber] = panel;
        fTabPanel.add(title, panel);
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doNewMenu()
    {
        // The figure handle is the parent and the flag true asks for a top-level node in the MENU
        // tree; untitled() supplies the next default name and raises the counter.
        MenuEditorLooper.doNew(this, MenuNode.UIMENU, fFigHandle, untitled(), true, MENU);
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doNewMenuItem()
    {
        // Get the parent designated by the current selection.
        MenuTreeNode selectedNode = getSelectedTreeNode();
        // With no selection there is no parent handle, so nothing is created; isCommandEnabled
        // also disables NEW_MENUITEM in that case.
        if (selectedNode != null)
        {
            MenuNode menuData = (MenuNode)selectedNode.getUserObject();
            if (menuData != null)
            {
                // The selected item's own handle becomes the parent and the flag false asks for a
                // child of the selection, placed in the tree of the current tab.
                MenuEditorLooper.doNew(this, MenuNode.UIMENU, menuData.getHandle(), untitled(), false, fTabPanel.getSelectedIndex());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doNewContextMenu()
    {
        // Same as doNewMenu but for a top-level context menu in the CMNU tree.
        MenuEditorLooper.doNew(this, MenuNode.UICONTEXTMENU, fFigHandle, untitled(), true, CMNU);
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doDelete()
    {
        // Deleting acts on the selection in the current tab; without a selection the method does
        // nothing.
        MenuTreeNode selectedNode = getSelectedTreeNode();
        if (selectedNode != null)
        {
            MenuNode menuData = (MenuNode)selectedNode.getUserObject();
            if (menuData != null)
            {
                // If we are removing the last node in the tree, then switch the view to show
                // the "get started" screen.
                final int selectedIndex = fTabPanel.getSelectedIndex();
                // This is read before the removal, since removeNodeFromParent detaches the node.
                // A top-level node that is the root's only child is the last one in the tree, so
                // removing it and its subtree empties the tree.
                boolean firstInstance = selectedNode.getParent() == fTrees[selectedIndex].getModel().getRoot()
                    && selectedNode.getParent().getChildCount() == 1;
                // The tree node is removed from the model first, which fires the model's removal
                // event for the tree view before the underlying object is deleted.
                DefaultTreeModel model = (DefaultTreeModel)fTrees[selectedIndex].getModel();
                // The whole subtree goes with the node, since the removed node keeps its children.
                model.removeNodeFromParent(selectedNode);
                if (firstInstance)
                {
                    // With the last top-level node gone the tree is empty, so the flag goes false
                    // and the "get started" button comes back.
                    fHasItems[selectedIndex] = false;
                    fTreePanels[selectedIndex].setTreeVisible(false);
                }

                // Edit time. This will cause the UDD node to be removed and will trigger listeners.
                MenuEditorLooper.doDelete(menuData);
                // Tells the layout editor its content changed so it can record the deletion.
                fLayout.contentChanged(null);

                // The selection is gone, so move and delete commands are disabled and the card
                // panel shows the default card.
                updateControls(COMMANDS | PANELS);

                // perform a registry select of the figure component so that the
                // various editors get updated to the state of the object (figure).
                fRegistry.setSelected(new Object[] {fFigBean}, true);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    private boolean
    canMoveHorizontal(MenuMovement which)
    {
        // Drives the enabled state of MOVE_FORWARD and MOVE_BACKWARD; without a selection both are
        // disabled.
        boolean okay = false;

        MenuTreeNode node = getSelectedTreeNode();
        if (node != null)
        {
            // Selected nodes always have a parent, since the root is hidden and cannot be
            // selected.
            MenuTreeNode parent = (MenuTreeNode)node.getParent();
            int index = fTabPanel.getSelectedIndex();

            // A top-level context menu cannot be indented or outdented at all.
            if ((index == CMNU) && parent.isRoot())
            {
                // Context menu tree and selection is a top-level context menu.
                okay = false;
            }
            else if (which == MenuMovement.MOVE_BACKWARD)
            {
                // A direct child of a top-level context menu cannot move backward, because that
                // would make it a new top-level entry of the context menu tree.
                if ((index == CMNU) && (parent.getType() == MenuNodeType.CONTEXTMENU))
                {
                    okay = false;
                }
                else
                {
                    // Elsewhere a node can move backward when its parent is not the root, that is
                    // when it is not already a top-level node.
                    okay = !parent.isRoot();
                }
            }
            else
            {
                // Forward needs a previous sibling to become the new parent; for example the first
                // child of a menu is disabled even when the menu has other children.
                okay = (node.getSiblingCount() > 1 && node.getPreviousSibling() != null);
            }
        }

        return okay;
    }

    //////////////////////////////////////////////////////////////////////

    private boolean
    canMoveVertical(MenuMovement which)
    {
        // Drives MOVE_UP and MOVE_DOWN; these follow moveMenuUp and moveMenuDown, which may cross
        // into the parent's neighbouring sibling.
        boolean okay = false;

        MenuTreeNode node = getSelectedTreeNode();
        if (node != null)
        {
            if (which == MenuMovement.MOVE_UP)
            {
                // For example the first item of the second top-level menu has no previous sibling,
                // but its parent does, so it can move up to the end of the first menu.
                okay = node.getPreviousSibling() != null;
                if (!okay)
                {
                    MenuTreeNode parent = (MenuTreeNode)node.getParent();
                    // A top-level node whose parent is the root has no parent sibling to cross
                    // into, so the move is disabled.
                    okay = !parent.isRoot() && parent.getPreviousSibling() != null;
                }
            }
            else
            {
                okay = node.getNextSibling() != null;
                if (!okay)
                {
                    MenuTreeNode parent = (MenuTreeNode)node.getParent();
                    // Mirrors MOVE_UP: the last item of a menu can move down into the start of the
                    // parent's next sibling.
                    okay = !parent.isRoot() && parent.getNextSibling() != null;
                }
            }
        }

        return okay;
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doMoveForward()
    {
        // The four move commands share this pattern and do nothing without a selected node
        // carrying data.
        MenuTreeNode selectedNode = getSelectedTreeNode();
        if (selectedNode != null)
        {
            MenuNode selectedData = (MenuNode)selectedNode.getUserObject();
            if (selectedData != null)
            {
                // Both the object handle and the tree node are passed, so the looper can move the
                // underlying object and completeMove can then move the same tree node.
                MenuEditorLooper.doMoveForward(this, fFigHandle, selectedData.getHandle(), selectedNode,
                    fTabPanel.getSelectedIndex());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doMoveBackward()
    {
        MenuTreeNode selectedNode = getSelectedTreeNode();
        if (selectedNode != null)
        {
            MenuNode selectedData = (MenuNode)selectedNode.getUserObject();
            if (selectedData != null)
            {
                MenuEditorLooper.doMoveBackward(this, fFigHandle, selectedData.getHandle(), selectedNode,
                    fTabPanel.getSelectedIndex());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doMoveUp()
    {
        MenuTreeNode selectedNode = getSelectedTreeNode();
        if (selectedNode != null)
        {
            MenuNode selectedData = (MenuNode)selectedNode.getUserObject();
            if (selectedData != null)
            {
                MenuEditorLooper.doMoveUp(this, fFigHandle, selectedData.getHandle(), selectedNode,
                    fTabPanel.getSelectedIndex());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doMoveDown()
    {
        MenuTreeNode selectedNode = getSelectedTreeNode();
        if (selectedNode != null)
        {
            MenuNode selectedData = (MenuNode)selectedNode.getUserObject();
            if (selectedData != null)
            {
                MenuEditorLooper.doMoveDown(this, fFigHandle, selectedData.getHandle(), selectedNode,
                    fTabPanel.getSelectedIndex());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    public void
    doCommand(MenuEditorCommand command)
    {
        // Maps each command to its private handler; a command value not listed here does nothing.
        switch (command)
        {
        case NEW_MENU:
            doNewMenu();
            break;
        case NEW_MENUITEM:
            doNewMenuItem();
            break;
        case NEW_CONTEXTMENU:
            doNewContextMenu();
            break;
        case MOVE_FORWARD:
            doMoveForward();
            break;
        case MOVE_BACKWARD:
            doMoveBackward();
            break;
        case MOVE_UP:
            doMoveUp();
            break;
        case MOVE_DOWN:
            doMoveDown();
            break;
        case DELETE:
            doDelete();
            break;
        }
    }

    //////////////////////////////////////////////////////////////////////

    public boolean
    isCommandEnabled(MenuEditorCommand command)
    {
        // Commands not listed below stay enabled by default.
        boolean result = true;

        switch (command)
        {
        case NEW_MENU :
            // Each New command is enabled only on its own tab.
            result = fTabPanel.getSelectedIndex() == MENU;
            break;
        case NEW_MENUITEM:
            // A new item needs a selected node to become its parent.
            result = getSelectedTreeNode() != null;
            break;
        case NEW_CONTEXTMENU:
            result = fTabPanel.getSelectedIndex() == CMNU;
            break;
        case MOVE_FORWARD:
            result = canMoveHorizontal(MenuMovement.MOVE_FORWARD);
            break;
        case MOVE_BACKWARD:
            result = canMoveHorizontal(MenuMovement.MOVE_BACKWARD);
            break;
        case MOVE_UP:
            result = canMoveVertical(MenuMovement.MOVE_UP);
            break;
        case MOVE_DOWN:
            result = canMoveVertical(MenuMovement.MOVE_DOWN);
            break;
        case DELETE:
            result = getSelectedTreeNode() != null;
            break;
        }

        return result;
    }

    //////////////////////////////////////////////////////////////////////

    private MenuTreeNode
    getSelectedTreeNode()
    {
        // Uses the tab index as the tree index, which is valid because the tabs were added in
        // MENU, CMNU order.
        return getSelectedTreeNode(fTabPanel.getSelectedIndex());
    }

    //////////////////////////////////////////////////////////////////////

    private MenuTreeNode
    getSelectedTreeNode(int treeNumber)
    {
        // Null is returned both when nothing is selected and when the last path component is not a
        // MenuTreeNode.
        MenuTreeNode selectedNode = null;

        TreePath path = fTrees[treeNumber].getSelectionPath();
        // The instanceof test also rejects a null path component, so callers only need to check
        // for null.
        if (path != null && (path.getLastPathComponent() instanceof MenuTreeNode))
        {
            selectedNode = (MenuTreeNode)path.getLastPathComponent();
        }

        return selectedNode;
    }

    //////////////////////////////////////////////////////////////////////

    private class
    EventHandler implements ActionListener
    {
        //////////////////////////////////////////////////////////////////////

        public void
        actionPerformed(ActionEvent evt)
        {
            // Button presses are the only action events routed here; menu commands go through the
            // actions instead.
            commitButton(evt.getSource());
        }
    }

    //////////////////////////////////////////////////////////////////////

    private class RegistryHandler implements ObjectRegistryListener, ItemListener
    {
        //////////////////////////////////////////////////////////////////////

        public void
        objectRegistered(ObjectRegistryEvent evt)
        {
        }

        //////////////////////////////////////////////////////////////////////

        public void
        objectUnregistered(ObjectRegistryEvent evt)
        {
        }

        //////////////////////////////////////////////////////////////////////

        public void
        objectChanged(ObjectRegistryEvent evt)
        {
            // The selected item is read first so that a change to any other object is ignored.
            MenuNode node = getSelectedMenuItem();

            // Only the first changed object is compared; a change to the selected item's UDD node
            // refreshes its data from the editor.
            Object[] obj = evt.getObjects();
            if (obj != null && node != null)
            {
                // Comparison is on the data's UDD node, because the registry holds those objects
                // rather than the tree nodes.
                if (obj[0].equals(node.getUDDNode()) )
                {
                    node.updateMenuNode(MenuEditor.this);
                }
            }
        }

        //////////////////////////////////////////////////////////////////////

        public void
        objectMoved(ObjectRegistryEvent evt)
        {
        }

        //////////////////////////////////////////////////////////////////////

        public void
        transactionStarted(ObjectRegistryEvent evt)
        {
        }

        //////////////////////////////////////////////////////////////////////

        public void
        transactionEnded(ObjectRegistryEvent evt)
        {
        }

        //////////////////////////////////////////////////////////////////////

        public void
        itemStateChanged(ItemEvent e)
        {
            // The equality check is done on the data nodes, not on the tree
            // nodes themselves.

            // Only handle selection events from the registry.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                // Only SELECTED changes reach here, so deselection events are ignored.
                Object[] objs = fRegistry.getSelectedObjects();
                MenuNode node = getSelectedMenuItem();

                // process only single-item selection
                if (objs != null && objs.length == 1)
                {
                    // A match means the registry is echoing a selection made in this editor, so
                    // the node is only refreshed and relabelled; any other single object is looked
                    // up in both trees.
                    if (node != null && objs[0].equals(node.getUDDNode()))
                    {
                        // We get into this block if the tree selection sets the registry selection
                        if (objs[0].equals(node.getUDDNode()))
                        {
                            node.updateMenuNode(MenuEditor.this);
                            // fireNodeChange touches the tree model, so it runs directly on the
                            // event dispatch thread or is queued there from any other thread.
                            if (SwingUtilities.isEventDispatchThread())
                            {
                                fireNodeChange();
                            }
                            else
                            {
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void
                                    run()
                                    {
                                        fireNodeChange();
                                    }
                                });
                            }
                        }
                    }
                    else
                    {
                        // Otherwise, we are syncing the tree selection with the outside world.
                        updateControls(SELECTION | PANELS | COMMANDS | REGISTRY);
                    }
                }
            }
        }
    }

    // End private class RegistryHandler //////////////////////////////////////////////////////////////////////

    /*
     * Responsible for proper layout of the "get started" button and rendered tree.
     * Also responsible for proper visibility of the components
     */
    private static class MenuTreePanel extends MJPanel
    {
        /**
         * The button and scroll pane share the panel; setTreeVisible shows one of them and hides
         * the other.
         */
        private MJButton       fButton;
        private MJScrollPane   fScrollPane;
        private MJTree  fTree;

        private MenuTreePanel(MJTree tree, MJButton button)
        {
            super();
            fTree = tree;
            fButton = button;
            buildPanel();
        }

        public void
        setTreeVisible(boolean visible)
        {
            // The button is the inverse of the tree, so an empty tab shows the "get started"
            // button and a populated one shows the scrolling tree.
            fButton.setVisible(!visible);
            fScrollPane.setVisible(visible);
        }

        // Get layout for the list and button done in this method
        private void
        buildPanel()
        {
            fTree.setBorder(Borders.createEmptyBorder("4dlu, 4dlu, 4dlu, 4dlu"));
            // The tree scrolls inside its own pane, with the pane's border removed so only the
            // tree's padding shows.
            fScrollPane = new MJScrollPane(fTree);
            fScrollPane.setBorder(BorderFactory.createEmptyBorder());

            setLayout(new BorderLayout());
            add(fButton, BorderLayout.NORTH);
            add(fScrollPane, BorderLayout.CENTER);
            // Matching the tree's background keeps the area around the button consistent with the
            // tree when the button is showing.
            setBackground(fTree.getBackground());
            // The name follows the tree's name, which is set before addTabPane runs; the menu bar
            // tree's panel becomes "menuTreePanel".
            setName(fTree.getName() + "Panel");
        }

    } // end class MenuTreePanel /////////////////////////////////////////////////////////////////
    
    //////////////////////////////////////////////////////////////////////

    private void
    selectMenuItem(Object[] objs)
    {
        // Empty or null registry selections leave the trees as they are.
        if (objs == null || objs.length == 0)
        {
            return;
        }
        else
        {
            // The menu bar tree is searched before the context menu tree, and the first tree with
            // a match wins.
            for (int i = 0; i < fTrees.length; i++)
            {
                MJTree tree = fTrees[i];
                MenuTreeNode root = (MenuTreeNode)tree.getModel().getRoot();
                // Only the first selected object is looked for.
                MenuTreeNode node = findSelectedNode(root, objs[0]);
                // If there is no current match, try again using the other tree.
                if (node != null)
                {
                    // Found a match. Force the proper tree to be active and highlight the node.
                    fTabPanel.setSelectedIndex(i);
                    // Selecting the path fires the tree's selection listener, which selects the
                    // same object in the registry.
                    TreePath path = new TreePath(node.getPath());
                    tree.setSelectionPath(path);
                    // Expansion is explicit because the trees do not expand selected paths on
                    // their own.
                    tree.expandPath(path);
                    break;
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    private static MenuTreeNode
    findSelectedNode(MenuTreeNode root, Object obj)
    {
        // Depth-first, pre-order search: each child is tested before its own children, and the
        // search stops at the first child whose UDD node equals obj.
        MenuTreeNode result = null;

        for (int i = 0; i < root.getChildCount(); i++)
        {
            MenuTreeNode child = (MenuTreeNode)root.getChildAt(i);
            MenuNode menuData = (MenuNode)child.getUserObject();
            // Every non-root node is expected to carry a MenuNode; the root itself is never tested
            // because the loop starts at its children.
            if (menuData.getUDDNode().equals(obj))
            {
                result = child;
            }
            else
            {
                result = findSelectedNode(child, obj);
            }

            if (result != null)
            {
                break;
            }
        }

        return result;
    }

    //////////////////////////////////////////////////////////////////////

    private MenuNode
    getSelectedMenuItem()
    {
        // Returns the data of the selection on the current tab, or null when nothing there is
        // selected.
        MenuTreeNode selectedNode = getSelectedTreeNode();
        if (selectedNode != null)
        {
            MenuNode menuData = (MenuNode)selectedNode.getUserObject();
            return menuData;
        }
        else
        {
            return null;
        }
    }

    //////////////////////////////////////////////////////////////////////

    protected void
    fireNodeChange()
    {
        // Notifies the current tab's model that the selected node changed, so its label is
        // measured and painted again.
        fireNodeChange(getSelectedTreeNode());
    }

    //////////////////////////////////////////////////////////////////////

    protected void
    fireNodeChange(MenuTreeNode node)
    {
        // The node must belong to the tree on the current tab, since that tab's model receives the
        // notification.
        int index = fTabPanel.getSelectedIndex();
        DefaultTreeModel model = (DefaultTreeModel)fTrees[index].getModel();
        model.nodeChanged(node);
    }

    //////////////////////////////////////////////////////////////////////

    protected void
    completeInvoke(Object bean, MenuNode menuData, MenuNode contextMenuData, int untitledCount)
    {
        fFrame.setName(ResourceManager.getUntranslatedString("windowname.menueditor"));
        // Stored for later registry selections, such as after a delete and as the parent object
        // for top-level moves.
        fFigBean = bean;
        // The caller's count replaces the initial zero, so later default names continue from it.
        fUntitledCount = untitledCount;
        // populate fills both trees and refreshes the controls before any window listener is
        // attached or the frame is shown.
        populate(menuData, contextMenuData);
        // Closing from the title bar runs the same cleanup as the OK button.
        fWindowListener = new WindowAdapter()
        {
            public void
            windowClosing(WindowEvent evt)
            {
                closeWindow();
            }
        };
        fFrame.addWindowListener(fWindowListener);

        // Keep the frame at least as large as its preferred size.
        fComponentListener = new ComponentAdapter()
        {
            public void
            componentResized(ComponentEvent evt)
            {
                // Enforces the packed preferred size as a minimum; for example with a preferred
                // size of 560 by 460, a drag to 400 by 500 is reset to 560 by 500.
                Dimension pref = fFrame.getPreferredSize();
                Dimension curr = fFrame.getSize();
                int w = curr.width < pref.width ? pref.width : curr.width;
                int h = curr.height < pref.height ? pref.height : curr.height;
                fFrame.setSize(w, h);
            }
        };
        fFrame.addComponentListener(fComponentListener);

        // Center the frame horizontally and position it at 1/3 of the screen height.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension pref = fFrame.getPreferredSize();
        int margin;
        // Example: a 1920 by 1080 screen and a 560 by 460 frame give x = 680 and y = (1080 - 460)
        // / 3 = 206.
        margin = ((screen.width - pref.width) / 2);
        // Negative margins, which occur when the frame is larger than the screen, are clamped to
        // zero.
        int x = (margin > 0) ? margin : 0;
        margin = ((screen.height - pref.height) / 3);
        int y = (margin > 0) ? margin : 0;

        // The point is then adjusted so that a frame of the preferred size lands on a visible
        // screen area.
        Point loc = WindowUtils.ensureOnScreen(new Point(x, y), pref, 0);
        fFrame.setBounds(loc.x, loc.y, pref.width, pref.height);

        // Allocate 50% each to the trees/pushbuttons on the left and the property panels on the right.
        
        EventQueue.invokeLater(new Runnable() { public void run() { fSplitPane.setDividerLocation(0.5); } });

        // The frame becomes visible after it is populated, positioned and sized.
        fFrame.setVisible(true);
    }

    //////////////////////////////////////////////////////////////////////

    private String
    untitled()
    {
        // The counter rises before it is used, so with a count of 2 the next default name is built
        // from 3.
        fUntitledCount++;
        return MenuEditorUtils.getResource("string.Untitled", fUntitledCount);
    }

    //////////////////////////////////////////////////////////////////////

    public void
    closeWindow()
    {
        // The registry listeners are removed before disposal so the registry stops calling into a
        // closed editor.
        if (fRegistry != null)
        {
            fRegistry.removeItemListener(fRegistryListener);
            fRegistry.removeObjectRegistryListener(fRegistryListener);
        }
        // Both window listeners are removed as well.
        fFrame.removeWindowListener(fWindowListener);
        fFrame.removeComponentListener(fComponentListener);
        // Clearing the layout editor means getLayoutOwner returns null from now on.
        fLayout = null;
        fFrame.setVisible(false);
        // dispose releases the frame's native resources after it is hidden.
        fFrame.dispose();
    }

    //////////////////////////////////////////////////////////////////////

    protected double
    getFigHandle()
    {
        return fFigHandle;
    }

    //////////////////////////////////////////////////////////////////////

    ObjectOwner
    getLayoutOwner()
    {
        // Gives the layout editor as the owner object; it is null after closeWindow.
        return fLayout;
    }

    //////////////////////////////////////////////////////////////////////

    protected void
    completeNew(boolean updateRootNode, MenuNode newData, final int whichTree)
    {

        // Called with the data of a newly created object; when newData is null nothing happens.
        MenuTreeNode parent = null;
        if (newData != null)
        {
            // Selectively expand the tree. We have to wait until a menu or context menu
            // is added before showing the tree. Otherwise, a root node will exist even
            // though nothing has been established. See constructor for initial state.
            if (!fHasItems[whichTree])
            {
                // Do an invokeLater here to make sure that the new menu arrives in the
                // tree model before showing the tree.
                EventQueue.invokeLater(new Runnable()
                {
                    public void
                    run()
                    {
                        // The tree replaces the "get started" button once the queued insertion has
                        // reached the model.
                        fTreePanels[whichTree].setTreeVisible(true);
                    }
                });
            }
            // Set at once, so a second addition before the queued task runs does not queue another
            // show.
            fHasItems[whichTree] = true;
            // Set the parent node to which the node is being added: either the root
            // or the current selection.
            if (updateRootNode)
            {
                // A top-level addition always has the hidden root as its parent.
                parent = (MenuTreeNode)fTrees[whichTree].getModel().getRoot();
            }
            else
            {
                // For a child item the parent is the current selection in the target tree; with no
                // selection the node is not added to the tree, though the layout is still told its
                // content changed.
                parent = getSelectedTreeNode(whichTree);
            }
            if (parent != null)
            {
                // Add the new node from which the new user object and parent are known.
                newData.setTarget(fLayout);
                // Only a top-level node in the context menu tree becomes a CONTEXTMENU node; every
                // other new node is a MENU node.
                MenuNodeType type = MenuNodeType.MENU;
                if ((parent.getType() == MenuNodeType.ROOT) && (whichTree == CMNU))
                {
                    type = MenuNodeType.CONTEXTMENU;
                }
                MenuTreeNode node = new MenuTreeNode(type, newData);
                // The insertion, expansion and scrolling happen on the event thread in
                // addNewChildToParent.
                addNewChildToParent(fTrees[whichTree], parent, node);
            }

            fLayout.contentChanged(null);
        }
    }

    //////////////////////////////////////////////////////////////////////

    private void
    addNewChildToParent(final MJTree tree, final MenuTreeNode parent, final MenuTreeNode child)
    {
        try
        {
            // Runs the model change on the event thread and waits for it, so the node is in the
            // tree when completeNew returns.
            AWTUtilities.invokeAndWait(new Runnable(){
                    public void run()
                    {
                        // The new child is appended after the parent's existing children.
                        final int index = parent.getChildCount();
                        final DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
                        model.insertNodeInto(child, parent, index);
                        TreePath parentPath = new TreePath(parent.getPath());
                        // The parent is expanded so the new child's row exists before scrolling to
                        // it.
                        if (!tree.isExpanded(parentPath))
                    {
                            tree.expandPath(parentPath);
                        }
                        TreePath childPath = new TreePath(child.getPath());
                        tree.scrollPathToVisible(childPath);
                        if (!tree.isExpanded(childPath))
                        {
                            tree.expandPath(childPath);     
                        }                        
                    }
                });
        }
        catch (Throwable t)
        {
            // Any failure, including one thrown inside the runnable, is printed and reported in a
            // warning dialog titled with the editor frame's title.
            t.printStackTrace();
            String message = MenuEditorUtils.getResource("error.cannot_add_child");
            MJOptionPane.showMessageDialog(MJOptionPane.getFrameForComponent(fOk),
                message, MJOptionPane.getFrameForComponent(fOk).getTitle(), JOptionPane.WARNING_MESSAGE);
        }
    }

    //////////////////////////////////////////////////////////////////////

    protected void
    completeMove(final MenuTreeNode node, final int treeNumber, final MenuMovement direction)
    {
        // The tree nodes may only be moved on the event thread; from any other thread the move is
        // posted as a queue event.
        if (EventQueue.isDispatchThread())
        {
            dispatchAction(node, treeNumber, direction);
        }
        else
        {
            QueueEvent.postQueueEvent(new QueueEvent() {
                public void dispatch()
                {
                    dispatchAction(node, treeNumber, direction);
                }
            });
        }
    }

    //////////////////////////////////////////////////////////////////////

    private void
    dispatchAction(MenuTreeNode node, int treeNumber, MenuMovement direction)
    {
        // A null node or a node without data means there is nothing to move.
        if (node == null)
        {
            return;
        }
        MenuNode menuData = (MenuNode)node.getUserObject();
        if (menuData == null)
        {
            return;
        }
        MJTree tree = fTrees[treeNumber];
        boolean actionTaken = false;

        // Each move helper changes the tree nodes directly and reports whether anything moved.
        switch (direction)
        {
        case MOVE_UP:
            actionTaken = moveMenuUp(node);
            break;
        case MOVE_DOWN:
            actionTaken = moveMenuDown(node);
            break;
        case MOVE_BACKWARD:
            actionTaken = moveMenuBackward(node);
            break;
        case MOVE_FORWARD:
            actionTaken = moveMenuForward(treeNumber,node);
            break;
        }

        // The helpers edit the nodes behind the model's back, so the whole model is reloaded to
        // show the new structure.
        if (actionTaken)
        {
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
            // A reload collapses the tree, so the remembered expansions are restored afterwards,
            // starting from the root.
            model.reload();
            MenuTreeNode root = (MenuTreeNode)tree.getModel().getRoot();
            restoreTreeExpansions(treeNumber, tree, new TreePath(root), null);
            // The moved node is selected again at its new path.
            tree.setSelectionPath(new TreePath(node.getPath()));
            fLayout.contentChanged(null);
            // Surgically insert the node into the registry so that nesting is
            // maintained in the tree view
            MenuTreeNode parent = (MenuTreeNode)node.getParent();
            // The node's index within its new parent is sent to the registry, so the registry
            // ordering follows the tree; for example a node moved to index 2 under menu X is moved
            // in the registry to X at position 2.
            int index = parent.getIndex(node);
            MenuNode data = (MenuNode)parent.getUserObject();
            // A top-level node's parent is the root, whose data is null, so the figure bean
            // becomes the registry parent.
            Object object = data == null ? fFigBean : data.getUDDNode();
            fRegistry.move(new Object[] {menuData.getUDDNode()}, object, index);
        }
    }

    //////////////////////////////////////////////////////////////////////

    private static boolean
    moveMenuUp(MenuTreeNode node)
    {
        // insert first removes the node from its current parent; for children A, B, C with C at
        // index 2, removing C leaves A, B and inserting at 1 gives A, C, B.
        boolean canMove = false;
        MenuTreeNode parent = (MenuTreeNode)node.getParent();
        int index = parent.getIndex(node);
        // A negative index would mean the node is not among its parent's children.
        if (index >= 0)
        {
            int newIndex = index - 1;
            // At index 0 there is no earlier sibling, so the node instead crosses into the
            // parent's previous sibling.
            if (index > 0)
            {
                parent.insert(node, newIndex);
                canMove = true;
            }
            else
            {
                // We must be the first sibling in the list. If so, then cross
                // over to the last child of the parent's preceding sibling.
                MenuTreeNode sibling = (MenuTreeNode)parent.getPreviousSibling();
                // For a top-level node the parent is the root, which has no siblings, so the move
                // fails.
                if (sibling != null)
                {
                    // The node becomes the last child of the previous menu, the position just
                    // above where it was.
                    sibling.insert(node, sibling.getChildCount()); // Add after last position
                    canMove = true;
                }
            }
        }
        return canMove;
    }

    //////////////////////////////////////////////////////////////////////

    private static boolean
    moveMenuDown(MenuTreeNode node)
    {
        // For children A, B, C with A at index 0, removing A leaves B, C and inserting at 1 gives
        // B, A, C, one step down.
        boolean canMove = false;
        MenuTreeNode parent = (MenuTreeNode)node.getParent();
        int index = parent.getIndex(node);
        if (index >= 0)
        {
            int newIndex = index + 1;
            // The last child has no later sibling, so it moves into the start of the parent's next
            // sibling instead.
            if (newIndex < parent.getChildCount())
            {
                parent.insert(node, newIndex);
                canMove = true;
            }
            else
            {
                // We must be the final sibling in the list, so move to the parent's next sibling
                MenuTreeNode sibling = (MenuTreeNode)parent.getNextSibling();
                if (sibling != null)
                {
                    // Inserting at 0 places the node just below where it was in the displayed
                    // order.
                    sibling.insert(node, 0); // Add in front of first position
                    canMove = true;
                }
            }
        }
        return canMove;
    }

    //////////////////////////////////////////////////////////////////////

    private static boolean
    moveMenuBackward(MenuTreeNode node)
    {
        // The node leaves its parent and is placed right after that parent in the grandparent; for
        // grandparent children P, Q with the node inside P, the result is P, node, Q.
        boolean canMove = false;

        MenuTreeNode parent = (MenuTreeNode)node.getParent();
        MenuTreeNode grandParent = (MenuTreeNode)parent.getParent();

        // A top-level node's parent is the root, whose parent is null, so it cannot move backward.
        if (grandParent != null)
        {
            // The parent's index is read while the node is still inside it, and removing the node
            // from P does not shift P's own index in the grandparent.
            grandParent.insert(node, grandParent.getIndex(parent) + 1);
            canMove = true;
        }

        return canMove;
    }

    //////////////////////////////////////////////////////////////////////

    private boolean
    moveMenuForward(int treeNumber, MenuTreeNode node)
    {
        // The node becomes the last child of its previous sibling, one level deeper.
        boolean canMove = false;

        MenuTreeNode parent = (MenuTreeNode)node.getParent();
        MenuTreeNode sibling = (MenuTreeNode)node.getPreviousSibling();
        if (sibling != null)
        {
            sibling.insert(node, sibling.getChildCount()); // Add after last position
            // The new parent is recorded as expanded so that restoreTreeExpansions opens it after
            // the reload and the moved node stays visible.
            addExpandedNode(treeNumber,sibling);
            canMove = true;
        }
        else
        {
            // Do a cross level move. If the parent has a preceeding sibling, then tack this
            // node as the last child of that sibling. Otherwise, if the parent has a
            // following sibling, then add this node to the end of the following node's
            // list of children
            sibling = (MenuTreeNode)parent.getPreviousSibling();
            // Without a previous sibling of the parent, the parent's next sibling is used instead.
            if (sibling == null)
            {
                sibling = (MenuTreeNode)parent.getNextSibling();
            }
            // When the parent has no siblings at all the move is refused.
            if (sibling != null)
            {
                sibling.insert(node, sibling.getChildCount()); // Add after last position
                addExpandedNode(treeNumber,sibling);
                canMove = true;
            }
        }

        return canMove;
    }

    //////////////////////////////////////////////////////////////////////

    private void
    commitButton(Object source)
    {
        // The source is compared against the two buttons that use fHandler; other sources do
        // nothing.
        if (source.equals(fOk))
        {
            closeWindow();
        }
        else if (source.equals(fHelp))
        {
            // Using CSHelp
            String map = MLHelpServices.getDocRoot() + "/techdoc/creating_guis/creating_guis.map";
            // Opens the help topic "menu_editor" through the map file found under the
            // documentation root, relative to the editor's parent component.
            MLHelpServices.cshDisplayTopic(getParent(), map, "menu_editor");
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // The following methods manage additional user interface functionality. The "New Menu" control
    // is available when there are not menus currently defined. If there are any, then the control
    // should be hidden. The update to the property panels is required to make certain that they are
    // properly presented at all times.
    //////////////////////////////////////////////////////////////////////////////////////

    private void
    populate(MenuNode menuData, MenuNode contextMenuData)
    {
        // Each tree's flag records whether its data had any top-level children, which also decides
        // whether the tree or the "get started" button is shown.
        fHasItems[MENU] = populateHelper(MENU, fTrees[MENU],
            (MenuTreeNode)fTrees[MENU].getModel().getRoot(), menuData);
        fTreePanels[MENU].setTreeVisible(fHasItems[MENU]);

        fHasItems[CMNU] = populateHelper(CMNU, fTrees[CMNU],
            (MenuTreeNode)fTrees[CMNU].getModel().getRoot(), contextMenuData);
        fTreePanels[CMNU].setTreeVisible(fHasItems[CMNU]);

        // SELECTION selects the registry's current selection in a tree, and TREES relabels every
        // node of the tree on the tab that ends up selected.
        updateControls(TREES | PANELS | COMMANDS | SELECTION);
    }

    //////////////////////////////////////////////////////////////////////

    private boolean
    populateHelper(int treeNumber, MJTree tree, MenuTreeNode parent, MenuNode root)
    {
        // Recursively copies the data tree rooted at root under the given tree node and returns
        // true when root has at least one child.
        boolean result = false;

        List childList = root.getChildren();
        for (int i = 0; i < childList.size(); i++)
        {
            MenuNode node = (MenuNode)childList.get(i);
            // Any child, at any level of the recursion, makes this call's result true; the
            // recursive results themselves are not used.
            result = true;

            // Top-level nodes in the context menu tree become CONTEXTMENU nodes and all others
            // MENU nodes, the same rule completeNew uses.
            MenuNodeType type = MenuNodeType.MENU;
            if ((parent.getType() == MenuNodeType.ROOT) && (treeNumber == CMNU))
            {
                type = MenuNodeType.CONTEXTMENU;
            }
            MenuTreeNode child = new MenuTreeNode(type, node);
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
            // Inserting at i keeps the tree's child order the same as the data's child list.
            model.insertNodeInto(child, parent, i);
            // Each data node is pointed at the layout editor as it is added.
            node.setTarget(fLayout);
            // Children are added before the expansion below, so the child's path has its own
            // children when it is expanded.
            populateHelper(treeNumber, tree, child, node);
            TreePath parentpath = new TreePath(parent.getPath());
            // Expansions here fire the tree expansion listener, so the expanded-object lists start
            // out with the populated nodes.
            if (!tree.isExpanded(parentpath)){
                tree.expandPath(parentpath);
            }

            TreePath childpath = new TreePath(child.getPath());
            if (!tree.isExpanded(childpath)){
                tree.expandPath(childpath);
            }
        }

        return result;
    }

    //////////////////////////////////////////////////////////////////////

    private void
    attachTreeListeners(final int treeType, MJTree tree)
    {
        // The tree index is captured so each listener updates the expanded-object list of its own
        // tree.
        tree.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent event)
            {
                processTreeExpansion(treeType, event);
            }
            
            public void treeCollapsed(TreeExpansionEvent event)
            {
                processTreeCollapse(treeType, event);
            }
        });
    }
    
    //////////////////////////////////////////////////////////////////////
    
    private void
    processTreeExpansion(int treeType, TreeExpansionEvent event)
    {
        // The expanded node is the last element of the event's path.
        Object[] path = event.getPath().getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path[path.length-1];
        // The node's data is recorded, so the entry still matches after a reload rebuilds the
        // tree's paths.
        MenuNode menuData = (MenuNode)node.getUserObject();
        if (treeType == MENU)
        {
            fExpandedMenuObjects.add(menuData);
        }
        else
        {
            fExpandedContextObjects.add(menuData);
        }
    }
    
    //////////////////////////////////////////////////////////////////////

    private void 
    processTreeCollapse(int treeType, TreeExpansionEvent event)
    {
        Object[] path = event.getPath().getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path[path.length-1];
        MenuNode menuData = (MenuNode)node.getUserObject();
        if (treeType == MENU)
        {
            // List.remove drops the first equal entry, undoing one recorded expansion.
            fExpandedMenuObjects.remove(menuData);
        }
        else
        {
            fExpandedContextObjects.remove(menuData);
        }        
    }
    
    //////////////////////////////////////////////////////////////////////

    private void
    addExpandedNode(int treeType, MenuTreeNode node)
    {
        // An already expanded node has already been recorded by the expansion listener, so only a
        // collapsed target is added.
        if (!fTrees[treeType].isExpanded(new TreePath(node.getPath())))
        {
            MenuNode data = (MenuNode)node.getUserObject();
            if (treeType == MENU)
            {
                fExpandedMenuObjects.add(data);
            } 
            else
            {
                fExpandedContextObjects.add(data);
            }
        }
    }
    
    //////////////////////////////////////////////////////////////////////
    
    private void
    restoreTreeExpansions(int treeType, JTree tree, TreePath parentPath, MenuTreeNode previousNode)
    {
        // Walks the tree post-order: children are handled first, then the path ending at
        // previousNode is expanded if its data is in the tree's list.
        MenuTreeNode parentNode = (MenuTreeNode)parentPath.getLastPathComponent();
        if (parentNode.getChildCount() >= 0) 
        {
            for(Enumeration children = parentNode.children(); children.hasMoreElements();)
            {
                MenuTreeNode node = (MenuTreeNode)children.nextElement();
                // previousNode is always the last node of the path passed with it; it is null only
                // for the initial call with the root, which itself is not looked up.
                restoreTreeExpansions(treeType, tree, parentPath.pathByAddingChild(node), node);
            }       
        }
        
        // The root's data is null and is never checked, so only real menu nodes are re-expanded.
        if (previousNode != null)
        {
            MenuNode data = (MenuNode)previousNode.getUserObject();
            if (treeType == MENU)
            {
                if (fExpandedMenuObjects.contains(data))
                {
                    tree.expandPath(parentPath);
                }
            }
            else
            {
                if (fExpandedContextObjects.contains(data))
                {
                    tree.expandPath(parentPath);
                }
            }
        }        
    }

    //////////////////////////////////////////////////////////////////////

    void
    updateControls(final int what)
    {
        // Work runs at once on the event dispatch thread; calls from any other thread are queued
        // there and run later.
        if (SwingUtilities.isEventDispatchThread())
        {
            doUpdate(what);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { doUpdate(what); }
            });
        }
    }

    //////////////////////////////////////////////////////////////////////

    private void
    doUpdate(int what)
    {
        // The SELECTION step may switch tabs, so the index is read again after it for the TREES
        // and PANELS steps.
        int treeNumber = fTabPanel.getSelectedIndex();

        // Runs first because selecting a registry object can switch tabs, and the later steps use
        // the refreshed tab index.
        if ((what & SELECTION) != 0)
        {
            Object[] objs = fRegistry.getSelectedObjects();
            selectMenuItem(objs);
            treeNumber = fTabPanel.getSelectedIndex();
        }

        // Sends nodeChanged for every node of the current tab's tree, children before parents, so
        // changed labels are measured and painted again.
        if ((what & TREES) != 0)
        {
            // Every row is measured again: a label that arrives after its row went in shows at once.
            DefaultTreeModel model = (DefaultTreeModel)fTrees[treeNumber].getModel();
            for(Enumeration nodes = ((MenuTreeNode)model.getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();)
            {
                model.nodeChanged((MenuTreeNode)nodes.nextElement());
            }
        }

        // Selections in empty trees are cleared before recomputing, so commands that need a
        // selection are disabled there.
        if ((what & COMMANDS) != 0)
        {
            for (int i = 0; i < fTrees.length; i++)
            {
                if (!fHasItems[i])
                {
                    fTrees[i].getSelectionModel().clearSelection();
                }
            }
            // Every command's action is re-enabled or disabled from isCommandEnabled.
            updateAction(MenuEditorCommand.NEW_MENU);
            updateAction(MenuEditorCommand.NEW_CONTEXTMENU);
            updateAction(MenuEditorCommand.NEW_MENUITEM);
            updateAction(MenuEditorCommand.MOVE_BACKWARD);
            updateAction(MenuEditorCommand.MOVE_FORWARD);
            updateAction(MenuEditorCommand.MOVE_UP);
            updateAction(MenuEditorCommand.MOVE_DOWN);
            updateAction(MenuEditorCommand.DELETE);
        }

        // Runs with the same mask and the tab index read after any selection change.
        updateNewPropertyPanels(what, treeNumber);
    }

    //////////////////////////////////////////////////////////////////////

    private void
    updateNewPropertyPanels(int what, int treeNumber)
    {
        if ((what & PANELS) != 0)
        {
            // Type 0 is kept when nothing is selected or the node has no data, so the card
            // "panel0" is shown then.
            int type = 0;
            MenuTreeNode node = getSelectedTreeNode(treeNumber);
            if (node != null)
            {
                final MenuNode data = (MenuNode)node.getUserObject();
                if (data != null)
                {
                    type = data.getType();
                    // Only UIMENU and UICONTEXTMENU nodes have their panel synchronised; for other
                    // types only the card changes.
                    switch (type)
                    {
                    case MenuNode.UIMENU:
                        final MenuTreeNode temp = node;
                        // Run the synch to node method later. By doing this event from within the
                        // deselection routine, setting the components could inadvertently set
                        // values on the currently selected object if the menu editor panel
                        // then fires an event.
                        final int ntype = type;
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void
                            run()
                            {
                                fPanel[ntype].synchToNode(temp, data);
                                // Accelerators are turned off when a menu item is shown from the
                                // context menu tab and on for the menu bar tab.
                                if (fTabPanel.getSelectedIndex() == CMNU)
                                {
                                    fPanel[ntype].enableAcceleratorPanel(false);
                                }
                                else
                                {
                                    fPanel[ntype].enableAcceleratorPanel(true);
                                }
                            }
                        });
                        break;
                    case MenuNode.UICONTEXTMENU:
                        final MenuTreeNode tempmn = node;
                        final int ntypemn = type;
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void
                            run()
                            {
                                fPanel[ntypemn].synchToNode(tempmn, data);
                            }
                        });
                        break;
                    }
                }
            }

            // With REGISTRY set the panel contents may still be synchronised above, but the
            // showing card is left unchanged.
            if ((what & REGISTRY) == 0)
            {
                CardLayout layout = (CardLayout)fCardPanel.getLayout();
                String card = CARD_PREFIX + type;
                layout.show(fCardPanel, card);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    private MJToolBar
    buildToolbar()
    {
         MJToolBar bar = new MJToolBar();
         bar.setFloatable(false);
         bar.setBorder(new BottomBorder());

         // A leading gap of 4 is added before the first button; the separators split the buttons
         // into create, move and delete groups.
         bar.addGap(4);
         addToolbarButton(bar, MenuEditorCommand.NEW_MENU);
         addToolbarButton(bar, MenuEditorCommand.NEW_MENUITEM);
         addToolbarButton(bar, MenuEditorCommand.NEW_CONTEXTMENU);
         bar.addSeparator();
         
         addToolbarButton(bar, MenuEditorCommand.MOVE_BACKWARD);
         addToolbarButton(bar, MenuEditorCommand.MOVE_FORWARD);
         addToolbarButton(bar, MenuEditorCommand.MOVE_UP);
         addToolbarButton(bar, MenuEditorCommand.MOVE_DOWN);
         bar.addSeparator();
         
         addToolbarButton(bar, MenuEditorCommand.DELETE);
         
         return bar;
    }

    //////////////////////////////////////////////////////////////////////
    
    private void
    addToolbarButton(MJToolBar bar, MenuEditorCommand command)
    {
        // The button is built from the shared action, so updateAction's enable changes reach it,
        // and it takes the action's name for lookup.
        MenuEditorAction action = fActionManager.getAction(command);
        String name = action.getName();
        MJButton b = new MJButton(action);
        MJToolBar.configureButton(b);
        b.setName(name);
        bar.add(b);
    }
    
    //////////////////////////////////////////////////////////////////////
    
    private void
    updateAction(MenuEditorCommand command)
    {
        MJAbstractAction action = fActionManager.getAction(command);
        // Commands without an action are skipped.
        if (action != null)
        {
            action.setEnabled(isCommandEnabled(command));
        }
    }

    //////////////////////////////////////////////////////////////////////

    private static class
    MenuEditorTreeCellRenderer extends DefaultTreeCellRenderer
    {
        //////////////////////////////////////////////////////////////////////

        private MenuTreeNode fTreeNode = null;

        //////////////////////////////////////////////////////////////////////

        public Component
        getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            // The superclass sets up colours and selection state; the icon and text are then
            // replaced from the node.
            JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, selected,
                expanded, leaf, row, hasFocus);

            // The node is remembered so the icon getters below return the icon of the node being
            // rendered.
            fTreeNode = (MenuTreeNode)value;
            label.setIcon(getLeafIcon());
            // The label shows the node's toString value.
            label.setText(fTreeNode.toString());

            return label;
        }

        //////////////////////////////////////////////////////////////////////

        public Icon
        getLeafIcon()
        {
            // The leaf, open and closed getters all return the node's own icon, so the expansion
            // state does not change the icon.
            return getIcon();
        }

        //////////////////////////////////////////////////////////////////////

        public Icon
        getOpenIcon()
        {
            return getIcon();
        }

        //////////////////////////////////////////////////////////////////////

        public Icon
        getClosedIcon()
        {
            return getIcon();
        }

        //////////////////////////////////////////////////////////////////////

        public Icon
        getIcon()
        {
            // Before any cell is rendered there is no node yet, so the renderer's standard leaf
            // icon is returned; this override also replaces JLabel's getIcon, so painting and
            // sizing use the node's icon.
            if (fTreeNode != null)
            {
                return fTreeNode.getIcon();
            }
            else
            {
                return super.getLeafIcon();
            }
        }
    }
}
