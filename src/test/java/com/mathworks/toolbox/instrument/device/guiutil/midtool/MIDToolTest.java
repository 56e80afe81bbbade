/*
 * Drives the driver editor through its Swing UI the way a user would. midedit is run through the
 * host shell, and the editor singleton and its client are reached by reflection. Each UI action
 * runs on the event thread through edt, which blocks until the action returns. So a modal dialog
 * opened inside it needs a daemon thread that is already polling the open windows; answer and
 * importDriver start such threads before the call that opens the dialog. The static dialogs list
 * keeps every answered message across tests, and the assertions search it.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import host.HostShell;

/** The driver editor's jobs, started as the host starts them (midedit) and driven as a user would. */
@Timeout(120) // a modal dialog no helper thread answered fails the test instead of hanging the run
public class MIDToolTest {

    /**
     * Temporary folder made once for the class; it holds the preferences folder and the saved
     * driver files.
     */
    static File dir;
    /**
     * Stream handed to the shell for midedit's printed output, flushed on each write.
     */
    static final ByteArrayOutputStream shell = new ByteArrayOutputStream();
    /** The messages of the dialogs answered, in order. */
    public static final List<String> dialogs = new ArrayList<>();

    @BeforeAll
    static void prefs() throws Exception {
        dir = Files.createTempDirectory("midtool").toFile();
        // Set before any test starts the editor, so it already holds when the editor first runs.
        System.setProperty("host.userdir", new File(dir, "prefs").getPath());
    }

    @AfterAll
    static void close() throws Exception {
        // Disposes every window on the event thread so editor frames and dialogs do not outlive
        // the test class.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    static MIDTool tool() throws Exception {
        // sInstance is private in MIDTool, so it is read by reflection; fresh allows for it being
        // null.
        java.lang.reflect.Field f = MIDTool.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        return (MIDTool) f.get(null);
    }

    /** A new driver in the editor; changes to the one open are dropped. */
    static void fresh() throws Exception {
        MIDTool t = tool();
        // prepareToSave runs before isDirty is read, both on the event thread; only a dirty
        // document gets a NO answer queued, which drops its changes when midedit replaces it.
        if (t != null && t.getDocument() != null && edt(() -> {
            client(t).prepareToSave();
            return t.getDocument().isDirty();
        })) {
            answer(JOptionPane.NO_OPTION);
        }
        // With no argument midedit opens a new driver, whose tree root reads untitled.
        midedit("");
    }

    static void midedit(String args) throws Exception {
        // trim drops the trailing space when args is empty, so the command is just midedit.
        HostShell.execute(("midedit " + args).trim(), new PrintStream(shell, true));
    }

