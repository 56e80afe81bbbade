/*
 * Tests that drive Browser instances on the Swing event thread through edt, which runs a body with
 * invokeAndWait and rethrows on the test thread whatever the body threw, so assertion failures
 * still fail the test. Each test adds a Client to a Browser; the Client supplies a root, one
 * level-one node and a panel made on demand for each node. The browser helper records every
 * browser it builds so close can dispose their frames. Preferences go to a fresh temporary
 * directory named by host.userdir, so the configuration written when one browser closes can be
 * read back by a second browser. Tests mostly call layoutBrowser before addToFrame, then post node
 * events through the client and check the tree, the selection, the panels and the menus.
 */
package com.mathworks.toolbox.testmeas.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The browser's rules: node events from a client, rename, configuration round trip, node menus. */
class BrowserTest {

    /**
     * A new temporary directory for each test; the configuration test looks for test.cfg directly
     * under it.
     */
    private File prefDir;
    /**
     * Every browser a test makes, kept so close can dispose their frames; tests that build a
     * Browser without the helper add it here themselves.
     */
    private final List<Browser> browsers = new ArrayList<>();

    @BeforeEach
    void prefs() throws Exception {
        prefDir = Files.createTempDirectory("browser-prefs").toFile();
        // Set before any browser is built in the test, so the configuration saved on close lands
        // under prefDir.
        System.setProperty("host.userdir", prefDir.getPath());
    }

    @AfterEach
    void close() throws Exception {
        // Cleared so the temporary directory does not leak into later tests.
        System.clearProperty("host.userdir");
        SwingUtilities.invokeAndWait(() -> {
            for (Browser b : browsers) {
                // A browser has no frame until addToFrame, and
                // clientNodeEventsAddSelectAndRemoveNodes never calls it.
                if (b.getFrame() != null) {
                    b.getFrame().dispose();
                }
            }
        });
    }

    /** A client with a root, one level-one node and a panel per node. */
    static class Client extends BaseBrowserClient implements TreeViewEditorListener {
        /**
         * Both nodes are owned by this client; their names "Root" and "Level" are the path steps
         * the tests pass when they post node events.
         */
        final BrowserTreeNode root = new BrowserTreeNode("Root", this);
        final BrowserTreeNode level = new BrowserTreeNode("Level", this);
        /**
         * Set by init; the tests check that layoutBrowser calls it.
         */
        boolean initialised;
        /**
         * Written to the configuration by save; load stores what it reads in loaded, which stays
         * null until load gets a node.
         */
        String saved = "";
        String loaded;
        /**
         * One entry per editing notification, in order, holding the node's name as it is when the
         * notification arrives.
         */
        final List<String> edits = new ArrayList<>();
        /**
         * Returned for whatever node is selected; null means the selected node adds no menus.
         */
        JMenu[] nodeMenus;

        public void init() {
            initialised = true;
        }

        public BrowserTreeNode getRootNode() {
            return root;
        }

        public BrowserTreeNode[] getLevelOneNodes() {
            return new BrowserTreeNode[] {level};
        }

        /**
         * Makes a panel the first time a node is shown, names it after the node and stores it on
         * the node, so each later request returns that same panel; the first test checks that the
         * panel sits in the current detail view.
         */
        public JPanel getPanel(BrowserTreeNode selected, BrowserTreeNode previous, BrowserTreeNode[] all) {
            if (selected.getPanel() == null) {
                JPanel p = new JPanel();
                p.setName(selected.getName());
                selected.setPanel(p);
            }
            return selected.getPanel();
        }

        public JMenu[] getMenus(BrowserTreeNode selected, BrowserTreeNode previous, BrowserTreeNode[] all) {
            return nodeMenus;
        }

        public String getToolboxName() {
            return "test";
        }

        /**
         * Adds a "Saved" child whose Value attribute holds saved; load reads back that same
         * attribute.
         */
        public void save(BrowserConfigFileWriter writer, Element node) {
            writer.addNode(node, "Saved").setAttribute("Value", saved);
        }

