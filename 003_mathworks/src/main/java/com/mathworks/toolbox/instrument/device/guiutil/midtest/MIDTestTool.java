package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.BrowserDecoration;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeDetail;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeView;
import com.mathworks.toolbox.testmeas.util.Print;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

/**
 * The instrument driver testing tool's window: a browser whose tree holds the test (its root, the
 * setup) and its steps, served by MIDTestToolClient. Beside the help pane, a Settings tab shows
 * the selected node's panel and an Output tab the report of the last run; toolbar buttons add
 * steps. The host opens it on a new test (newTest) or a saved one (openTest); there is one.
 */
public class MIDTestTool {

    /** What the output reports: the results, and warnings, and the code handed to the host. */
    static final String[] VERBOSITY = {"Results", "Results and warnings", "Results, warnings and code"};

    private static MIDTestTool sInstance = null;

    private final MIDTestToolClient client = new MIDTestToolClient();
    private final Browser browser;
    private final TreeView treeView;
    private final BrowserDecoration decoration;
    private final MJTabbedPane tabs = new MJTabbedPane();
    private final JEditorPane output = new JEditorPane("text/html", "");
    private final MJScrollPane outputScroll = new MJScrollPane(output);
    private final StringBuilder outputHtml = new StringBuilder();
    private final MJComboBox verbosity = new MJComboBox(VERBOSITY);
    private final java.util.List<MJButton> stepButtons = new java.util.ArrayList<MJButton>();
    private boolean dirty = false;

    private MIDTestTool() {
        client.setMIDTester(this);
        BrowserTreeNode root = client.getRoot();
        browser = new Browser("Instrument Driver Testing Tool", Browser.COMPLETE_WITH_HELP, "midtest.cfg");
        BrowserTreeDetail btd = browser.addClients(client, root.getName(), null, 1, root, true);
        btd.okToHiliteTreeView(false);
        browser.addToolbar(true);
        browser.addToolbarAndButtons(false);
        browser.addMenubar(true);
        browser.addMenubarAndMenus(false);
        browser.addStatusbar(true);
        browser.layoutBrowser();
        // The client labels the decoration itself (name and kind of step).
        decoration = btd.getDecorationOnDetailPanel();
        btd.setDecorationOnDetailPanel(null);
        setBrowserDecorationText(root.getName(), null);
        treeView = browser.getCurrentTreeView();
        browser.addTreeViewEditorListener(client);

        // The detail side becomes the Settings tab, beside the Output tab.
        output.setEditable(false);
        output.setName("Output");
        verbosity.setName("Verbosity");
        verbosity.addActionListener(e -> dirty = true);
        JPanel outputPanel = new JPanel(new BorderLayout(0, 5));
        JPanel outputTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
        outputTop.add(new MJLabel("Report:"));
        outputTop.add(verbosity);
        outputPanel.add(outputTop, BorderLayout.NORTH);
        outputPanel.add(outputScroll, BorderLayout.CENTER);
        JSplitPane helpPane = browser.getHelpPane();
        tabs.addTab("Settings", helpPane.getLeftComponent());
        tabs.addTab("Output", outputPanel);
        JPanel detail = new JPanel(new BorderLayout());
        detail.add(tabs, BorderLayout.CENTER);
        browser.setDetailPanel(detail);
        helpPane.setLeftComponent(detail);
        browser.getCurrentDetailView().setPanel(root.getPanel());

        browser.addToFrame();
        // The buttons that add steps follow the client's on the toolbar.
        MJToolBar toolbar = browser.getToolbar();
        toolbar.addSeparator();
        for (int type = 0; type < MIDTestToolClient.STEP_NAMES.length; type++) {
            int stepType = type;
            MJButton add = new MJButton(MIDTestToolClient.STEP_NAMES[type]);
            add.setToolTipText("Add a " + MIDTestToolClient.STEP_NAMES[type] + " step");
            add.setFocusable(false);
            add.addActionListener(e -> client.addStep(stepType));
            stepButtons.add(add);
            toolbar.add(add);
        }
        enableStepPanel(false);
        MJFrame frame = browser.getFrame();
        // Closing goes through the client, which asks about unsaved changes.
        frame.removeWindowListener(browser);
        frame.addWindowListener(client);
    }

