package com.mathworks.toolbox.matlab.guide.objectbrowser;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node wrapping a registry object. Text and icon are filled in later by a worker, so both are
 * null until then.
 */
public class ObjectTreeNode extends DefaultMutableTreeNode
{
	
		/**
		 * Index of the root node. ObjectView also returns it from findTreeNode to mean "not
		 * found". Normal node IDs count up from 0, so they never equal it.
		 */
		protected static final int ROOT_INDEX = -100; 
    	
		/** The index in the object tree. */
		protected int index;
		
		/** The text (name) for the node. */
		private String nodeText;
		
		/** The icon for the node. */
		private Icon nodeIcon;
    	
		/**
		 * Create a new node.
		 * @param aObject The object.
		 * @param aIndex  The index of node in cache of nodes in tree.
		 */
		public ObjectTreeNode(Object aObject, int aIndex) {
			super(aObject);
			// The index is the node's key in ObjectView's cache, not its position among siblings.
			index = aIndex;
		}
		
		/**
		 * Return the index of the node as stored in the ObjectTree cache.
		 * @return The index
		 */
		public int getIndex() {
			return index;
		}
		
		/**
		 * The string returned to JTree for rendering.
		 * @return The string representation of the node.
		 */
		public String toString() {
			// Returns null until the text has been set.
			return this.getNodeText();
		}
		
	    /**
	     * Set the icon to display for node.
	     * @param aNodeIcon The icon.
	     */
		public void setNodeIcon(Icon aNodeIcon) {
			this.nodeIcon = aNodeIcon;
		}
		
	    /**
	     * Return the icon to display for node.
	     * @return The icon.
	     */
		public Icon getNodeIcon() {
			return nodeIcon;
		}
		
	    /**
	     * Return the string of the node.
	     * @return The text of the node.
	     */
		public String getNodeText() {
			return nodeText;
		}
		
	    /**
	     * Set the text to display for node.
	     * @param aNodeText The text.
	     */
		public void setNodeText(String aNodeText) {
			nodeText = aNodeText;
		}
    }
