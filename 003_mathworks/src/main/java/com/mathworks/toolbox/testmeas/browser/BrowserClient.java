package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJToolBar;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A toolbox that shows its nodes in a browser tree and a panel for the selected node.
 */
public interface BrowserClient {

    /** Called once, before the client's nodes are added to the tree. */
    void init();

    /** Called when the browser closes, after save. */
    void cleanup();

    /** Rescans what the client shows (Scan For All Hardware). */
    void refresh();

    /** Saves the client's settings below its toolbox element of the configuration file. */
    void save(BrowserConfigFileWriter writer, Element node);

    /** Loads the client's settings; node is its toolbox element, or null without one. */
    void load(BrowserConfigFileReader reader, Node node);

    BrowserTreeNode getRootNode();

    BrowserTreeNode[] getLevelOneNodes();

    /** The panel to show for the selected node, or null to keep the panel shown. */
    JPanel getPanel(BrowserTreeNode selectedNode, BrowserTreeNode previousNode, BrowserTreeNode[] selectedNodes);

    /** Called before getPanel, when the selection moves from previousNode. */
    void cleanupNode(BrowserTreeNode selectedNode, BrowserTreeNode previousNode, BrowserTreeNode[] selectedNodes);

    JMenu[] getMenus();

    JMenu[] getMenus(BrowserTreeNode selectedNode, BrowserTreeNode previousNode, BrowserTreeNode[] selectedNodes);

    void menuSelected(String menuTitle, JMenu menu, BrowserTreeNode selectedNode);

    void addToolbarButtons(MJToolBar toolbar);

    JMenuItem getHelpMenuItem();

    JMenuItem getAboutMenuItem();

    void helpMenuActionPerformed(String command);

    boolean defineRightClickMenuItems(BrowserTreeNode selectedNode, JPopupMenu menu);

    void doubleClickOnNode(BrowserTreeNode node);

    void reClickOnNode(BrowserTreeNode node);

    ImageIcon getNodeIcon(BrowserTreeNode node);

    String getToolTipString(BrowserTreeNode node);

    String getToolboxName();

    /** Hands the client the browser that shows it. */
    void setBrowser(Browser browser);

    /** Registers the tree view that carries out the client's node events. */
    void addTreeViewListener(TreeViewListener listener);
}
