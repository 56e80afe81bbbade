package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJToolBar;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * One tree and its detail view in a browser, serving one or more clients: the clients' nodes hang
 * below the tree's root, and the detail view shows the panel a client gives for the selected node.
 */
public class BrowserTreeDetail {

    private Browser browser;
    private final int layout;
    private final BrowserClient[] clients;
    private final TreeView treeView;
    private final MJScrollPane treeViewComponent;
    private final DetailView detailView = new DetailView();
    private BrowserDecoration decoration;
    private ImageIcon icon;
    private boolean okToHilite = true;

    /**
     * @param layout 1 when the tree has a detail view
     * @param rootNode the tree's root, or null for a plain one
     */
    public BrowserTreeDetail(Browser browser, int layout, BrowserClient[] clients, BrowserTreeNode rootNode) {
        this.browser = browser;
        this.layout = layout;
        this.clients = clients;
        treeView = rootNode == null ? new TreeView(browser) : new TreeView(browser, rootNode);
        treeViewComponent = new MJScrollPane(treeView);
    }

    /**
     * Adds each client's root and level-one nodes to the tree, registers the tree for the
     * client's node events, initialises the client (which may post nodes below its level-one
     * nodes) and loads the client's part of the configuration.
     */
    public void init(Browser browser, BrowserConfigFileReader reader) {
        this.browser = browser;
        for (BrowserClient client : clients) {
            if (client == null) {
                continue;
            }
            client.setBrowser(browser);
            treeView.addParentandChildNodes(client.getRootNode(), client.getLevelOneNodes());
            client.addTreeViewListener(treeView);
            client.init();
            Node toolboxNode = reader == null ? null : reader.getToolboxNode(client.getToolboxName());
            client.load(reader, toolboxNode);
        }
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
        for (BrowserClient client : clients) {
            if (client != null) {
                client.setBrowser(browser);
            }
        }
    }

    public void setTitle(String title) {
        ((BrowserTreeNode) treeView.getModel().getRoot()).setName(title);
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
        ((BrowserTreeNode) treeView.getModel().getRoot()).setIcon(icon);
    }

    public void showRootNode(boolean show) {
        treeView.setRootVisible(show);
        treeView.setShowsRootHandles(!show);
    }

    /**
     * Whether the tree is outlined when it holds the selection.
     */
    public void okToHiliteTreeView(boolean ok) {
        okToHilite = ok;
        if (!ok) {
            treeViewComponent.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    public void selectTreeView(boolean selected) {
        if (okToHilite) {
            treeViewComponent.setBorder(selected
                ? BorderFactory.createLineBorder(Color.BLUE.darker(), 1)
                : BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
    }

    public int getLayout() {
        return layout;
    }

    public BrowserClient[] getBrowserClients() {
        return clients;
    }

    public boolean contains(BrowserClient client) {
        for (BrowserClient c : clients) {
            if (c != null && c == client) {
                return true;
            }
        }
        return false;
    }

    public TreeView getTreeView() {
        return treeView;
    }

    public JComponent getTreeViewComponent() {
        return treeViewComponent;
    }

    public DetailView getDetailView() {
        return detailView;
    }

    public JComponent getDetailViewComponent() {
        return detailView;
    }

    public void setDecorationOnDetailPanel(BrowserDecoration decoration) {
        this.decoration = decoration;
    }

    public BrowserDecoration getDecorationOnDetailPanel() {
        return decoration;
    }

    /**
     * Shows the client's panel for the current node; a null panel keeps the one shown.
     */
    public void update(BrowserClient client, BrowserTreeNode currentNode, BrowserTreeNode previousNode,
                       BrowserTreeNode[] allNodes) {
        if (client == null) {
            return;
        }
        client.cleanupNode(currentNode, previousNode, allNodes);
        JPanel panel = client.getPanel(currentNode, previousNode, allNodes);
        if (panel != null) {
            detailView.setPanel(panel);
        }
        if (decoration != null) {
            decoration.setText(currentNode.getName());
            ImageIcon nodeIcon = client.getNodeIcon(currentNode);
            decoration.setIcon(nodeIcon != null ? nodeIcon : icon);
        }
    }

    public void refresh() {
        for (BrowserClient client : clients) {
            if (client != null) {
                client.refresh();
            }
        }
    }

    public void addToolbarButtons(MJToolBar toolbar) {
        for (BrowserClient client : clients) {
            if (client != null) {
                client.addToolbarButtons(toolbar);
            }
        }
    }

    /**
     * Inserts each client's help item into the menu from position pos on; returns how many
     * were inserted.
     */
    public int addHelpMenu(MJMenu menu, int pos) {
        int count = 0;
        for (BrowserClient client : clients) {
            JMenuItem item = client == null ? null : client.getHelpMenuItem();
            if (item != null) {
                menu.insert(item, pos + count);
                count++;
            }
        }
        return count;
    }

    public void addAboutMenu(MJMenu menu) {
        for (BrowserClient client : clients) {
            JMenuItem item = client == null ? null : client.getAboutMenuItem();
            if (item != null) {
                menu.add(item);
            }
        }
    }

    /**
     * Saves each client's settings into its toolbox element, then cleans the clients and the tree
     * up.
     */
    public void cleanup(Browser browser, BrowserConfigFileWriter writer) {
        for (BrowserClient client : clients) {
            if (client == null) {
                continue;
            }
            if (writer != null) {
                client.save(writer, writer.addToolboxNode(client.getToolboxName()));
            }
            client.cleanup();
        }
        treeView.cleanup();
    }
}
