package com.mathworks.toolbox.testmeas.browser;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a browser tree. Its user object is its name, so the tree shows and edits the name
 * in place. The node names the client that owns it, the panel shown for it and its help page.
 */
public class BrowserTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private BrowserClient client;
    private Object userData;
    private int type;
    private String tag;
    private ImageIcon icon;
    private JPanel panel;
    private String helpDirectory;
    private String helpPage;
    private String helpMap;
    private String helpAnchorTag;
    private boolean showHelpOnly = false;
    private boolean editable = false;
    private boolean isRootNode = false;
    private boolean isLevelOneNode = false;
    private boolean helpUpdated = true;
    private boolean menuUpdated = true;

    public BrowserTreeNode(String name, BrowserClient client) {
        super(name);
        this.client = client;
    }

    public BrowserTreeNode(String name, BrowserClient client, Object userData) {
        this(name, client);
        this.userData = userData;
    }

    public String getName() {
        return String.valueOf(getUserObject());
    }

    public void setName(String name) {
        setUserObject(name);
    }

    public BrowserClient getClient() {
        return client;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public JPanel getPanel() {
        return panel;
    }

    public void setPanel(JPanel panel) {
        this.panel = panel;
    }

    /**
     * The help page shown for this node: PAGE below the documentation folder DIR.
     */
    public void setHelpDirectoryAndPage(String dir, String page) {
        helpDirectory = dir;
        helpPage = page;
    }

    public String getHelpDirectory() {
        return helpDirectory;
    }

    public String getHelpPage() {
        return helpPage;
    }

    /**
     * The help map file and the anchor tag of this node's topic in it.
     */
    public void setHelpMapAndAnchorTag(String map, String anchorTag) {
        helpMap = map;
        helpAnchorTag = anchorTag;
    }

    /**
     * The label of the node's entry at the top of the Help menu; null means none (no client gives
     * its nodes one).
     */
    public String getHelpMenuLabel() {
        return null;
    }

    public boolean getShowHelpOnly() {
        return showHelpOnly;
    }

    public void setShowHelpOnly(boolean showHelpOnly) {
        this.showHelpOnly = showHelpOnly;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean getIsRootNode() {
        return isRootNode;
    }

    public void setIsRootNode(boolean isRootNode) {
        this.isRootNode = isRootNode;
    }

    public boolean getIsLevelOneNode() {
        return isLevelOneNode;
    }

    public void setIsLevelOneNode(boolean isLevelOneNode) {
        this.isLevelOneNode = isLevelOneNode;
    }

    /**
     * Whether selecting this node refreshes the help pane (set by the client as it hands out the
     * node's panel).
     */
    public void updatePanel(boolean update) {
        helpUpdated = update;
    }

    public boolean isHelpUpdated() {
        return helpUpdated;
    }

    /**
     * Whether selecting this node rebuilds the node menus.
     */
    public void updateMenu(boolean update) {
        menuUpdated = update;
    }

    public boolean isMenuUpdated() {
        return menuUpdated;
    }
}
