/*
 * Forms the shared base of a browser client: the browser hands itself in through setBrowser and a
 * tree view registers through addTreeViewListener, and later calls are forwarded to one or the
 * other. Status-bar and block-events posts go to the browser, while node add, remove, update,
 * select, expand and editing posts go to the tree view; each is skipped while its target is still
 * null. The remaining client methods are empty or return null or false, so a subclass overrides
 * only what it needs, and getNodeIcon falls back to the node's own icon.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJToolBar;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The base of a browser client: it knows its browser and hands its node events to the tree view
 * registered with it. The optional client methods do nothing here.
 */
public abstract class BaseBrowserClient implements BrowserClient {

    protected Browser browser;
    protected MJFrame frame;
    /**
     * Only one tree view is kept: a second addTreeViewListener call replaces the first, and the
     * new one then receives all later node events.
     */
    private TreeViewListener treeViewListener;

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public void addTreeViewListener(TreeViewListener listener) {
        treeViewListener = listener;
    }

    /**
     * The frame the browser shows in, or null before it has one.
     */
    public MJFrame getBrowserFrame() {
        // The frame is read from the browser on each call and cached in frame. When the browser
        // has no frame, the last cached one is returned, so null comes back only before any frame
        // was seen.
        if (browser != null && browser.getFrame() != null) {
            frame = browser.getFrame();
        }
        return frame;
    }

    /**
     * A toolbar button in the browser's style: 30 by 22 pixels, fly-over look, no focus.
     */
    public MJButton createToolbarButton(ImageIcon image, String toolTip) {
        MJButton button = new MJButton(image);
        button.setToolTipText(toolTip);
        button.setFlyOverAppearance(true);
        button.setFocusTraversable(false);
        // Preferred, minimum and maximum sizes are all 30 by 22, so a toolbar layout neither
        // stretches nor shrinks the button.
        button.setPreferredSize(new Dimension(30, 22));
        button.setMinimumSize(new Dimension(30, 22));
        button.setMaximumSize(new Dimension(30, 22));
        return button;
    }

    public void postStatusBarUpdateEvent(String message) {
        // Without a browser the message is dropped rather than failing, so a client may post
        // before setBrowser has been called.
        if (browser != null) {
            browser.postStatusBarMessage(message);
        }
    }

    public void postBlockEventsEvent(boolean block) {
        if (browser != null) {
            // Also skipped before setBrowser, so a block request made then never reaches the
            // browser.
            browser.blockEvents(block);
        }
    }

    /*
     * Node events: each is carried out by the registered tree view; before one is registered
     * they are dropped.
     */

    public void postNodeAddedEvent(String name, String[] path, BrowserTreeNode node, int behavior, boolean select) {
        if (treeViewListener != null) {
            treeViewListener.addNode(name, path, node, behavior, select);
        }
    }

    public void postNodeAddedEvent(String name, String[] path, BrowserTreeNode node, int behavior, boolean select, int index) {
        if (treeViewListener != null) {
            treeViewListener.addNode(name, path, node, behavior, select, index);
        }
    }

    /**
     * Unlike the name-and-path overloads, this one places node directly under a parent node object
     * at index.
     */
    public void postNodeAddedEvent(BrowserTreeNode parentNode, BrowserTreeNode node, boolean select, int index) {
        if (treeViewListener != null) {
            treeViewListener.addNode(parentNode, node, select, index);
        }
    }

    public void postNodeRemovedEvent(BrowserTreeNode node) {
        if (treeViewListener != null) {
            treeViewListener.removeNode(node);
        }
    }

    public void postNodeRemovedEvent(BrowserTreeNode parentNode, BrowserTreeNode node) {
        if (treeViewListener != null) {
            treeViewListener.removeNode(parentNode, node);
        }
    }

    /**
     * The tree view resolves name, path and behavior; this class passes them through unchanged.
     */
    public void postNodeRemovedEvent(String name, String[] path, int behavior) {
        if (treeViewListener != null) {
            treeViewListener.removeNode(name, path, behavior);
        }
    }

    public void postNodeRemovedEvent(String[] path, Object userData, int behavior) {
        if (treeViewListener != null) {
            treeViewListener.removeNode(path, userData, behavior);
        }
    }

    public void postNodeUpdatedEvent(BrowserTreeNode node) {
        if (treeViewListener != null) {
            treeViewListener.updateNode(node);
        }
    }

    public void postNodeSelectedEvent(BrowserTreeNode node) {
        if (treeViewListener != null) {
            treeViewListener.selectNode(node);
        }
    }

    public void postNodeExpandEvent(BrowserTreeNode node) {
        if (treeViewListener != null) {
            treeViewListener.expandNode(node);
        }
    }

    public void postNodeEditingEvent(BrowserTreeNode node) {
        if (treeViewListener != null) {
            treeViewListener.editingNode(node);
        }
    }

    /*
     * Optional client methods.
     */

    public void init() {
    }

    public void cleanup() {
    }

    public void refresh() {
    }

    public void save(BrowserConfigFileWriter writer, Element node) {
    }

    public void load(BrowserConfigFileReader reader, Node node) {
    }

    public void cleanupNode(BrowserTreeNode selectedNode, BrowserTreeNode previousNode, BrowserTreeNode[] selectedNodes) {
    }

    public JMenu[] getMenus() {
        // Null here means the client adds no menus of its own.
        return null;
    }

    public JMenu[] getMenus(BrowserTreeNode selectedNode, BrowserTreeNode previousNode, BrowserTreeNode[] selectedNodes) {
        return null;
    }

    public void menuSelected(String menuTitle, JMenu menu, BrowserTreeNode selectedNode) {
    }

    public void addToolbarButtons(MJToolBar toolbar) {
    }

    public JMenuItem getHelpMenuItem() {
        return null;
    }

    public JMenuItem getAboutMenuItem() {
        return null;
    }

    public void helpMenuActionPerformed(String command) {
    }

    /**
     * False reports that no right-click items were added to menu.
     */
    public boolean defineRightClickMenuItems(BrowserTreeNode selectedNode, JPopupMenu menu) {
        return false;
    }

    public void doubleClickOnNode(BrowserTreeNode node) {
    }

    public void reClickOnNode(BrowserTreeNode node) {
    }

    public ImageIcon getNodeIcon(BrowserTreeNode node) {
        // Uses the icon stored on the node; a subclass overrides this to choose icons per node.
        return node.getIcon();
    }

    public String getToolTipString(BrowserTreeNode node) {
        return null;
    }
}
