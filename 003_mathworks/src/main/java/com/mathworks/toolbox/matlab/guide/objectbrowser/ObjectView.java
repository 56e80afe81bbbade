package com.mathworks.toolbox.matlab.guide.objectbrowser;

import com.jgoodies.forms.factories.Borders;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.mlservices.MLInspectorServices;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTree;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree view mirroring an ObjectRegistry. Registry events are passed through MatlabWorker so that
 * tree and cache changes run in runOnAWTEventDispatchThread.
 */
public class ObjectView extends MJPanel {

	/* Constant used by tree node to signify add at end */
	private static final int ADD_AT_END = Integer.MIN_VALUE;
	
    /** The registry of objects shown in this view. */
    private ObjectRegistry fRegistry;
    
    /** 
     * Listener delegates to handle registry events. 
     * @see {@link RegistryHandler}
     */
    private RegistryHandler fRegistryHandler = new RegistryHandler();

    /** The tree to display object information in. */
    private MJTree fTree = new MJTree(new DefaultTreeModel(new ObjectTreeNode(null, ObjectTreeNode.ROOT_INDEX)));

    /**
     * Counts all the tree nodes over time; used as the ID of each new node.
     */
    private int fUniqueID;

    /**
     * Cache of the tree nodes, keyed by their node ID.
     */
    private Hashtable<Integer,ObjectTreeNode> fTreeNodes;

    /**
     * Whether or not to initialize position and size of this component.
     * Initialization means to set the position on right side of screen
     * and have preferred size.
     */
    private static boolean fInitSize = true;
    
    /**
     * Construct an object view using the specified model as the source of information.
     * @param aObjectRegistry The object registry for this view.
     */
    public ObjectView(ObjectRegistry aObjectRegistry) {
        // Tree components
        fTree.setRootVisible(false);
        // With the root hidden, top-level objects show as roots with their own handles.
        fTree.setShowsRootHandles(true);
        // Selecting a path programmatically, as registry selection events do, does not expand it.
        fTree.setExpandsSelectedPaths(false);
        fTree.setCellRenderer(new ObjectTreeCellRenderer());
        // Discontiguous selection lets several unrelated objects be selected at once.
        fTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        /** update the registry selection when object selected in the tree */
        fTree.addMouseListener(new MouseAdapter() {            
            public void mouseClicked(MouseEvent e) {
            	super.mouseClicked(e);
                // The first click of a double click already arrives with count 1, so the selection
                // is pushed before the inspector opens.
                if (e.getClickCount() == 1) {                	
                    updateRegistrySelections();
                } else if (e.getClickCount() == 2) {
                	MLInspectorServices.activateInspector();
                }
            }
        });

        /** update the registry selection when object selected in the tree */
        fTree.addKeyListener(new KeyAdapter() {            
            // Handled on release, after the tree has moved its selection for the key.
            public void keyReleased(KeyEvent e) {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_DOWN: 
                case KeyEvent.VK_UP: 
                case KeyEvent.VK_LEFT: 
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_HOME: 
                case KeyEvent.VK_END: 
                case KeyEvent.VK_PAGE_DOWN: 
                case KeyEvent.VK_PAGE_UP: 
                case KeyEvent.VK_ENTER: 
                    updateRegistrySelections();
                }
            }
        });

        MJScrollPane treeScroller = new MJScrollPane(fTree);
        treeScroller.setBorder(Borders.EMPTY_BORDER);

        setLayout(new BorderLayout());
        add(treeScroller, BorderLayout.CENTER);
        
        // IDs start at 0. The root uses ROOT_INDEX, so the two never collide.
        fUniqueID = 0;
        fTreeNodes = new Hashtable<Integer,ObjectTreeNode>();

