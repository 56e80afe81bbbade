/*
 * Shows browser nodes as a JTree beneath one root and keeps a flat list of every node it inserts,
 * so nodes can be found by name. Selection, mouse, key and popup events are routed to
 * Browser.updateDetailView and to each node's BrowserClient. Nodes are added along a path of names
 * using behavior codes 0–3, which decide whether missing parents are created and whether a taken
 * name is renamed; removal codes 1–4 decide which emptied ancestors go too. mousePressed,
 * mouseReleased, mouseClicked and the popup callbacks share the previous and right-click paths and
 * flags, so the selection can return to its earlier node after a popup. The inner editor and
 * renderer defer icons, tooltips and edit notices to the node's client and to registered
 * TreeViewEditorListeners.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.services.ColorPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Defines the JTree component used to display tree nodes in the Browser
 *
 */

public class TreeView extends JTree implements TreeSelectionListener, MouseListener, KeyListener, TreeViewListener, PopupMenuListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Receives detail-view updates whenever a selection is made through this view.
	 */
	private Browser browser;
	private BrowserTreeNode root;
	/**
	 * Same object as the JTree model; every insert and remove goes through it so the JTree is
	 * notified.
	 */
	private DefaultTreeModel treeModel;
	
	/**
	 * Flat list of every node added through this view, searched by getNode(String). Removal takes
	 * out the node passed and its descendants.
	 */
	private Vector<Object> nodes = new Vector<Object>();
	
	/**
	 * One menu shared by all nodes, emptied and refilled by the clicked node's client on each
	 * right-click.
	 */
	protected MJPopupMenu popup;
	/**
	 * Selection to return to when a popup closes without a right-clicked path still pending.
	 */
	private TreePath previousPath;
	protected TreePath previousRightClickPath;
	/**
	 * Row under the cursor at mouse press; mouseReleased clears it, so it is null by the time a
	 * shown popup closes.
	 */
	private TreePath rightClickPath;
	private boolean rightClickWasShown = false;
	private boolean foundPopupTrigger = false;
	/**
	 * False after a right-click whose node offered no menu; the next single click then reselects
	 * previousPath.
	 */
	private boolean rightClickAvailable = true;
	
	/**
	 * Created lazily by addTreeViewEditorListener; null means nobody is notified.
	 */
	private Vector<TreeViewEditorListener> listeners;
	/**
	 * Set by setSelectionPath and isPathEditable; the editor allows immediate editing only when
	 * this equals the browser's selected node.
	 */
	private BrowserTreeNode nodeBeingEdited;
	private Color backgroundColor;
	private Color foregroundColor;
	private BrowserTreeNode selectedNode; // used to determine when a node is selected twice in a row
	/**
	 * A field so the Runnable in valueChanged can read the node chosen there.
	 */
	protected BrowserTreeNode valueChangedNode;
	
	/**
	 * Create a TreeView with an empty tree 
	 */
	public TreeView(Browser browser)
	{
		// The default root has a null client, so the renderer draws it with an icon but no text.
		this(browser, new BrowserTreeNode("Test & Measurement", null));
	}
	
	/**
	 * Create a TreeView with the given root node 
	 */
	public TreeView(Browser browser, BrowserTreeNode r)
	{
		this.browser = browser;
		root = r;
		treeModel = new DefaultTreeModel(root);
		// Resolves to the DefaultTreeModel overload below, which also seeds the flat node list
		// with the root so name lookups can reach it.
		setModel(treeModel);

		setSelectionModel(new DefaultTreeSelectionModel());
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		putClientProperty("JTree.lineStyle", "Angled");

	  addTreeSelectionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		
		popup = new MJPopupMenu();
		popup.addPopupMenuListener(this);
		
		// The ToolTipManager is shared across the application, so these short delays apply to
		// every registered component, not only this tree.
		ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
		toolTipManager.setInitialDelay(50);
		toolTipManager.setReshowDelay(50);
		toolTipManager.setDismissDelay(1000);
		toolTipManager.registerComponent(this);
		
		BrowserTreeRenderer renderer = new BrowserTreeRenderer();
		setCellRenderer(renderer);
		setCellEditor(new BrowserTreeEditor(this, renderer));
		setEditable(true);
		
		// Swing's large-model mode relies on a fixed row height greater than zero, which the next
		// call supplies.
		setLargeModel(true);
		setRowHeight(18);
		backgroundColor = ColorPrefs.getBackgroundColor();
		setBackground(backgroundColor);
		foregroundColor = ColorPrefs.getTextColor();
		renderer.setTextNonSelectionColor(foregroundColor);
		setForeground(foregroundColor);
		// The selection listener is already registered, so selecting the root here goes through
		// valueChanged and asks the browser to show the root.
		setSelectionPath(new TreePath(root.getPath()));
	}
	
	/**
	 * Any exception from the selection or from the BrowserTreeNode cast in getNode is swallowed,
	 * and nodeBeingEdited then keeps its earlier value.
	 */
	public void setSelectionPath(TreePath path) {
		try {
			super.setSelectionPath(path); 
			nodeBeingEdited = getNode(path);
		} catch (Exception e) {}
	}
	
	/**
	 * Detaches this view from its own selection, mouse, key and popup events; the view stops
	 * reacting once this runs.
	 */
	public void cleanup() {
		removeTreeSelectionListener(this);
		removeMouseListener(this);
		removeKeyListener(this);
		popup.removePopupMenuListener(this);
	}
	
	/**
	 * Add a parent node below the root of the TreeView, add the given child nodes
	 * to it and expand it
	 */
	public void addParentandChildNodes(BrowserTreeNode parentNode, BrowserTreeNode[] childNodes)
	{
		if (parentNode == null)
			return;
		
		// add level zero node
		parentNode.setIsRootNode(true);
		addChildNode(root, parentNode, -1);
		
		if (childNodes == null)
			return;
		
		// add level one nodes
		for (int i = 0; i < childNodes.length; i++) {
			// Every element must be non-null; each is appended in array order under the parent.
			childNodes[i].setIsLevelOneNode(true);	
			addChildNode(parentNode, childNodes[i], -1);
		}
	
		// expand the tree
		expandPath(new TreePath(parentNode.getPath()));
	}
	
	/**
	 * Also records the node for canEditImmediately, so the path must end in a BrowserTreeNode.
	 */
	public boolean isPathEditable(TreePath path) {
		nodeBeingEdited = getNode(path);
		return nodeBeingEdited.getEditable();
	}

	public void updateNode(BrowserTreeNode node) {
		
		if (treeModel == null)
			return;
		
		// Tells the model the node's text or icon changed so the renderer draws it again.
		treeModel.nodeChanged(node);
		repaint();
	}
	
	/**
	 * Marks the node editable first because isPathEditable reads getEditable; startEditingAtPath
	 * then reaches canEditImmediately with no event, which allows editing at once.
	 */
	public void editingNode(BrowserTreeNode node) {
		
		if (treeModel == null)
			return;
		
		node.setEditable(true);
		startEditingAtPath(new TreePath(node.getPath()));
	}
	
	/**
	 * selectedNode is set only by single clicks in mouseClicked, so this returns the node last
	 * clicked (null after a click on empty space), not necessarily the current selection.
	 */
	public BrowserTreeNode getCurrentNode() {
		return selectedNode;
	}
	
	/**
	 * An index of -1 appends; unlike selectNode, selecting here leaves previousPath unchanged.
	 */
	public void addNode(BrowserTreeNode parentNode, BrowserTreeNode newNode, boolean select, int index) {

		addChildNode(parentNode, newNode, index);
		if (select) {
			setSelectionPath(new TreePath(newNode.getPath()));
			browser.updateDetailView(newNode);	
		}
	}
	
	public void addNode(String name, String[] path, BrowserTreeNode node, int behavior, boolean select) {
		addNode(name, path, node, behavior, select, -1);
	}
	
	/**
	 * The path is resolved by getNode(String[]): its first name is searched anywhere in the flat
	 * list, and each later name is matched against a child's user object. For behavior 1 the
	 * duplicate check uses the name argument, not the node's own name.
	 */
	public void addNode(String name, String[] path, BrowserTreeNode node, int behavior, boolean select, int index) {
		
		BrowserTreeNode parentNode;
		
		switch (behavior) {
		case 0: // add only if the parent exists, without checking the name
			parentNode = getNode(path);
			if (parentNode != null)
				addChildNode(parentNode, node, index);
			break;
		case 1: // add only if no child with the same name exists
			parentNode = getNode(path);
			if (parentNode != null) {
				if (getNode(parentNode, name) == null)
					addChildNode(parentNode, node, index);
			} else
				addChildAndParentNodesAsNeeded(path, node, behavior, index);
			break;
		case 2: // always add, renaming the node if its name is taken
			addChildAndParentNodesAsNeeded(path, node,behavior, index);
			break;
		case 3: // add as given, creating missing parents
			parentNode = getNode(path);
			if (parentNode != null) {
				addChildNode(parentNode, node, index);
			} else
				addChildAndParentNodesAsNeeded(path, node, behavior, index);
			break;
		}
		
		// Selection runs whichever branch was taken.
		if (select)
			selectNode(node);
	}
	
	public void selectNode(BrowserTreeNode node) {
		setSelectionPath(new TreePath(node.getPath()));
		// A closing popup restores previousPath, so it follows a selection made here.
		previousPath = getSelectionPath();
		browser.updateDetailView(node);						
	}
	
	/**
	 * Example: for path {"A","B","C"}, where A and B exist and C does not, the first loop stops
	 * with i = 2. C is created under B with newNode's client, and newNode goes under C. A missing
	 * first element is created under the root and flagged as level zero.
	 */
	private void addChildAndParentNodesAsNeeded(String[] path, BrowserTreeNode newNode, int behavior, int index) {
			
		// get a reference to the top node of the path
		BrowserTreeNode parentNode = getNode(path[0]);
		if (parentNode == null) {
			parentNode = new BrowserTreeNode(path[0], newNode.getClient());
			parentNode.setIsRootNode(true);
			addChildNode(root, parentNode, -1);
		}
		BrowserTreeNode node;
		
		// add additional path elements
		int i = -1;
		// Walks existing children until the first name with no matching child; i stays -1 when the
		// whole path exists.
		for (int n = 1; n < path.length; n++) {
			node = getNode(parentNode, path[n]);
			if (node == null) {
				i = n;
				break;
			} else {
				parentNode = node;
			}
		}
	
		// i is the first element to be added
		if (i != -1) {
			BrowserTreeNode newParentNode;
			// Each created parent is empty, so every remaining name is created without further
			// lookups.
			for (int n = i; n < path.length; n++) {
				newParentNode = new BrowserTreeNode(path[n], newNode.getClient());
				addChildNode(parentNode, newParentNode, -1);
				parentNode = newParentNode;
			}
		}
		
		// add the final node
		if (index == -1)
			index = parentNode.getChildCount();
		switch (behavior) {
		// addNode reaches this case only when the full parent path was missing, so the final
		// parent was just created and cannot hold a duplicate.
		case 1:
			addChildNode(parentNode, newNode, index);
			break;
		case 2:
			// Uniqueness is checked against user objects of the final parent's children. For
			// "Scope" already taken, the loop tries "Scope (1)", then "Scope (2)", and so on,
			// until a name is free.
			String baseName = newNode.getName();
			if (getNode(parentNode, baseName) == null) {
				addChildNode(parentNode, newNode, index);
				return;
			} else {
				int count = 2;
				String newName = baseName + " (1)";
				while (getNode(parentNode, newName) != null) {
					newName = baseName + " (" + count + ")";
					count++;
				}
				newNode.setName(newName);
				addChildNode(parentNode, newNode, index);
				break;
			}
		case 3:
			addChildNode(parentNode, newNode, index);
			break;
		}
	}
	
	/**
	 * Clamps the index: with 3 children, -1 or 10 both become 3. Only newNode itself enters the
	 * flat list, not any children it already carries.
	 */
	protected void addChildNode(BrowserTreeNode parentNode, BrowserTreeNode newNode, int index) {
		
		int childCount = parentNode.getChildCount();
		
		if (index == -1) {
			index = childCount;
		} else if (childCount < index) {
			index = childCount;
		}
		
		if (treeModel == null)
			return;
		
		treeModel.insertNodeInto(newNode, parentNode, index);
		nodes.addElement(newNode);
	}
	
	/**
	 * The node is detached before its descendants leave the flat list; they stay attached to it,
	 * so the walk still reaches them. Selecting the parent fires valueChanged, which refreshes the
	 * detail view, and previousPath then follows that selection.
	 */
	private void removeChildNode(BrowserTreeNode parentNode, BrowserTreeNode childNode) {
		if (treeModel == null)
			return;
		treeModel.removeNodeFromParent(childNode);
		removeDescendantsFromNodes(childNode);
		setSelectionPath(new TreePath(parentNode.getPath()));
		
		nodes.remove(childNode);
		previousPath = getSelectionPath();
	}
	
	/**
	 * Moves the selection to the parent only when the removed node itself was selected; otherwise
	 * the current selection stays.
	 */
	private void removeChildNodeQuietly(BrowserTreeNode parentNode, BrowserTreeNode childNode) {
		
		boolean setSelectionPath = false;
		
		if (new TreePath(childNode.getPath()).equals(getSelectionPath()))
			setSelectionPath = true;
		
		treeModel.removeNodeFromParent(childNode);
		removeDescendantsFromNodes(childNode);
		if (setSelectionPath)
			setSelectionPath(new TreePath(parentNode.getPath()));
		
		nodes.remove(childNode);
		previousPath = getSelectionPath();
	}
	
	/**
	 * Depth-first; removes each child from the flat list before its own children.
	 */
	private void removeDescendantsFromNodes(TreeNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			nodes.remove(node.getChildAt(i));
			removeDescendantsFromNodes(node.getChildAt(i));
		}
	}
	
	public void removeNode(BrowserTreeNode childNode) {
		BrowserTreeNode parentNode = (BrowserTreeNode) childNode.getParent();
		removeChildNode(parentNode, childNode);
	}
	
	public void removeNode(BrowserTreeNode parentNode, BrowserTreeNode childNode) {
		removeChildNode(parentNode, childNode);
	}
	
	/**
	 * The name is compared with each child's user object; any behavior other than 4 removes the
	 * child and then prunes ancestors according to removeParentNodes.
	 */
	public void removeNode(String name, String[] path, int behavior) {
		
		BrowserTreeNode parentNode = getNode(path);
		if (parentNode == null)
			return;
		
		BrowserTreeNode childNode = getNode(parentNode, name);
		if (childNode == null)
			return;

		// 4: remove quietly, keeping the selection unless it was the removed node
		if (behavior == 4) {
			removeChildNodeQuietly(parentNode, childNode);
		} else {
			removeChildNode(parentNode, childNode);
			removeParentNodes(parentNode, behavior);
		}
	}
	
	/**
	 * Same as the name-based removal, but matches children by getUserData.
	 */
	public void removeNode(String[] path, Object userData, int behavior) {
		
		BrowserTreeNode parentNode = getNode(path);
		if (parentNode == null)
			return;
		
		BrowserTreeNode childNode = getNode(parentNode, userData);
		if (childNode == null)
			return;

		if (behavior == 4) {
			removeChildNodeQuietly(parentNode, childNode);
		} else {
			removeChildNode(parentNode, childNode);
			removeParentNodes(parentNode, behavior);
		}
	}
	
	/**
	 * Runs after a child was removed from parentNode. Behavior 1 climbs until a node still has
	 * children or has no parent, so the root is never removed.
	 */
	private void removeParentNodes(BrowserTreeNode parentNode, int behavior) {

		switch (behavior) {
		case 1: // remove all empty ancestors
			BrowserTreeNode grandparent;
			while(parentNode.getParent() != null && parentNode.getChildCount() == 0) {
				grandparent = (BrowserTreeNode) parentNode.getParent();
				removeChildNode(grandparent, parentNode);
				parentNode = grandparent;
			} 
			break;
		case 2: // remove only the direct parent if it is empty
			if (parentNode.getChildCount() == 0)
				removeChildNode((BrowserTreeNode) parentNode.getParent(), parentNode);
			break;
		case 3: // remove empty ancestors, stopping at root and level one nodes
			// grandparent starts as parentNode and then always names the next candidate. Example:
			// root > A (root flag) > B (level one) > C; after C loses its last child, C is
			// removed, B is checked and stops the loop.
			grandparent = parentNode;
			while(parentNode.getChildCount() == 0  && grandparent.getIsRootNode() == false && grandparent.getIsLevelOneNode() == false) {
				grandparent = (BrowserTreeNode) parentNode.getParent();
				removeChildNode(grandparent, parentNode);
				parentNode = grandparent;
			} 
			break;
		case 4:
			break;
		}
	}
	
	/**
	 * Returns the first child whose user object equals the name; each child's user object must be
	 * non-null.
	 */
	private BrowserTreeNode getNode(BrowserTreeNode parentNode, String name) {
		
		int childCount = parentNode.getChildCount();
		BrowserTreeNode cNode;
		Object userObject;
		
		for (int i = 0; i < childCount; i++) {
			cNode = (BrowserTreeNode) parentNode.getChildAt(i);
			userObject = cNode.getUserObject();
			if (userObject.equals(name))
				return cNode;
		}
		return null;
	}
	
	/**
	 * A call with a String-typed argument resolves to the name overload above; this one is chosen
	 * only for arguments typed as Object.
	 */
	private BrowserTreeNode getNode(BrowserTreeNode parentNode, Object userData) {
		
		int childCount = parentNode.getChildCount();
		BrowserTreeNode cNode;
		Object userObject;
		
		for (int i = 0; i < childCount; i++) {
			cNode = (BrowserTreeNode) parentNode.getChildAt(i);
			userObject = cNode.getUserData();
			if (userObject.equals(userData))
				return cNode;
		}
		return null;
	}
	
	/**
	 * path needs at least one element; returns null as soon as a name is missing, otherwise the
	 * node at the end of the path.
	 */
	private BrowserTreeNode getNode(String[] path) {
		
		BrowserTreeNode parentNode = getNode(path[0]);
		BrowserTreeNode node;
		if (parentNode == null)
			return null;
		
		for (int i = 1; i < path.length; i++) {
			node = getNode(parentNode, path[i]);
			if (node == null) {
				return null;
			} else {
				parentNode = node;
			}
		}
		
		return parentNode;
	}
	
	/**
	 * Row 0 is the root when it is visible, otherwise the first level-zero node.
	 */
	public BrowserTreeNode selectFirstNode() {
		BrowserTreeNode firstNode = getNode(getPathForRow(0));
		selectNode(firstNode);
		return firstNode;
	}
	
	protected BrowserTreeNode getNode(TreePath treePath) {
		
		if (treePath == null)
			return null;
		
		return (BrowserTreeNode) treePath.getLastPathComponent();
	}
	
	/**
	 * Linear scan of the flat list by getName, so the earliest added node with that name wins,
	 * whatever its depth.
	 */
	private BrowserTreeNode getNode(String name) {
		
		BrowserTreeNode node;
		for (int i = 0; i < nodes.size(); i++) {
			node = (BrowserTreeNode) nodes.elementAt(i);
			if (node.getName().equals(name))
				return node;
		}
		return null;
	}

	/**
	 * Resolves the node from the event's lead path, falling back to the tree's last selected
	 * component, and shows it in the detail view.
	 */
	public void valueChanged(TreeSelectionEvent tse)  {
		
		valueChangedNode = null;
		
		// While a popup is open, the selection is held on the previous right-click path.
		if (popup.isVisible()) {
			setSelectionPath(previousRightClickPath);
			return;
		}
		
		if (tse != null) {
			final TreePath leadSelectionPath = tse.getNewLeadSelectionPath();
			if (leadSelectionPath != null)
				valueChangedNode = getNode(leadSelectionPath);
		}
		
		if (valueChangedNode == null)
			valueChangedNode = (BrowserTreeNode) getLastSelectedPathComponent();
		
		if (valueChangedNode == null)
			return;
		
		// Reselecting the same path fires no new selection event, but it refreshes nodeBeingEdited
		// through the setSelectionPath override.
		setSelectionPath(new TreePath(valueChangedNode.getPath()));
		// Off the event thread the detail update is run on it and waited for; any failure there is
		// swallowed.
		if( !SwingUtilities.isEventDispatchThread() )
		  {
		    try {
		      AWTUtilities.invokeAndWait(new Runnable() {
		        public void run() {
		          browser.updateDetailView(valueChangedNode);		    
		        }
		      });
		    } catch (Throwable e) {}
		  }
		else
		  {
		    browser.updateDetailView(valueChangedNode);
		  }
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
	}
	
	/**
	 * The selection listener is removed while the earlier selection is restored, so restoring it
	 * does not refresh the detail view again.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
		
		removeTreeSelectionListener(this);
		
		if (rightClickPath == null && previousPath != null) {
			setSelectionPath(previousPath);
		}
		
		revalidate();
		repaint();
		addTreeSelectionListener(this);
	}

	/**
	 * Cancelling restores the selection the same way as closing.
	 */
	public void popupMenuCanceled(PopupMenuEvent pme) {
		popupMenuWillBecomeInvisible(pme);
	}

	public void mousePressed(MouseEvent me) {
		
		// Records whether the press was the platform's popup trigger, because some platforms
		// report it on press and others on release.
		foundPopupTrigger = me.isPopupTrigger();
		TreePath pPath = previousPath;
		
		// Reference comparison: previousPath follows the current selection unless a right-click is
		// still pending.
		if (rightClickPath == null && previousPath != getSelectionPath()) {
			previousPath = getSelectionPath();
		}
		
		rightClickPath = getPathForLocation(me.getX(), me.getY());
		// A press on empty space, or on the same path object as previousPath, changes nothing
		// further.
		if (rightClickPath == null || rightClickPath == previousPath) {
			return;
		}

		// In AWT's older modifier masks the right button shares the META_MASK bit, so this matches
		// a right-button press alone or with Ctrl or Shift. The node is selected with the listener
		// detached, so the detail view is not updated.
		if (me.getModifiers() == InputEvent.META_MASK || me.getModifiers() == InputEvent.META_MASK + InputEvent.CTRL_MASK || me.getModifiers() == InputEvent.META_MASK + InputEvent.SHIFT_MASK) {
			removeTreeSelectionListener(this);
			setSelectionPath(rightClickPath);
			revalidate();
			repaint();
			addTreeSelectionListener(this);
			
			// previousPath is put back to the value it held on entry when that was non-null.
			if (pPath != null) {
				previousPath = pPath;
			}
		}
	}
	
	public void mouseReleased(MouseEvent me) {
		
		// The client fills the cleared menu; a true return means items were added and the popup is
		// shown. With no client, or a false return, rightClickAvailable is cleared.
		if (me.isPopupTrigger() || foundPopupTrigger) {	
			if (rightClickPath != null) {
				BrowserTreeNode node = (BrowserTreeNode) rightClickPath.getLastPathComponent();
				popup.removeAll();
				BrowserClient client = node.getClient();
				if (client == null) {
					previousRightClickPath = previousPath;
					rightClickAvailable = false;
				} else if (client.defineRightClickMenuItems(node, popup)) {
						popup.show(me.getComponent(), me.getX(), me.getY());
						rightClickWasShown = true;
						rightClickAvailable = true;
						previousRightClickPath = rightClickPath;
				} else {
						previousRightClickPath = previousPath;
						rightClickAvailable = false;
				}
			}
		}
		
		// After every branch, previousRightClickPath holds the path pressed on, or null if the
		// press missed every row. Clearing rightClickPath lets a popup that closes later restore
		// previousPath.
		previousRightClickPath = rightClickPath;
		rightClickPath = null;
		foundPopupTrigger = false;
	}
	
	public void mouseClicked(MouseEvent me) {
		
		// A second single click on the same node goes to the client's reClickOnNode. After a shown
		// menu, a synthetic selection event runs valueChanged for the right-clicked path so the
		// detail view catches up.
		if (me.getClickCount() == 1 && popup.isVisible() != true) {
			TreePath path = getPathForLocation(me.getX(), me.getY());
			BrowserTreeNode node = null;
			if (path != null)
				node = getNode(path);
			if (selectedNode != null && node != null && selectedNode.equals(node)) {
				BrowserClient client = node.getClient();
				if (client != null)
					client.reClickOnNode(node);
			} else if (rightClickWasShown) {
				valueChanged(new TreeSelectionEvent(this, previousRightClickPath, true, previousRightClickPath, previousRightClickPath));
			}
			
			selectedNode = node;
			if (!rightClickAvailable)
				selectNode(getNode(previousPath));
			rightClickWasShown = false;
			rightClickAvailable = true;
			if (previousRightClickPath == previousPath)
				previousRightClickPath = null;
		}
		
		// A double click first arrives as a click with count 1, so the single-click handling above
		// has already run for it.
		if (me.getClickCount() != 2)
			return;
		
		BrowserTreeNode node = (BrowserTreeNode) getLastSelectedPathComponent();
		if (node == null)
			return;
		
		BrowserClient client = node.getClient();
		if (client != null)
			client.doubleClickOnNode(node);
	}
	
    public void expandNode(BrowserTreeNode node) {
    	expandAll(node);
    }
            
	public void expandAll() {
		expandAll(root);
	}
	
	/**
	 * Depth-first: descendants are expanded before their parent. JTree ignores expandPath on a
	 * leaf, so calling it for every child is harmless.
	 */
	protected void expandAll(BrowserTreeNode node) {
	    
	    int childCount = treeModel.getChildCount(node);
	    for (int i = 0; i < childCount; i++) {
	    	BrowserTreeNode childNode = (BrowserTreeNode) treeModel.getChild(node, i);
	    	if (treeModel.getChildCount(childNode) != 0) {
	            expandAll(childNode);
	    	}
	    	expandPath(new TreePath(childNode.getPath()));
	    }
		expandPath(new TreePath(node.getPath()));
	}
	
	public void collapseAll() {
		collapseAll(root);
		// Expanding the root again keeps the level-zero nodes visible after everything collapses.
		expandPath(new TreePath(root.getPath()));
		if (isRootVisible()) {
			selectNode(root);
		} else {
			BrowserTreeNode firstNode = getNode(getPathForRow(0));
			selectNode(firstNode);
		}
	}
	
	protected void collapseAll(BrowserTreeNode node) {
	    
	    int childCount = treeModel.getChildCount(node);
	    for (int i = 0; i < childCount; i++) {
	    	BrowserTreeNode childNode = (BrowserTreeNode) treeModel.getChild(node, i);
	    	if (treeModel.getChildCount(childNode) != 0) {
	    			collapseAll(childNode);
	    	}
	    	collapsePath(new TreePath(childNode.getPath()));
	    }
	    collapsePath(new TreePath(node.getPath()));
	}
	
    /**
     * Adding a listener that is already registered has no effect.
     */
    public void addTreeViewEditorListener(TreeViewEditorListener tvel) {
    	if (listeners == null)
    		listeners = new Vector<TreeViewEditorListener>();
    	if (listeners.contains(tvel) == false)
    		listeners.addElement(tvel);
    }
    
    public void removeTreeViewEditorListener(TreeViewEditorListener tvel) {
    	if (listeners == null)
    		return;
    	listeners.removeElement(tvel);
    }

	/**
	 * Listeners are notified in registration order with the node whose editor had focus.
	 */
	public void postNodeEditingCanceledEvent(ChangeEvent ce, BrowserTreeNode node) {
		if (listeners == null)
			return;
		for (int i = 0; i < listeners.size(); i++) {
			TreeViewEditorListener tvel = listeners.elementAt(i);
			tvel.nodeEditingCanceled(ce, node);
		}
	}
	
	public void postNodeEditingStoppedEvent(ChangeEvent ce, BrowserTreeNode node) {
		if (listeners == null)
			return;
		for (int i = 0; i < listeners.size(); i++) {
			TreeViewEditorListener tvel = listeners.elementAt(i);
			tvel.nodeEditingStopped(ce, node);
		}
	}
	
	/**
	 * Overload, not override, of JTree.setModel: it rebuilds the flat list from the model's whole
	 * tree before installing it. A null model leaves the list empty, and addChildNode then returns
	 * early.
	 */
	public void setModel (DefaultTreeModel tm) {
		
		treeModel = tm;
		nodes.clear();
		
		if (treeModel != null) {
			nodes.add(treeModel.getRoot());
			if (((TreeNode) treeModel.getRoot()).getChildCount() > 0)
				addAllChildren((TreeNode) treeModel.getRoot());
		}
		
		super.setModel(tm);
	}

	protected void addAllChildren(TreeNode parentNode) {
		
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			nodes.add(parentNode.getChildAt(i));
			if (parentNode.getChildAt(i).getChildCount() > 0)
				addAllChildren(parentNode.getChildAt(i));
		}
	}

	/**
	 * Forwards the inner editor's stop and cancel events to the TreeView's editor listeners, with
	 * the node captured when the editing field gained focus.
	 */
	class BrowserTreeEditor extends DefaultTreeCellEditor implements CellEditorListener, FocusListener {
		
		private boolean focusListenerAdded = false;
		private BrowserTreeNode currentNode = null;

		BrowserTreeEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}

		protected TreeCellEditor createTreeCellEditor() {
			TreeCellEditor tce = super.createTreeCellEditor();
			// Registering here means every editor the base class creates reports stop and cancel
			// to this class.
			tce.addCellEditorListener(this);
			return tce;
		}
			
		public void prepareForEditing() {
			super.prepareForEditing();
			// editingComponent is reused between edits, so the flag keeps the focus listener from
			// being added more than once.
			if (editingComponent != null && focusListenerAdded == false) {
				editingComponent.addFocusListener(this);
				focusListenerAdded = true;
			}
		}

		/**
		 * Reselects the edited node when its field loses focus, which also resets nodeBeingEdited.
		 */
		public void focusLost(FocusEvent fe) {
			if (currentNode != null) {
				String newName = (String)(getCellEditorValue());	
				setSelectionPath(new TreePath(currentNode.getPath()));
			}
		}

		/**
		 * A null event means editing was started by code, as in editingNode, and is allowed at
		 * once. User gestures need the browser's selected node to be the one recorded in
		 * nodeBeingEdited.
		 */
		public boolean canEditImmediately(EventObject eventObject) {
			
			if (eventObject == null)
				return true;
			
			if (browser == null)
				return false;

			if (browser.getSelectedNode() != nodeBeingEdited)
				return false;
			
			if (eventObject instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) eventObject;
				return super.canEditImmediately(eventObject) && inHitRegion(me.getX() + 23, me.getY()); 
			}
			
			return super.canEditImmediately(eventObject);
		}
		
		public void editingCanceled(ChangeEvent ce) {
			postNodeEditingCanceledEvent(ce, currentNode);
		}
		
		public void editingStopped(ChangeEvent ce) {
			postNodeEditingStoppedEvent(ce, currentNode);
		}

		/**
		 * lastPath is the base editor's path of the cell being edited.
		 */
		public void focusGained(FocusEvent e) {
			currentNode = getNode(lastPath);
		}
	}

	/**
	 * Returns its own MJLabel instead of itself. The base call only updates the renderer's state,
	 * and its return value is discarded.
	 */
	class BrowserTreeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;
		private BrowserTreeNode node = null;
		private MJLabel label = null;

		public BrowserTreeRenderer() {
			label = new MJLabel();
		}

		public Component getTreeCellRendererComponent(JTree t, Object val, boolean sel, boolean expd, boolean leaf, int row, boolean hasFocus) {

			super.getTreeCellRendererComponent(t, val, sel, expd, leaf, row, hasFocus);
			// Kept so that the open, closed and leaf icon getters return this node's icon.
			node = (BrowserTreeNode) val;
			BrowserClient client = node.getClient();
			
			if (client != null) {
				label.setIcon(client.getNodeIcon(node));
			} else {
				label.setIcon(node.getIcon());
			}
			
			// Nodes without a client show only their icon, with no text or tooltip, on a
			// transparent label.
			if (client == null) {
				label.setToolTipText(null);
				label.setText(null);
				label.setOpaque(false);
				return label;
			} else {
				label.setToolTipText(client.getToolTipString(node));
			}
			
			// JTree converts the value with toString, so the label shows the node's string form.
			String stringValue = t.convertValueToText(val, sel, expd, leaf, row, hasFocus);
			label.setOpaque(true);
			label.setText(stringValue);
			label.setFont(t.getFont());

			if (sel == true) {
				label.setBackground(getBackgroundSelectionColor());
				label.setForeground(getTextSelectionColor());
			} else {
				// Unselected rows use the ColorPrefs background read by the TreeView constructor.
				label.setBackground(backgroundColor);
				label.setForeground(getTextNonSelectionColor());
			}
			
			return label;
		}

		public Icon getOpenIcon() {
			return getNodeIcon();
		}

		public Icon getClosedIcon() {
			return getNodeIcon();
		}

		public Icon getLeafIcon() {
			return getNodeIcon();
		}

		/**
		 * Returns null until a cell has been rendered; after that, the icon of the node rendered
		 * last, taken from its client when it has one.
		 */
		private Icon getNodeIcon() {
			
			if (node == null)
				return null;

			BrowserClient client = node.getClient();
			if (client != null)
				return client.getNodeIcon(node);
			
			return node.getIcon();
		}
	}

	/**
	 * Works from the browser's selected node. Keypad + and * expand its subtree, and keypad -
	 * collapses it.
	 */
	public void keyPressed(KeyEvent ke) {
		
		if (popup.isVisible()) {
		}

		BrowserTreeNode node = browser.getSelectedNode();
		int currentRowNumber = getRowForPath(new TreePath(node.getPath()));
		int keyPressed = ke.getKeyCode();
		
		switch (keyPressed) {
		case KeyEvent.VK_ADD:
		case KeyEvent.VK_MULTIPLY:
			expandAll(node);
			return;
		case KeyEvent.VK_SUBTRACT:
			collapseAll(node);
			return;
		}
			
		// Ctrl combinations skip the type-ahead search below.
		if ((ke.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK) {
			return;
		}

		// look at nodes below
		int rows = getRowCount();
		int row;
		// Type-ahead: getKeyText gives key text such as "A", and startsWith is case-sensitive.
		// Example: on row 2 of 6, rows 3–5 are searched first, then rows 0–1, and the current row
		// is skipped. If the node is not visible, its row is -1 and the search starts at row 0.
		String keyString = KeyEvent.getKeyText(keyPressed);
		for (int i = currentRowNumber + 1; i < rows; i++) {
			row = i;
			BrowserTreeNode pathNode = (BrowserTreeNode) getPathForRow(row).getLastPathComponent();
			String name = pathNode.getName();
			boolean success = name.startsWith(keyString);
			if (success) {
				TreePath path = new TreePath(pathNode.getPath());
				setSelectionPath(path);
				scrollPathToVisible(path);
				browser.updateDetailView(pathNode);
				return;
			} 
		}
		
		// look at nodes above
		for (int i = 0; i < currentRowNumber; i++) {
			row = i;
			BrowserTreeNode pathNode = (BrowserTreeNode) getPathForRow(row).getLastPathComponent();
			String name = pathNode.getName();
			boolean success = name.startsWith(keyString);
			if (success) {
				TreePath path = new TreePath(pathNode.getPath());
				setSelectionPath(path);
				scrollPathToVisible(path);
				browser.updateDetailView(pathNode);
				return;
			} 
		}	
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
