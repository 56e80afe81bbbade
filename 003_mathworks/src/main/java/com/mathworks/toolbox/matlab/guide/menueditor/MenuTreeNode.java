/*
 * Wraps a MenuNode as a Swing tree node, picking its displayed text and icon from the entry type
 * and its depth in the tree. Menus show and rename their label, context menus their tag.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

import com.mathworks.toolbox.matlab.guide.icons.MenuEditorIcon;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class MenuTreeNode extends DefaultMutableTreeNode {

    private MenuNodeType type;
 
    public MenuTreeNode(MenuNodeType type, MenuNode node) {
        super(node);
        this.type = type;
    }

    /**
     * A String, as delivered by in-place tree editing, renames the wrapped MenuNode instead of
     * replacing it: the label for menus, the tag for context menus. Any other value replaces the
     * user object.
     */
    public void setUserObject(Object object) {

        if (object instanceof String) {
            Object userObject = getUserObject();
            if (userObject != null && (userObject instanceof MenuNode)) {
                if (getType() != MenuNodeType.CONTEXTMENU) {
                    ((MenuNode)userObject).setLabel((String)object);
                } else {
                    ((MenuNode)userObject).setTag((String)object);
                }
            }
        } else {
            super.setUserObject(object);
        }
    }
    
    public MenuNodeType getType() {
        return type;
    }
    
    /**
     * Level 0 is the root and level 1 holds top-level entries. So a leaf below level 1 gets the
     * menu-item icon, a deeper menu with children the submenu icon, any other menu the menu icon,
     * and the root null.
     */
    public Icon getIcon() {
        ImageIcon icon = null;

        if (isLeaf() && getLevel() > 1) {
            icon = MenuEditorIcon.NEW_MENUITEM.getIcon();
        } else if (type == MenuNodeType.MENU) {
            if (getLevel() > 1 && !isLeaf()) {
                icon = MenuEditorIcon.SUBMENU.getIcon();
            } else {
                icon = MenuEditorIcon.NEW_MENU.getIcon();
            }
        } else if (type == MenuNodeType.CONTEXTMENU) {
            icon = MenuEditorIcon.NEW_CONTEXTMENU.getIcon(); 
        }
        
        return icon;
    }
    
    public String toString() {
        String valueAsString = null;
        
        // Falls back to the class name when nothing is attached; any non-null user object is cast
        // to MenuNode.
        if (getUserObject() != null) {
            if (getType() != MenuNodeType.CONTEXTMENU) {
                valueAsString  = ((MenuNode)getUserObject()).getLabel();
            } else {
                valueAsString  = ((MenuNode)getUserObject()).getTag();
            }
        } else {
            valueAsString = getClass().getName();
        }
        
        return valueAsString;
    }
}