    /**
     * Runs c on the event thread and waits; one-element arrays carry the result and any exception
     * out of the lambda, and the exception is rethrown on the calling thread so the test fails
     * there.
     */
    public static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception x) {
                e[0] = x;
            }
        });
        if (e[0] != null) {
            throw e[0];
        }
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    /** Answers the next option-pane dialogs in turn: each answer is the input text or the value. */
    public static void answer(Object... answers) {
        // A single thread handles all answers in order, so it looks for the next dialog only after
        // the previous one has closed.
        Thread t = new Thread(() -> {
            for (Object a : answers) {
                JOptionPane pane = null;
                // Polls up to 100 times at 50 ms, about five seconds; if no dialog appears, the
                // remaining answers are dropped.
                for (int i = 0; i < 100 && pane == null; i++) {
                    pane = findPane();
                    if (pane == null) {
                        sleep();
                    }
                }
                if (pane == null) {
                    return;
                }
                JOptionPane p = pane;
                dialogs.add(String.valueOf(p.getMessage()));
                // The pane is changed on the event thread: an input pane takes the answer as its
                // input value and is then confirmed with OK, any other pane takes the answer as
                // its value, for example JOptionPane.NO_OPTION.
                SwingUtilities.invokeLater(() -> {
                    if (p.getWantsInput()) {
                        p.setInputValue(a);
                        p.setValue(JOptionPane.OK_OPTION);
                    } else {
                        p.setValue(a);
                    }
                });
                // Waits up to about five seconds for the pane to close, so the next answer is not
                // given to the same pane.
                for (int i = 0; i < 100 && p.isShowing(); i++) {
                    sleep();
                }
            }
        });
        // Daemon, so a thread still waiting for a dialog does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than losing it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the option pane of the first showing JDialog that holds one, or null when none does.
     */
    public static JOptionPane findPane() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                Component c = find((Container) w, JOptionPane.class, null);
                if (c != null) {
                    return (JOptionPane) c;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search below c for the first component of the given type whose getName equals
     * name, or of that type alone when name is null; c itself is not tested.
     */
    public static Component find(Container c, Class<?> type, String name) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (name == null || name.equals(k.getName()))) {
                return k;
            }
            if (k instanceof Container) {
                Component r = find((Container) k, type, name);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Walks down from the tree root by child labels; when two children share a label the last one
     * wins, and a label with no match gives null.
     */
    static MIDNode node(MIDTool t, String... path) {
        TreeNode n = (TreeNode) t.getTreeView().getModel().getRoot();
        for (String p : path) {
            TreeNode next = null;
            for (int i = 0; i < n.getChildCount(); i++) {
                if (n.getChildAt(i).toString().equals(p)) {
                    next = n.getChildAt(i);
                }
            }
            if (next == null) {
                return null;
            }
            n = next;
        }
        return (MIDNode) n;
    }

    static void select(MIDTool t, MIDNode n) {
        // Builds the path from the root down to n so the tree can select it.
        TreePath path = new TreePath(((DefaultMutableTreeNode) n).getPath());
        t.getTreeView().setSelectionPath(path);
    }

    static DriverClient client(MIDTool t) throws Exception {
        // fClient is private; tests call createGroup, createProperty and createFunction on it
        // directly so the dialogs those open can be answered.
        java.lang.reflect.Field f = MIDTool.class.getDeclaredField("fClient");
        f.setAccessible(true);
        return (DriverClient) f.get(t);
    }

    @Test
    void editSaveReopenAndCloseAJob() throws Exception {
        // Job 1: a new driver, then a generic one.
        fresh();
        MIDTool t = tool();
        // A driver just opened by fresh has the root label untitled.
        assertEquals("untitled", edt(() -> t.getTreeView().getModel().getRoot().toString()));
        edt(() -> {
            // Turns the new driver into a generic one; the saved file is later checked for
            // GENERIC_DRIVER.
            t.handleNewGenericDriverCommand(null);
            return null;
        });
        assertEquals(DriverModel.GENERIC_DRIVER, t.getDocument().getDriverType());
        DriverClient client = client(t);

        // Job 2: the summary, a group (a bad name is refused first), a property (a reserved name is
        // refused first), a duplicate, a rename and a function.
        edt(() -> {
            // Selecting Summary shows its fields in the browser, where the Manufacturer field is
            // found by its component name.
            select(t, node(t, "Summary"));
            ((JTextField) find(t.getBrowser(), JTextField.class, "Manufacturer")).setText("Acme");
            return null;
        });
        // Three answers for one createGroup: the invalid name, OK on its error, then Channel; they
        // are queued before the call because edt blocks until createGroup returns.
        answer("bad name", JOptionPane.OK_OPTION, "Channel");
        edt(() -> {
            client.createGroup(node(t, "Groups"));
            return null;
        });
        assertTrue(dialogs.contains("bad name is not a valid MATLAB property name and cannot be used as a group name."), dialogs.toString());
        MIDNode group = node(t, "Groups", "Channel");
        assertNotNull(group);
        // Same pattern: the reserved name Timeout, OK on its error, then Gain.
        answer("Timeout", JOptionPane.OK_OPTION, "Gain");
        edt(() -> {
            client.createProperty(group);
            return null;
        });
        assertTrue(dialogs.contains("Using a reserved property name is not allowed."), dialogs.toString());
        edt(() -> {
            // Ctrl+D duplicates the selected node, Ctrl+R renames it in the tree.
            select(t, node(t, "Groups", "Channel", "Properties", "Gain"));
            // Duplicating Gain is expected to add Gain1, which is then renamed to Offset.
            ctrl(t, KeyEvent.VK_D);
            select(t, node(t, "Groups", "Channel", "Properties", "Gain1"));
            ctrl(t, KeyEvent.VK_R);
            // The in-place editor is the JTextField inside the tree; it gets a focus event before
            // the text is set, and stopEditing commits the typed name.
            JTextField name = (JTextField) find(t.getTreeView(), JTextField.class, null);
            name.dispatchEvent(new FocusEvent(name, FocusEvent.FOCUS_GAINED));
            name.setText("Offset");
            t.getTreeView().stopEditing();
            return null;
        });
        // The rename has to reach the model, not only the tree label.
        assertNotNull(t.getDocument().getProperty("Offset", "Channel"));
        // The reserved name disconnect first, OK on its error, then measure.
        answer("disconnect", JOptionPane.OK_OPTION, "measure");
        edt(() -> {
            client.createFunction(node(t, "Functions"));
            return null;
        });
        assertTrue(dialogs.contains("Using a reserved function name is not allowed."), dialogs.toString());
        assertNotNull(node(t, "Functions", "measure"));

        // Job 3: save (the document is given its file as Save As would), reopen, and a changed
        // driver asks to be saved when closed.
        File file = new File(dir, "acme.mdd");
        edt(() -> {
            t.getDocument().setFile(file);
            t.handleSaveCommand(null);
            return null;
        });
        assertFalse(t.getDocument().isDirty());
        // A separate model reads the saved file, so these checks are on what was written to disk
        // rather than on the editor's state.
        DefaultDriverModel reopened = new DefaultDriverModel(file.getPath(), 0);
        assertEquals("Acme", reopened.getInstrumentManufacturer());
        assertEquals(DriverModel.GENERIC_DRIVER, reopened.getDriverType());
        assertNotNull(reopened.getProperty("Gain", "Channel"));
        assertNotNull(reopened.getProperty("Offset", "Channel"));
        assertNotNull(reopened.getFunction("measure", reopened.getGroup("parent")));

        edt(() -> {
            // A change after saving makes the document dirty again, so closing asks to save.
            t.getDocument().setInstrumentModel("Scope 9");
            return null;
        });
        // NO discards the change; the question names the file, and afterwards the editor has no
        // document.
        answer(JOptionPane.NO_OPTION);
        edt(() -> {
            t.handleCloseCommand(null);
            return null;
        });
        assertEquals("Do you want to save the changes you made to acme.mdd?", dialogs.get(dialogs.size() - 1));
        assertNull(t.getDocument());

        // Job 1: open an existing driver from the host; it heads the recent files.
        midedit(file.getPath());
        // The root label is the file name without .mdd.
        assertEquals(file.getAbsolutePath(), tool().getDocument().getFileName());
        assertEquals("acme", edt(() -> t.getTreeView().getModel().getRoot().toString()));
        // The recent entries start at item 7 of the File menu; the newest is numbered 1 and ends
        // with the file name.
        javax.swing.JMenu fileMenu = t.getBrowser().getFrame().getJMenuBar().getMenu(0);
        assertEquals("File", fileMenu.getText());
        assertTrue(fileMenu.getItem(7).getText().startsWith("1 ") && fileMenu.getItem(7).getText().endsWith("acme.mdd"),
            fileMenu.getItem(7).getText());

        // Job 5: a node's help page shows in the help pane, from the doc root (it loads in the
        // background).
        javax.swing.JEditorPane help = edt(() -> {
            select(t, node(t, "Summary"));
            return (javax.swing.JEditorPane) find(t.getBrowser().getHelpPanel(), javax.swing.JEditorPane.class, null);
        });
        java.net.URL summary = new File(System.getProperty("host.root"),
            "help/instrument/instredit_csh/_summary.html").toURI().toURL();
        // Polls up to 40 times at 50 ms, about two seconds, before the final assertion.
        for (int i = 0; i < 40 && !summary.equals(help.getPage()); i++) {
            sleep();
        }
        assertEquals(summary, help.getPage());
    }

    static void ctrl(MIDTool t, int key) {
        // Sends a Ctrl+key press straight to the tree on the caller's thread; callers do this
        // inside edt.
        t.getTreeView().dispatchEvent(new KeyEvent(t.getTreeView(), KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
            key, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void aChangedDriverStaysWhenItsSaveIsCancelled() throws Exception {
        fresh();
        // tool is read on the event thread here.
        MIDTool t = edt(MIDToolTest::tool);
        edt(() -> {
            t.getDocument().setInstrumentModel("Scope 9");
            return null;
        });
        // Yes to saving the new driver, then Cancel in Save As: closing stops, the changes stay.
        answer(JOptionPane.YES_OPTION);
        // The Save As chooser is modal, so a second thread finds the showing JFileChooser and
        // cancels it on the event thread, giving up after about five seconds.
        Thread chooser = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    Component c = w instanceof JDialog && w.isShowing() ? find((Container) w, JFileChooser.class, null) : null;
                    if (c != null) {
                        SwingUtilities.invokeLater(((JFileChooser) c)::cancelSelection);
                        return;
                    }
                }
                sleep();
            }
        });
        chooser.setDaemon(true);
        chooser.start();
        edt(() -> {
            t.handleCloseCommand(null);
            return null;
        });
        // Cancelling keeps the document open and still dirty.
        assertNotNull(t.getDocument());
        assertTrue(t.getDocument().isDirty());
        // NO closes the changed driver without saving.
        answer(JOptionPane.NO_OPTION);
        edt(() -> {
            t.handleCloseCommand(null);
            return null;
        });
    }

    @Test
    void aMissingFileAnsweredYesIsANewDriverOfThatFile() throws Exception {
        fresh();
        File missing = new File(dir, "newscope.mdd");
        // "Yes" is given as the pane's value for the question midedit asks about a file that does
        // not exist; the document then takes that path and the root label newscope.
        answer("Yes");
        midedit(missing.getPath());
        assertEquals(missing.getAbsolutePath(), tool().getDocument().getFileName());
        assertEquals("newscope", edt(() -> tool().getTreeView().getModel().getRoot().toString()));
    }

    @Test
    void importReportsWhatCannotBeRead() throws Exception {
        fresh();
        MIDTool t = tool();
        // Job 4: a VXIplug&play driver (its function panel cannot be read), then an IVI driver the
        // host loads (the stand-in answers empty).
        File root = new File(dir, "vxipnp");
        new File(root, "ag34401").mkdirs();
        // The function panel file gets content that cannot be read as one, so the import reports a
        // reading error.
        Files.write(new File(root, "ag34401/ag34401.fp").toPath(), new byte[] {1, 2, 3});
        // The dialog starts in the editor's import folder.
        t.setDefaultImportDirectory(root.getPath());
        // With folder null, typeIndex is not used: the dialog keeps the type and folder it starts
        // with.
        importDriver(t, 0, null, "ag34401");
        assertEquals(root.getPath(), importStart);
        assertTrue(dialogs.contains("An error occurred while reading the file."), dialogs.toString());
        // The IVI error arrives after the import returns, so dialogs is polled for it for about
        // five seconds.
        importDriver(t, 1, root.getPath(), "ScopeDriver");
        for (int i = 0; i < 100 && !dialogs.contains("An error occurred while loading the IVI Driver."); i++) {
            sleep();
        }
        assertTrue(dialogs.contains("An error occurred while loading the IVI Driver."), dialogs.toString());
    }

    /** The folder the last import dialog started in. */
    static volatile String importStart;

    /**
     * Chooses the driver in the import dialog (of the type in FOLDER; with FOLDER null, of the type and folder it starts
     * with) and presses Import; answers the error that follows.
     */
    static void importDriver(MIDTool t, int typeIndex, String folder, String driver) throws Exception {
        // Looks for about five seconds for the dialog titled Import Driver; its fields are found
        // by component name.
        Thread chooser = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Import Driver")) {
                        // Fields are filled and the default button is clicked on the event thread.
                        SwingUtilities.invokeLater(() -> {
                            JTextField start = (JTextField) find((Container) w, JTextField.class, "Driver folder");
                            importStart = start.getText();
                            if (folder != null) {
                                ((JComboBox<?>) find((Container) w, JComboBox.class, "Driver type")).setSelectedIndex(typeIndex);
                                start.setText(folder);
                            }
                            ((JTextField) find((Container) w, JTextField.class, "Driver name")).setText(driver);
                            ((JDialog) w).getRootPane().getDefaultButton().doClick();
                        });
                        // The thread that answers the error is started right after the click is
                        // queued, before the error dialog can open.
                        answer(JOptionPane.OK_OPTION);
                        return;
                    }
                }
                sleep();
            }
        });
        chooser.setDaemon(true);
        chooser.start();
        // handleImportCommand blocks inside edt while the modal dialog is up, which is why the
        // helper thread is started first.
        edt(() -> {
            t.handleImportCommand(null);
            return null;
        });
    }
}