        public void load(BrowserConfigFileReader reader, Node node) {
            if (node == null) {
                loaded = null;
                return;
            }
            NodeList children = ((Element) node).getElementsByTagName("Saved");
            // Reads the first "Saved" element, so the configuration must contain one; with none,
            // item(0) is null and getAttribute throws.
            loaded = ((Element) children.item(0)).getAttribute("Value");
        }

        public void nodeEditingStopped(ChangeEvent e, BrowserTreeNode node) {
            edits.add("stopped " + node.getName());
        }

        public void nodeEditingCanceled(ChangeEvent e, BrowserTreeNode node) {
            edits.add("canceled " + node.getName());
        }
    }

    /**
     * Builds a browser with the given layout and configuration file name, adds the client to it,
     * and records the browser for disposal.
     */
    private Browser browser(Client client, int layout, String cfg) {
        Browser b = new Browser("Test", layout, cfg);
        b.addClients(client, "Test", null, 1, null, false);
        browsers.add(b);
        return b;
    }

    private static void edt(ThrowingRunnable r) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                // Catching here keeps invokeAndWait from wrapping the failure, so an assertion
                // error (an Error) reaches the test unchanged.
                failure[0] = t;
            }
        });
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    /**
     * Unlike Runnable, this lets test bodies throw checked exceptions.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    void clientNodeEventsAddSelectAndRemoveNodes() throws Exception {
        Client client = new Client();
        edt(() -> {
            Browser b = browser(client, Browser.COMPLETE_WITH_HELP, "");
            b.layoutBrowser();
            assertTrue(client.initialised);
            TreeView tree = b.getCurrentTreeView();
            assertSame(client.root, b.getSelectedNode());

            // Add a node below a path, creating the missing "Group" parent, and select it.
            BrowserTreeNode scope = new BrowserTreeNode("Scope", client);
            // "Group" does not exist under Level yet, so it is created. The node is added with
            // behaviour 3 and the true flag, and the asserts below show it is then selected and
            // its panel shown.
            client.postNodeAddedEvent("Scope", new String[] {"Root", "Level", "Group"}, scope, 3, true);
            assertEquals("Group", ((BrowserTreeNode) scope.getParent()).getName());
            assertSame(scope, b.getSelectedNode());
            assertSame(b.getCurrentDetailView(), scope.getPanel().getParent());

            // Behaviour 2 renames a node whose name is taken.
            BrowserTreeNode second = new BrowserTreeNode("Scope", client);
            // Its name is already taken under Group; the assert shows behaviour 2 gives it the
            // next free name, "Scope (1)".
            client.postNodeAddedEvent("Scope", new String[] {"Root", "Level", "Group"}, second, 2, false);
            assertEquals("Scope (1)", second.getName());
            // Behaviour 1 skips it.
            BrowserTreeNode third = new BrowserTreeNode("Scope", client);
            client.postNodeAddedEvent("Scope", new String[] {"Root", "Level", "Group"}, third, 1, false);
            assertNull(third.getParent());

            // Removing by name with behaviour 1 also removes the emptied ancestors up to Level.
            client.postNodeRemovedEvent(second);
            // With second removed by node, this removes scope by name and path; Group is left
            // empty and goes too, so Level has no children and becomes the selection.
            client.postNodeRemovedEvent("Scope", new String[] {"Root", "Level", "Group"}, 2);
            assertEquals(0, client.level.getChildCount());
            assertEquals(new TreePath(client.level.getPath()), tree.getSelectionPath());

            // Added again and selected (as a rename or duplicate does), it stays selected when a popup closes.
            client.postNodeAddedEvent("Scope", new String[] {"Root", "Level"}, scope, 3, true);
            // Passing null stands for a popup menu closing; the selection must stay on the node
            // just added.
            tree.popupMenuWillBecomeInvisible(null);
            assertEquals(new TreePath(scope.getPath()), tree.getSelectionPath());
        });
    }

    @Test
    void aPathWithARemovedTopIsMadeUnderTheTreeRootAndEmptiedNodesGoUpToIt() throws Exception {
        Client client = new Client();
        edt(() -> {
            Browser b = browser(client, Browser.COMPLETE_WITH_HELP, "");
            b.layoutBrowser();
            Object top = b.getCurrentTreeView().getModel().getRoot();
            // Removing Root also takes Level with it, leaving the model's root with no children.
            client.postNodeRemovedEvent(client.root);

            // "Level" went with "Root", so the path's top is made again under the tree root.
            BrowserTreeNode probe = new BrowserTreeNode("Probe", client);
            // The path names a Level that is now gone, so Level and Shelf are made again directly
            // under the model root.
            client.postNodeAddedEvent("Probe", new String[] {"Level", "Shelf"}, probe, 3, false);
            assertSame(top, probe.getRoot());
            assertEquals("Level", ((BrowserTreeNode) probe.getParent().getParent()).getName());

            // Emptied ancestors are removed up to the model root, so it ends with no children
            // again, as it was after Root went.
            client.postNodeRemovedEvent("Probe", new String[] {"Level", "Shelf"}, 1);
            assertEquals(0, ((javax.swing.tree.TreeNode) top).getChildCount());
        });
    }

    @Test
    void aClientClassThatCannotBeLoadedIsLeftOut() throws Exception {
        edt(() -> {
            Browser b = new Browser("Test", Browser.COMPLETE_WITH_HELP, "");
            browsers.add(b);
            // The first class name cannot be loaded and is left out; the browser still lays out
            // and selects Root from the loadable Client.
            b.addClients(new String[] {"no.such.Client", Client.class.getName()}, "Test", null, 1, null, false);
            b.layoutBrowser();
            b.addToFrame();
            assertEquals("Root", b.getSelectedNode().getName());
        });
    }

    @Test
    void renameStopsAndCancelKeepsTheName() throws Exception {
        Client client = new Client();
        edt(() -> {
            Browser b = browser(client, Browser.COMPLETE_WITH_HELP, "");
            b.layoutBrowser();
            b.addToFrame();
            b.addTreeViewEditorListener(client);
            TreeView tree = b.getCurrentTreeView();

            // Starts the tree's editor on Level; the text field is found by searching the tree's
            // components.
            client.postNodeEditingEvent(client.level);
            JTextField field = textField(tree);
            field.dispatchEvent(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_GAINED));
            field.setText("Renamed");
            // Stopping commits the typed text as the name; cancelling below leaves it, and both
            // notifications report the name "Renamed".
            tree.stopEditing();
            assertEquals("Renamed", client.level.getName());

            client.postNodeEditingEvent(client.level);
            field = textField(tree);
            field.setText("Dropped");
            tree.cancelEditing();
            assertEquals("Renamed", client.level.getName());
            assertEquals(List.of("stopped Renamed", "canceled Renamed"), client.edits);
        });
    }

    /**
     * A depth-first search of the component tree that returns the first JTextField, or null when
     * there is none.
     */
    private static JTextField textField(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            } else if (child instanceof java.awt.Container) {
                JTextField f = textField((java.awt.Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    void configurationIsSavedOnCloseAndReadOnOpen() throws Exception {
        Client client = new Client();
        client.saved = "remembered";
        Browser[] first = new Browser[1];
        // The frame is resized asynchronously after setBounds, so the test waits for a resize at
        // width 700.
        java.util.concurrent.CountDownLatch resized = new java.util.concurrent.CountDownLatch(1);
        edt(() -> {
            first[0] = browser(client, Browser.COMPLETE_WITH_HELP, "test.cfg");
            first[0].layoutBrowser();
            assertNull(client.loaded);
            first[0].addToFrame();
            // The browser's own listener, added before this one, has the new size when this one hears of it.
            first[0].getFrame().addComponentListener(new java.awt.event.ComponentAdapter() {
                @Override
                public void componentResized(java.awt.event.ComponentEvent e) {
                    if (e.getComponent().getWidth() == 700) {
                        resized.countDown();
                    }
                }
            });
            first[0].getFrame().setBounds(40, 30, 700, 400);
        });
        // This waits on the test thread; waiting inside edt would block the event thread that has
        // to deliver the resize.
        assertTrue(resized.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // Closing writes test.cfg into prefDir, with the client's saved value and the 700 by 400
        // frame size.
        edt(() -> first[0].closeBrowserWindow());
        assertTrue(new File(prefDir, "test.cfg").isFile());

        Client again = new Client();
        edt(() -> {
            // A second browser given the same file name reads it: load sees "remembered" during
            // layoutBrowser, and addToFrame restores the saved size.
            Browser b = browser(again, Browser.COMPLETE_WITH_HELP, "test.cfg");
            b.layoutBrowser();
            assertEquals("remembered", again.loaded);
            b.addToFrame();
            assertEquals(700, b.getFrame().getWidth());
            assertEquals(400, b.getFrame().getHeight());
        });
    }

    @Test
    void nodeMenusGoBackToTheirNodeWhenTheSelectionMoves() throws Exception {
        Client client = new Client();
        MJMenu view = new MJMenu("View");
        MJMenu tools = new MJMenu("Tools");
        tools.add(new MJMenuItem("Level A"));
        tools.addSeparator();
        tools.add(new MJMenuItem("Level B"));
        edt(() -> {
            Browser b = browser(client, Browser.COMPLETE_WITH_HELP, "");
            b.layoutBrowser();
            b.addToFrame();
            // Tools is the second-to-last menu of the menubar.
            JMenu toolsTop = b.getMenubar().getMenu(b.getMenubar().getMenuCount() - 2);
            assertEquals("Tools", toolsTop.getText());
            int defaultItems = toolsTop.getItemCount();

            client.nodeMenus = new JMenu[] {view, tools};
            client.postNodeSelectedEvent(client.level);
            // The node's Tools items (Level A, the separator and Level B) are merged at the top of
            // the top-level Tools menu, adding three entries.
            assertEquals(defaultItems + 3, toolsTop.getItemCount());
            assertEquals("Level A", toolsTop.getItem(0).getText());

            client.nodeMenus = null;
            client.postNodeSelectedEvent(client.root);
            assertEquals(defaultItems, toolsTop.getItemCount());
            assertEquals("Scan For All Hardware", toolsTop.getItem(0).getText());
            // Once the merged items leave the top-level menu, they are back in the node's own
            // Tools menu, in their order.
            assertEquals(3, tools.getItemCount());
            assertEquals("Level B", tools.getItem(2).getText());
        });
    }

    @Test
    void treeLayoutInitialisesClientsAndOpens() throws Exception {
        Client client = new Client();
        edt(() -> {
            // The tree-only layout: layoutBrowser still calls init, and the client's root hangs
            // below the tree model's root instead of being that root.
            Browser b = browser(client, Browser.TREE, "");
            b.layoutBrowser();
            assertTrue(client.initialised);
            b.addToFrame();
            b.updateScrollPaneLocations();
            assertNotNull(b.getFrame());
            assertSame(client.root.getParent(), b.getCurrentTreeView().getModel().getRoot());
        });
    }

    @Test
    void menuItemsOfAClientChangeWithoutTheDefaultButtons() throws Exception {
        Client client = new Client();
        MJMenu file = new MJMenu("Run");
        file.add(new MJMenuItem("Start"));
        edt(() -> {
            Browser b = new Browser("Test");
            browsers.add(b);
            BaseBrowserClient withMenus = new Client() {
                // Overrides the no-argument getMenus, whose menus the browser shows in the
                // menubar.
                public JMenu[] getMenus() {
                    return new JMenu[] {file};
                }
            };
            b.addClients(withMenus, "Test", null, 1, null, false);
            b.addToolbarAndButtons(false);
            b.addMenubarAndMenus(false);
            b.layoutBrowser();
            b.addToFrame();
            // Menus and items are found by their text, so the item is disabled while it is still
            // named "Start" and renamed afterwards. The changes appear on the client's own item
            // object.
            b.enableMenuItem("Run", "Start", false);
            b.renameMenuItem("Run", "Start", "Go");
            assertEquals("Go", file.getItem(0).getText());
            assertTrue(!file.getItem(0).isEnabled());
        });
    }
}