    /** The host's "midtest": a new test, in the tool (opened first when it is not up). */
    public static void newTest() {
        EventQueue.invokeLater(() -> {
            if (sInstance == null) {
                sInstance = new MIDTestTool();
            } else if (sInstance.client.newTest() == JOptionPane.CANCEL_OPTION) {
                return;
            }
            sInstance.browser.getFrame().toFront();
        });
    }

    /** The host's "midtest FILE": the test saved in the file, in the tool. */
    public static void openTest(String fileName) {
        EventQueue.invokeLater(() -> {
            if (sInstance == null) {
                sInstance = new MIDTestTool();
            }
            sInstance.client.loadTest(fileName);
            sInstance.browser.getFrame().toFront();
        });
    }

    /** The tool that is up, or null. */
    static MIDTestTool getInstance() {
        return sInstance;
    }

    /** Saves the browser's settings and the client's, and closes the window. */
    public void closeWindow() {
        browser.closeBrowserWindow();
        sInstance = null;
    }

    public void setBrowserDecorationText(String text, Icon icon) {
        decoration.setText(text);
        decoration.setIcon(icon);
    }

    public void showSettingsTab() {
        tabs.setSelectedIndex(0);
    }

    public void showOutputWindow() {
        tabs.setSelectedIndex(1);
    }

    /** The buttons that add steps work once the test has a driver. */
    public void enableStepPanel(boolean enable) {
        for (MJButton b : stepButtons) {
            b.setEnabled(enable);
        }
    }

    /** Starts editing the node's name in the tree. */
    public void editNode(BrowserTreeNode node) {
        treeView.editingNode(node);
    }

    public void expandAll(BrowserTreeNode node) {
        treeView.expandNode(node);
    }

    public TreePath getSelectedTreePath() {
        return treeView.getSelectionPath();
    }

    /** The selected node's place among its parent's children. */
    public int getSelectedTreePathIndex() {
        BrowserTreeNode node = (BrowserTreeNode) getSelectedTreePath().getLastPathComponent();
        return node.getParent().getIndex(node);
    }

    public int getTreeRowCount() {
        return treeView.getRowCount();
    }

    public int[] getTreeSelectionRows() {
        return treeView.getSelectionRows();
    }

    /** The output, which stays usable while a test runs. */
    public Component getHtmlComponent() {
        return outputScroll;
    }

    public boolean hasOutputText() {
        return outputHtml.length() > 0;
    }

    public void clearOutput() {
        outputHtml.setLength(0);
        output.setText("");
    }

    /** Adds a part (HTML) to the output. */
    void appendOutput(String html) {
        outputHtml.append(html);
        output.setText("<html><body>" + outputHtml + "</body></html>");
    }

    public void printOutput() {
        Print print = new Print(browser.getFrame());
        print.setComponentToPrint(output);
        print.print();
        print.cleanup();
    }

    /** Saves the output as an HTML file the user chooses. */
    public void saveOutput() {
        if (!ICSaveDialog.save(".html", "Save Test Results", "HTML Files (*.html)", browser.getFrame())) {
            return;
        }
        try (Writer w = new FileWriter(ICSaveDialog.getFileNameWithPath())) {
            w.write(output.getText());
        } catch (IOException e) {
            TMStringUtil.error(browser.getFrame(), "Save Error",
                "The file " + ICSaveDialog.getFileNameWithPath() + " could not be written: " + e.getMessage());
        }
    }

    public String getOutputVerbosity() {
        return (String) verbosity.getSelectedItem();
    }

    public void setOutputVerbosity(String level) {
        verbosity.setSelectedItem(level);
    }

    /** Whether the test's code reports the host's warnings. */
    public boolean reportWarnings() {
        return verbosity.getSelectedIndex() >= 1;
    }

    /** Whether the output shows the code handed to the host. */
    boolean showsCode() {
        return verbosity.getSelectedIndex() == 2;
    }

    /** Whether the output's settings, saved with the test, changed since it was saved. */
    public boolean isDirty() {
        return dirty;
    }

    public void resetDirtyFlag() {
        dirty = false;
    }

    /** A new test: the output's settings as at the start, and no steps until it has a driver. */
    public void reset() {
        verbosity.setSelectedIndex(0);
        enableStepPanel(false);
        dirty = false;
    }
}