        setRegistry(aObjectRegistry);
        // Population is deferred to the event dispatch thread, so the constructor returns with an
        // empty tree.
        populate();
        fTree.scrollRowToVisible(0);
    }

    /**
     * Get the object tree for the view.
     * @return The tree.
     */
    MJTree getObjectTree() {
    	return fTree;
    }
    
    /**
     * Update the object registry selections to match the current selections
     * in the tree.
     */
    private void updateRegistrySelections() {
        Object[] selectedObjects = getSelectedObjects();
        // An empty array is sent when nothing is selected.
        if (fRegistry != null)
        	fRegistry.setSelected(selectedObjects, // List of objects that have been selected.
        				    		  true,
        							  true);
    }

    /**
     * Set the registry class to use.
     * @param aObjectRegistry The ObjectRegistry to use.
     */
    public void setRegistry(ObjectRegistry aObjectRegistry) {
        // The same handler is moved from the old registry to the new one, and null only detaches.
        if (fRegistry != null) {
            fRegistry.removeItemListener(fRegistryHandler);
            fRegistry.removeObjectRegistryListener(fRegistryHandler);
        }
        if (aObjectRegistry != null) {
            aObjectRegistry.addItemListener(fRegistryHandler);
            aObjectRegistry.addObjectRegistryListener(fRegistryHandler);
        }
        fRegistry = aObjectRegistry;
    }

    /**
     * Returns the preferred size of the object view.
     * @return The preferred size (a square of 18 tree rows square).
     */
    public Dimension getPreferredSize() {
        // Independent of content. For example, a row height of 16 gives 288 by 288.
        int prefSize = 18 * fTree.getRowHeight();
        return new Dimension(prefSize, prefSize);
    }

    /**
     * Get the selected graphics objects in the view tree.
     * @return An array of selected graphics objects.
     */
    public Object[] getSelectedObjects() {
        // The array is sized by the selection count, so it is empty, never null, when nothing is
        // selected.
        int selectionCount = fTree.getSelectionCount();
        Object[] selection = new Object[selectionCount];

        if (selectionCount > 0) {
            TreePath[] paths = fTree.getSelectionPaths();
            int index = 0;
            for (TreePath path : paths) {
                ObjectTreeNode node = (ObjectTreeNode) path.getLastPathComponent();
                selection[index++] = node.getUserObject();
            }
        }

        return selection;
    }

    /**
     * Worker that carries a registry event to its handling code.
     */
    private abstract class RegistryHandlerWorker extends MatlabWorker {
    	/**
    	 * Holds the event until the handling code runs on the event dispatch thread.
    	 */
    	Object fRegistryEvent;
    	public RegistryHandlerWorker(Object aObject) {
    		fRegistryEvent = aObject;
    	}
    }
    
    /**
     * Listener to handle events from the object registry and propagate them
     * to ObjectView
     */
    private class RegistryHandler implements ItemListener, ObjectRegistryListener {
        /**
         * Handle a change in the selection status of an item in the registry.
         * @param e The ItemEvent corresponding to the change.
         */
        public void  itemStateChanged(ItemEvent e) {
            (new RegistryHandlerWorker(e) {
                // No work is done here; the worker only carries handling onto the event dispatch
                // thread.
                public Object runOnMatlabThread() throws Exception {
                    return true;
                }
                public void runOnAWTEventDispatchThread(Object result) {
                	processRegistrySelection(fRegistryEvent);
                }
            }).start();
        }

        /**
         * Handle registration of an object into the registry.
         * @param e The ObjectRegistryEvent describing the event.
         */
        public void objectRegistered(ObjectRegistryEvent e) {
            (new RegistryHandlerWorker(e) {
                public Object runOnMatlabThread() throws Exception {
                    return true;
                }
                public void runOnAWTEventDispatchThread(Object result) {
                	processRegistryAdd(fRegistryEvent);
                }
            }).start();
        }

        /**
         * Handle unregistration of an object from the registry.
         * @param e The ObjectRegistryEvent describing the event.
         */
        public void objectUnregistered(ObjectRegistryEvent e) {
            (new RegistryHandlerWorker(e) {
                public Object runOnMatlabThread() throws Exception {
                    return true;
                }
                public void runOnAWTEventDispatchThread(Object result) {
                    processRegistryDelete(fRegistryEvent);
                }
            }).start();
        }

        /**
         * Handle the event of an object being changed in the object tree.
         * @param e The registry event that caused the change.
         */
        public void objectChanged(ObjectRegistryEvent e) {
            (new RegistryHandlerWorker(e) {
                public Object runOnMatlabThread() throws Exception {
                    return true;
                }
                public void runOnAWTEventDispatchThread(Object result) {
                    processRegistryChange(fRegistryEvent);
                }
            }).start();
        }

        /**
         * Handle the event of an object being moved in the object tree.
         * @param e The registry event that caused the move.
         */
        public void objectMoved(ObjectRegistryEvent e) {
            // assume its handled by objectChanged and do nothing
        }
        
        /**
         * Handle the event of a sequence of changes to the registry beginning.
         * @param e The registry event that caused the change.
         */
        public void transactionStarted(ObjectRegistryEvent e) {
            // don't care
        }
        
        /**
         * Handle the event of a sequence of changes to a model being completed.
         * @param e The registry event that caused the change.
         */
        public void transactionEnded(ObjectRegistryEvent e) {
            // don't care
        }
    }
    
    /**
     * Add all the children of the object recursively to the tree.
     * @param anObject The currently looked at object.
     * @param aNodeID  The index of its node in tree.
     */
    private void addChildNodes(final Object anObject, int aNodeID) {
        // Without a registry nothing is added.
        if (fRegistry == null)
        	return;
        Vector children = fRegistry.getChildren(anObject);
        // Each child goes through addTreeNode, so the whole registry subtree is added recursively.
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                addTreeNode(children.elementAt(i), aNodeID);
            }
        }
    }

    /**
     * Given an object add the node to the tree as well as all its children to
     * the tree.
     * @param anObject The Object which needs adding to the tree.
     * @param aParentNodeID The index of its parent node in tree.
     */
    private void addTreeNode(final Object anObject, int aParentNodeID) {
    	addTreeNode(anObject,aParentNodeID,ADD_AT_END);
    }
    
    /**
     * Given an object add the node to the tree at specified position as well as 
     * all its children to the tree.
     * @param anObject The Object which needs adding to the tree.
     * @param aParentNodeID The index of its parent node in tree.
     * @param aPosition The position at which to insert.
     */
    private void addTreeNode(final Object anObject, int aParentNodeID, int aPosition) {
    	if (fRegistry == null)
    		return;
    	
        // An object already in the tree, matched by equals, is removed first so it appears only
        // once. The text and icon worker starts before insertion, so the node may render with null
        // text until the worker finishes.
        int nodeID;
        // check for duplicate
        if ((nodeID = findTreeNode(anObject)) != ObjectTreeNode.ROOT_INDEX) {
        	// need to remove it first
            removeTreeNode(nodeID);
        }
        
        // create new node
        ObjectTreeNode thisNode = new ObjectTreeNode(anObject, fUniqueID);
        
        // asynchronously fill in the icon and text of the new node
        (new ObjectViewWorker(this.fTree, thisNode, anObject)).start();
        
        // add node to tree at appropriate position
        ObjectTreeNode parentNode = null;
        // An unknown parent ID falls back to the model root, and so does ROOT_INDEX before
        // populateHelper has cached the root.
        if (fTreeNodes.containsKey(aParentNodeID))
        	parentNode = fTreeNodes.get(aParentNodeID);
        if (parentNode== null)
            parentNode = (ObjectTreeNode) fTree.getModel().getRoot();	
        // ADD_AT_END becomes the child count. An explicit position is passed unchanged and must be
        // between 0 and the child count.
        if (aPosition == ADD_AT_END)
        	aPosition = parentNode.getChildCount();
        ((DefaultTreeModel) fTree.getModel()).insertNodeInto(thisNode, parentNode, aPosition);
        
        // update the model
        fTreeNodes.put(fUniqueID, thisNode);
        // The ID is stored and incremented before the children are added, so children always get
        // higher IDs than their parent.
        fUniqueID++;

        // also add all the kids recursively to tree
        addChildNodes(anObject, thisNode.getIndex());

        // deal with selection
        TreePath parentPath = new TreePath(parentNode.getPath());

        // deal with expansion of tree as necessary
        if (!fTree.isExpanded(parentPath)) {
            // The parent is expanded so the new node is visible; this happens after the children
            // are inserted.
            fTree.expandPath(parentPath);
        }

        // The new node's tree selection is made to match the registry's selection state.
        boolean isObjectSelected = this.fRegistry.isSelected(anObject);
        TreePath treePath = new TreePath(thisNode.getPath());

        if (isObjectSelected && !fTree.isPathSelected(treePath)) {
            fTree.getSelectionModel().addSelectionPath(treePath);
        } else if (!isObjectSelected && fTree.isPathSelected(treePath)) {
            fTree.getSelectionModel().removeSelectionPath(treePath);
        }
    }

    /**
     * Given an object find the node in the tree, return the index, otherwise return  
     * ObjectTreeNode.ROOT_INDEX if not found.
     * @param anObject The Object for which we're searching for.
     * @return The index of the object in the tree, or ObjectTreeNode.ROOT_INDEX if not found in the tree.
     */
    private int findTreeNode(final Object anObject) {
        // The root's user object is null and never matches, so ROOT_INDEX is returned only when
        // nothing matches. The keys are copied first, and the first match in key order wins.
        int nodeID = ObjectTreeNode.ROOT_INDEX;

        // look through cache (not tree) and search for matching
        // object and get its node to return
        Integer[] keys = fTreeNodes.keySet().toArray(new Integer[]{});
        for (Integer key : keys) {
        	ObjectTreeNode node = fTreeNodes.get(key);
            // equals is called on the stored object, so a null argument never matches.
            if (node != null && node.getUserObject() != null && node.getUserObject().equals(anObject)) {
                nodeID = key;
                break;
            }
        }
        return nodeID;
    }

    /**
     * Given an object find its node in the tree cache.
     * @param anObject The Object for which we're searching for.
     * @return The node of the object, or null if not found.
     */
    private ObjectTreeNode getTreeNodeForObject(final Object anObject) {

        // look through cache (not tree) and search for matching
        // object and get its node to return
        Integer[] keys = fTreeNodes.keySet().toArray(new Integer[]{});
        for (Integer key : keys) {
        	ObjectTreeNode node = fTreeNodes.get(key);
            if (node != null && node.getUserObject() != null && node.getUserObject().equals(anObject)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Remove the node from tree, given an object.
     * @param anObject The Object representing the node that should be removed.
     */
    private void removeTreeNode(final Object anObject) {
    	int nodeID = findTreeNode(anObject);
    	// an object not in the tree must not remove the root
    	if (nodeID != ObjectTreeNode.ROOT_INDEX)
    		removeTreeNode(nodeID);
    }
    	
    /**
     * Given a node ID remove the node from tree and from cache.
     * @param nodeID The ID representing the node that should be searched for.
     */
    private void removeTreeNode(final int nodeID) {
        if (fRegistry == null)
        	return;
        
        // The ID must be in the cache. Descendants' cache entries are dropped before the subtree is
        // detached from the model.
        ObjectTreeNode myNode = fTreeNodes.get(nodeID);
        for (Enumeration e = myNode.breadthFirstEnumeration(); e.hasMoreElements();) {
            ObjectTreeNode childNode = (ObjectTreeNode) e.nextElement();
            fTreeNodes.remove(Integer.valueOf(childNode.getIndex()));
        }
        myNode.removeAllChildren();
        ((DefaultTreeModel) fTree.getModel()).removeNodeFromParent(myNode);
        fTreeNodes.remove(Integer.valueOf(nodeID));
    }

    /**
     * Fill the tree and size the view on the event dispatch thread.
     */
    private void populate() {
    	(new MatlabWorker (){
            // No MATLAB-thread work. Deferring to the event dispatch thread gives the view time to
            // get a parent, which setObjectViewSize needs.
            public Object runOnMatlabThread() throws Exception {
                return null;
            }

            public void runOnAWTEventDispatchThread(Object result) {
            	populateHelper();
            	setObjectViewSize();
            }
	    }).start();
    }

    /**
     * Set size of object view, at first time after construction this
     * will size and position on right side of screen.
     */
    private void setObjectViewSize() {
        // fInitSize is static, so only the first view found inside a top-level window is
        // positioned. It stays true until an ancestor is found. For example, a screen 1600 wide
        // and a row height of 16 give x = 1312, y = 0, size 288 by 288.
        if (ObjectView.fInitSize && this.getParent() != null) {
        	Rectangle uiBounds = MJUtilities.getScreenBounds();
        	Rectangle bnds = new Rectangle(uiBounds.width - this.getPreferredSize().width, 0, 
        								   this.getPreferredSize().width, this.getPreferredSize().height);
            if (this.getTopLevelAncestor() != null) {
            	this.getTopLevelAncestor().setLocation(bnds.x, bnds.y);
            	this.getTopLevelAncestor().setSize(bnds.width, bnds.height);
            	ObjectView.fInitSize = false;
            }
        }
    }

    /**
     * Clears/fills tree data structures from the model.
     */
    private void populateHelper() {
        // IDs restart at 0, and the root is cached under ROOT_INDEX so lookups by that ID find it.
        fTreeNodes.clear();
        fUniqueID = 0;
        
        // Add root node
        ObjectTreeNode rootNode = new ObjectTreeNode(null,ObjectTreeNode.ROOT_INDEX);
        fTreeNodes.put(ObjectTreeNode.ROOT_INDEX, rootNode);
        // The new model drops all earlier nodes and their selection.
        fTree.setModel(new DefaultTreeModel(rootNode));

        // add an object node for each child object
        if (fRegistry != null) {
	        Vector children = fRegistry.getTopLevelObjects();
	        for (int index = 0; index < children.size(); index++)
	        	addTreeNode(children.elementAt(index), ObjectTreeNode.ROOT_INDEX);
        }
        
        fTree.invalidate();
    }
    
    /**
     * Subclass the DefaultTreeCellRenderer to allow each object node
     * to draw its own label text and icon
     */
    private class ObjectTreeCellRenderer extends DefaultTreeCellRenderer {
        /**
         * Configure the JLabel
         * @param tree The JTree which this renderer is cell renderer for.
         * @param value The tree node to render.
         * @param sel Whether or not label is selected.
         * @param expanded Whether node is expanded or not.
         * @param leaf Is leaf a leaf node or not.
         * @param row The row in the browser which the node will be in.
         * @param hasFocus Whether tree has focus or not.
         */
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            // The superclass call sets colors and selection state. Icon and text are then replaced
            // with the node's own, which may still be null.
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            ObjectTreeNode node = (ObjectTreeNode) value;
            label.setIcon(node.getNodeIcon());
            label.setText(node.getNodeText());
            return label;
        }
    }
    
    /**
     * Worker that computes a node's icon and text on the MATLAB thread and
     * then refreshes the node in the tree.
     */
    private class ObjectViewWorker extends MatlabWorker {
        private JTree tree;
        private ObjectTreeNode node;
        private Object userObject;
        public ObjectViewWorker(JTree aTree, ObjectTreeNode aNode, Object anObject) {
        	tree  = aTree;
        	node = aNode;
        	userObject = anObject;
        }
        
        /**
         * Icon and text are computed here, and the tree is told of the change only afterwards, on
         * the event dispatch thread.
         */
        public Object runOnMatlabThread() throws Exception
        {
            node.setNodeIcon(ObjectNodeUtils.getObjectIcon(userObject));
            node.setNodeText(ObjectNodeUtils.getObjectName(userObject));
            return null;
        }

        public void runOnAWTEventDispatchThread(Object result)
        {        
            ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
        }
    }
    
    /**
     * Processes the event to update the view based on the registry's item state
     * change.
     * @param aRegistryEvent Registry selection event in item event form.
     */
    private void  processRegistrySelection(Object aRegistryEvent) {
        ItemEvent e = (ItemEvent) aRegistryEvent;
        // The item is an array of objects. Objects not in the tree are skipped, and a path is
        // touched only when its state differs.
        Object[] objs = (Object[]) e.getItem();
        boolean objectsSelected = (e.getStateChange() == ItemEvent.SELECTED);

        for (Object obj : objs) {
            ObjectTreeNode node = getTreeNodeForObject(obj);
            if (node != null && node.getIndex() != ObjectTreeNode.ROOT_INDEX) {
                TreePath path = new TreePath(node.getPath());
                if (fTree.isPathSelected(path) != objectsSelected) {
                    if (objectsSelected) {
                        fTree.getSelectionModel().addSelectionPath(path);
                    } else {
                        fTree.getSelectionModel().removeSelectionPath(path);
                    }
                }
            }
        }        
    }
    
    /**
     * Processes the event to update the view based on the registry's object
     * registered event.
     * @param aRegistryEvent The registry event.
     */
    private void processRegistryAdd(Object aRegistryEvent) {
        ObjectRegistryEvent e = (ObjectRegistryEvent) aRegistryEvent;
        Object[] objs = e.getObjects();
        // A parent that is not found sends every object to the top level, ignoring the position.
        int parentNodeID = findTreeNode(e.getParent());
        int position = e.getPosition();
        if (parentNodeID != ObjectTreeNode.ROOT_INDEX) {
        	// -1 means append. Otherwise the objects take consecutive positions; for example,
        	// position 2 with three objects gives 2, 3 and 4.
        	if (position != -1) {
        		// Insert at position + i
        		for (int ii=0;ii<objs.length;ii++)
        			addTreeNode(objs[ii], parentNodeID, position + ii);
        	}
        	else {
        		// at end
        		for (Object obj : objs)
        			addTreeNode(obj, parentNodeID);
        	}
        } else {
        	for (Object obj : objs)
            	addTreeNode(obj, ObjectTreeNode.ROOT_INDEX);
        }
    }
    
    /**
     * Processes the event to update the view based on the registry's object
     * unregistered event.
     * @param aRegistryEvent The registry event.
     */
    private void processRegistryDelete (Object aRegistryEvent) {
        ObjectRegistryEvent e = (ObjectRegistryEvent) aRegistryEvent;
        Object[] objs = e.getObjects();
        // Objects not in the tree are ignored.
        for (Object obj : objs)
        	removeTreeNode(obj);
    }

    /**
     * Processes the event to update the view based on the registry's object
     * changed event.
     * @param aRegistryEvent The registry event.
     */
    private void processRegistryChange (Object aRegistryEvent) {
        ObjectRegistryEvent e = (ObjectRegistryEvent) aRegistryEvent;
        Object[] objs = e.getObjects();
        for (Object obj : objs) {
            ObjectTreeNode node = getTreeNodeForObject(obj);
            if (node != null && node.getIndex() != ObjectTreeNode.ROOT_INDEX) {
                // The node keeps its ID and position. Its user object becomes the event's
                // instance, and its text and icon are recomputed.
                node.setUserObject(obj);
                (new ObjectViewWorker(this.fTree,node,obj)).start();
            }
        }
    }

}
