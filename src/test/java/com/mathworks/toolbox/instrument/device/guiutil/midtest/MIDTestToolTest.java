/*
 * Drives the driver testing tool end to end, started through the host shell's midtest command on a
 * sample driver saved in a temp folder. State is shared in statics: the folder, the driver file,
 * the buffer that takes System.out and so collects the code handed to the host, and the client
 * read by reflection from the tool after each midtest. Before each test, newTestOnTheDriver
 * discards any unsaved test and starts a new one on the driver. Swing work runs on the event
 * thread through edt. Modal dialogs must be answered in advance through answer, chooseFile or
 * inDialog, because the action that shows them blocks until they close.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.answer;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.dialogs;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.edt;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.find;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.findPane;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.sleep;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.PropertyInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileTest;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import host.HostShell;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The driver testing tool's jobs, started as the host starts them (midtest) on a driver in the editor's format. */
@Timeout(120) // a modal dialog no helper thread answered fails the test instead of hanging the run
class MIDTestToolTest {

    /**
     * Temp folder holding the sample driver, the preferences and every file the tests save or
     * open.
     */
    static File dir;
    static File driver;
    static PrintStream stdout;
    /** What the engine stand-in printed (the code handed to the host). */
    static final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    /**
     * Reassigned by midtest; every helper below acts on whichever client the tool holds at that
     * moment.
     */
    static MIDTestToolClient client;

    @BeforeAll
    static void setUp() throws Exception {
        dir = Files.createTempDirectory("midtest").toFile();
        // Preferences that the tool writes go under the temp folder instead of the user's own
        // folder.
        System.setProperty("host.userdir", new File(dir, "prefs").getPath());
        driver = new File(dir, "acme.mdd");
        // The sample driver is saved as acme.mdd and is set in the setup panel before each test.
        DefaultDriverModel m = DriverFileTest.sampleDriver();
        m.setFile(driver);
        m.save();
        stdout = System.out;
        // System.out is replaced for the whole class, so host calls printed during any test land
        // in engine; tearDown puts it back.
        System.setOut(new PrintStream(engine, true));
    }

    @AfterAll
    static void tearDown() throws Exception {
        System.setOut(stdout);
        // The tool's window is closed and every window disposed on the event thread, as Swing
        // requires.
        SwingUtilities.invokeAndWait(() -> {
            if (MIDTestTool.getInstance() != null) {
                MIDTestTool.getInstance().closeWindow();
            }
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** A new test (changes to the one open are dropped) on the sample driver, with the default options. */
    @BeforeEach
    void newTestOnTheDriver() throws Exception {
        // The options are reset to their defaults first, then needToSave, a private method reached
        // by reflection, decides whether the coming "save changes?" question needs a NO queued for
        // it.
        if (client != null && edt(() -> {
            client.updateTestOptions(MIDTestToolClient.RUN_ALL, MIDTestToolClient.CONTINUE, "+0,\"No error\"", "4");
            Method m = MIDTestToolClient.class.getDeclaredMethod("needToSave");
            m.setAccessible(true);
            return (Boolean) m.invoke(client);
        })) {
            answer(JOptionPane.NO_OPTION);
        }
        // midtest with no argument starts a new test; any question it asks was answered above.
        midtest("");
        // The new test is done once the question (if any) is answered.
        waitFor("no question", () -> findPane() == null);
        // An empty edt call runs after the events queued before it, so the new test is in place
        // before the driver is set.
        edt(() -> null);
        setDriver(driver);
    }

    static void midtest(String args) throws Exception {
        // Runs the command through the host shell and discards the shell's own output.
        HostShell.execute(("midtest " + args).trim(), new PrintStream(new ByteArrayOutputStream(), true));
        // client is a private field of the tool, read again after each midtest so the helpers act
        // on the tool's current client.
        Field f = MIDTestTool.class.getDeclaredField("client");
        f.setAccessible(true);
        client = (MIDTestToolClient) f.get(MIDTestTool.getInstance());
    }

    static void setDriver(File file) throws Exception {
        edt(() -> {
            // postActionEvent commits the path as if Enter had been pressed in the field.
            JTextField field = (JTextField) find(client.getSetupPanel(), JTextField.class, "Driver");
            field.setText(file.getPath());
            field.postActionEvent();
            return null;
        });
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Up to 100 tries with MIDToolTest's sleep between them; the assert names what was awaited
        // when the condition never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            sleep();
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    static String engine() {
        return engine.toString();
    }

    static BrowserTreeNode step(int index) {
        // Steps are the root's children in order, so index 0 is the first step shown.
        return (BrowserTreeNode) client.getRoot().getChildAt(index);
    }

    /** Presses a button of the tool: a toolbar button by its tip, or an add-step button by its text. */
    static void press(String label) throws Exception {
        // doClick runs on the event thread; a dialog that the button opens must already have an
        // answer queued.
        edt(() -> {
            button(client.getBrowserFrame().getContentPane(), label).doClick();
            return null;
        });
    }

    /** The first button below c whose text or tip is label. */
    static AbstractButton button(Container c, String label) {
        // Searches depth first through nested containers and returns null when no button matches.
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && (label.equals(((AbstractButton) k).getText())
                    || label.equals(((AbstractButton) k).getToolTipText()))) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton r = button((Container) k, label);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Opens the menu (the client updates its items) and chooses the item. */
    static void choose(String menu, String item) throws Exception {
        edt(() -> {
            JMenuBar bar = client.getBrowserFrame().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu m = bar.getMenu(i);
                if (m.getText().equals(menu)) {
                    // Selecting and deselecting the menu fires its listeners, which is when the
                    // client brings the items up to date; the item's enabled state is checked
                    // after that.
                    m.setSelected(true);
                    m.setSelected(false);
                    for (Component c : m.getMenuComponents()) {
                        if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                            assertTrue(c.isEnabled(), item);
                            ((JMenuItem) c).doClick();
                            return null;
                        }
                    }
                }
            }
            // Reached only when no menu with that text holds the item.
            throw new AssertionError("no menu item " + item);
        });
    }

    /** Chooses the right-click menu item for the node. */
    static void rightClick(BrowserTreeNode node, String item) throws Exception {
        edt(() -> {
            // A fresh popup is filled by the client for this node, as a right click would fill it,
            // and the matching item is clicked.
            JPopupMenu popup = new JPopupMenu();
            client.defineRightClickMenuItems(node, popup);
            for (Component c : popup.getComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                    ((JMenuItem) c).doClick();
                }
            }
            return null;
        });
    }

    /** Answers the next file dialog with the file, or cancels it (null). */
    static void chooseFile(File file) {
        // The file dialog is modal, so the action that opens it blocks; this thread, started
        // beforehand, polls up to 100 times for a showing JFileChooser.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    Component c = w instanceof JDialog && w.isShowing() ? find((Container) w, JFileChooser.class, null) : null;
                    if (c != null) {
                        // The chooser is handled on the event thread; null cancels it and a file
                        // is selected and then approved.
                        SwingUtilities.invokeLater(() -> {
                            if (file == null) {
                                ((JFileChooser) c).cancelSelection();
                                return;
                            }
                            ((JFileChooser) c).setSelectedFile(file);
                            ((JFileChooser) c).approveSelection();
                        });
                        return;
                    }
                }
                sleep();
            }
        });
        // A daemon thread never keeps the JVM alive when no dialog appears.
        t.setDaemon(true);
        t.start();
    }

    static void select(BrowserTreeNode node) throws Exception {
        edt(() -> {
            // Posts the selection event directly rather than clicking in the tree.
            client.postNodeSelectedEvent(node);
            return null;
        });
    }

    /** Enters text in a field of the setup or step panel and ends the entry. */
    static void enter(Container panel, String field, String text) throws Exception {
        edt(() -> {
            JTextField f = (JTextField) find(panel, JTextField.class, field);
            f.setText(text);
            f.postActionEvent();
            return null;
        });
    }

    static void choose(Container panel, String combo, String item) throws Exception {
        edt(() -> {
            ((JComboBox<?>) find(panel, JComboBox.class, combo)).setSelectedItem(item);
            return null;
        });
    }

    /** Acts in the next dialog of that title, on the event thread. */
    static void inDialog(String title, java.util.function.Consumer<JDialog> action) {
        // Like chooseFile, this starts before the action that opens the dialog and matches the
        // dialog by its title; the action itself runs on the event thread.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals(title)) {
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                sleep();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static java.util.List<String> names() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < client.getRoot().getChildCount(); i++) {
            names.add(step(i).getName());
        }
        return names;
    }

    static String field(Container panel, String name) throws Exception {
        return edt(() -> ((JTextField) find(panel, JTextField.class, name)).getText());
    }

    static String output() throws Exception {
        return edt(() -> ((JEditorPane) find(client.getBrowserFrame().getContentPane(), JEditorPane.class, "Output")).getText());
    }

    @Test
    void newTestOnADriverItsInterfaceAndTheObject() throws Exception {
        // Job 1: the setup node on the driver; steps can be added once it is read.
        assertEquals("Unnamed test", client.getRoot().getName());
        // With the sample driver set, the setup panel allows a run and the add-step buttons are
        // enabled.
        assertTrue(edt(() -> client.getSetupPanel().okToRunTest()));
        assertTrue(edt(() -> button(client.getBrowserFrame().getContentPane(), "Function").isEnabled()));
        choose(client.getSetupPanel(), "Interface", "tcpip");
        // A bad address ended with Enter in the field is refused once: the message taking the focus commits nothing.
        JTextField address = edt(() -> (JTextField) find(client.getSetupPanel(), JTextField.class, "Address"));
        // The field must hold the focus before the entry; the refusal message then takes the focus
        // away from it.
        edt(() -> address.requestFocusInWindow());
        waitFor("address focused", address::isFocusOwner);
        // OK is queued before the text is entered, because the message that follows is modal.
        answer(JOptionPane.OK_OPTION);
        SwingUtilities.invokeLater(() -> {
            address.setText("localhost");
            address.postActionEvent();
        });
        // Waits until the message has been shown and no option pane is left open, so it came only
        // once.
        waitFor("refused once", () -> dialogs.contains("'localhost' is not a valid address for tcpip.") && findPane() == null);
        assertEquals("localhost, 5025", edt(address::getText));
        // The device object is made in the host's workspace now, behind the glass pane.
        edt(() -> {
            ((AbstractButton) find(client.getSetupPanel(), AbstractButton.class, "Create object")).doClick();
            return null;
        });
        // The host is asked to build the interface object, build the device object on the driver
        // and connect it, all in the base workspace.
        waitFor("object created", () -> engine().contains("engine: feval evalin [base, interfaceObj = tcpip('localhost', 5025);\n"
            + "deviceObj = icdevice('" + driver.getPath() + "', interfaceObj);\nconnect(deviceObj);\n]"));
        // The glass pane covers the window while the object is made and hides again afterwards.
        waitFor("glass pane gone", () -> !client.getBrowserFrame().getGlassPane().isVisible());
    }

    @Test
    void stepsAreAddedRenamedMovedDuplicatedAndDeleted() throws Exception {
        // Job 2: a step of each kind, from the buttons below the panel.
        for (String kind : MIDTestToolClient.STEP_NAMES) {
            // STEP_NAMES is pressed in order, so the steps appear in the same order.
            press(kind);
        }
        assertEquals(java.util.Arrays.asList(MIDTestToolClient.STEP_NAMES), names());
        // The Set Property step: a value the driver does not permit is refused, a permitted one kept.
        select(step(1));
        // A new Set Property step targets channel.Coupling by default.
        assertEquals("channel.Coupling", edt(() -> ((JComboBox<?>) find(client.getStepPanel(), JComboBox.class, "Target")).getSelectedItem()));
        // OK is queued for the refusal message before the bad value is entered.
        answer(JOptionPane.OK_OPTION);
        enter(client.getStepPanel(), "Value", "gnd");
        assertTrue(dialogs.contains("'gnd' is not a valid value for Coupling."), dialogs.toString());
        // The refused value is cleared from the field rather than kept.
        assertEquals("", field(client.getStepPanel(), "Value"));
        enter(client.getStepPanel(), "Value", "ac");
        assertEquals("ac", ((PropertyInfo) step(1).getUserData()).getValue());
        // Renamed, moved up, duplicated; the copy deleted.
        enter(client.getStepPanel(), "Step name", "Couple AC");
        // The renamed step moves from index 1 to 0, so "Couple AC" comes first.
        press("Up");
        // The copy is added at the end as "Copy of Couple AC" and keeps the value "ac".
        rightClick(step(0), "Duplicate");
        assertEquals(java.util.Arrays.asList("Couple AC", "Properties Sweep", "Get Property", "Function", "Function Sweep",
            "Copy of Couple AC"), names());
        assertEquals("ac", ((PropertyInfo) step(5).getUserData()).getValue());
        select(step(5));
        press("Delete");
        // Deleting the copy leaves 6 - 1 = 5 steps.
        assertEquals(5, client.getRoot().getChildCount());
    }

    @Test
    void testOptionsChangeTheCodeAndTheRunMode() throws Exception {
        // Job 3: run mode, fail action, no-error response and the values a sweep tests.
        press("Properties Sweep");
        // The sweep targets channel.Scale, whose range sets the values in the generated code.
        choose(client.getStepPanel(), "Target", "channel.Scale");
        // The preferences dialog is modal, so its actions are queued before the button that opens
        // it is pressed.
        inDialog("Test Preferences", d -> {
            button(d, "Run current step only").doClick();
            ((JComboBox<?>) find(d, JComboBox.class, "Fail action")).setSelectedIndex(MIDTestToolClient.STOP_RESET);
            ((JTextField) find(d, JTextField.class, "No error")).setText("0,OK");
            ((JTextField) find(d, JTextField.class, "Values")).setText("3");
            d.getRootPane().getDefaultButton().doClick();
        });
        press("Configure Test Preferences");
        // Generates the code that a run would use without handing it to the host.
        String code = edt(() -> client.generateMCodeForTestRun(0, 0));
        // Three values spread across the range: its ends 0.001 and 10 and their midpoint (0.001 +
        // 10) / 2 = 5.0005.
        assertTrue(code.contains("sweepValues = {0.001, 5.0005, 10};"), code);
        assertTrue(code.contains("if ~strcmp(strtrim(instrumentError), '0,OK')"), code);
        // The STOP_RESET fail action adds a device reset and stops the run when a step fails.
        assertTrue(code.contains("        devicereset(deviceObj);\n        testRunning = false;\n"), code);
        // Only the current step runs, so the root cannot be run.
        select(client.getRoot());
        // OK is queued for the run-mode message, because with the root selected there is no
        // current step to run.
        answer(JOptionPane.OK_OPTION);
        press("Start");
        assertTrue(dialogs.get(dialogs.size() - 1).startsWith("The Run Mode is 'Run current step only'."), dialogs.toString());
    }

    @Test
    void runHandsTheCodeToTheHostReportsAndExportsIt() throws Exception {
        // Job 4: the host gets the code (the engine stand-in prints it), the output reports the run.
        press("Get Property");
        // The Get Property step was added first, so the function step is step 2 in the generated
        // comments.
        press("Function");
        enter(client.getStepPanel(), "Value", "'volts'");
        enter(client.getStepPanel(), "Outputs", "reading");
        // Only code printed after this reset is checked, so output from earlier actions cannot
        // match.
        engine.reset();
        press("Start");
        // The run is over once the tool no longer reports it running and the host has been asked
        // for the output variable.
        waitFor("run ended", () -> !MIDTestToolClient.isTestRunning() && engine().contains("evalin [base, reading]"));
        assertTrue(engine().contains("engine: feval evalc [% Test Unnamed test"), engine());
        assertTrue(engine().contains("Get_Property = get(get(deviceObj, 'channel'), 'Coupling');"), engine());
        assertTrue(engine().contains("[reading] = invoke(deviceObj, 'measure', 'volts');"), engine());
        assertTrue(button(client.getBrowserFrame().getContentPane(), "Start").isEnabled());
        assertTrue(output().contains("The host returned no output."), output());
        assertTrue(output().contains("Results to export: Get_Property, reading"), output());
        // Run this step only: the function step alone.
        engine.reset();
        // Running a single step sends only that step's code, so no "% Step 1:" line appears.
        rightClick(step(1), "Run this step only");
        waitFor("step run", () -> engine().contains("evalin [base, reading]"));
        assertFalse(engine().contains("% Step 1:"), engine());
        assertTrue(engine().contains("% Step 2: Function (Function)"), engine());
        // The results go to the host's workspace; the output is saved.
        waitFor("run ended", () -> !MIDTestToolClient.isTestRunning());
        // The export dialog is modal, so its Export click is queued before the menu item opens it.
        inDialog("Export Test Results", d -> button(d, "Export").doClick());
        choose("File", "Export Test Results...");
        // The result goes to the base workspace by assignin.
        waitFor("exported", () -> engine().contains("engine: feval assignin [base, reading, null]"));
        File saved = new File(dir, "results.html");
        // The save chooser is answered in advance; the saved HTML holds the run's output.
        chooseFile(saved);
        choose("File", "Save Test Results...");
        assertTrue(Files.readString(saved.toPath()).contains("The host returned no output."));
    }

    @Test
    void testIsSavedReopenedAndSavedAsCodeAndIntoTheDriver() throws Exception {
        // Job 5: the test file, M-code, and a new function in (a copy of) the driver.
        File drv = new File(dir, "save.mdd");
        // The driver is copied, so adding a function changes only the copy and other tests keep
        // the original sample.
        Files.copy(driver.toPath(), drv.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        setDriver(drv);
        press("Set Property");
        enter(client.getStepPanel(), "Value", "dc");
        File test = new File(dir, "coupling.xml");
        chooseFile(test);
        choose("File", "Save");
        assertTrue(test.isFile());
        // Reopening the saved test restores its steps, the step's value and the path of the driver
        // copy.
        midtest(test.getPath());
        assertEquals(java.util.Arrays.asList("Set Property"), names());
        assertEquals("dc", ((PropertyInfo) step(0).getUserData()).getValue());
        assertEquals(drv.getPath(), client.getSetupPanel().getDriverName());

        // With the object made at once for the tool's runs, the saved code still makes and deletes its own.
        edt(() -> {
            ((AbstractButton) find(client.getSetupPanel(), AbstractButton.class, "Create object")).doClick();
            return null;
        });
        File code = new File(dir, "coupling.m");
        chooseFile(code);
        choose("File", "Save Test as MATLAB-Code...");
        String saved = Files.readString(code.toPath());
        assertTrue(saved.contains("set(get(deviceObj, 'channel'), 'Coupling', 'dc');"), saved);
        assertTrue(saved.contains("deviceObj = icdevice(") && saved.contains("delete(deviceObj);"), saved);

        // "measure" is offered first and refused with a message, acknowledged by OK, and then
        // "checkCoupling" is accepted.
        answer("measure", JOptionPane.OK_OPTION, "checkCoupling");
        choose("File", "Save Test as Driver Function...");
        assertTrue(dialogs.contains("The driver already has a function named measure."), dialogs.toString());
        // The function is checked by rereading the driver file from disk, not through the tool.
        DefaultDriverModel reread = new DefaultDriverModel(drv.getPath(), 0);
        assertTrue(reread.getFunction("checkCoupling", reread.getGroup("parent")).getMCodeToEvaluate()
            .startsWith("function checkCoupling(obj)"));
        // Runs on the event thread so the tool records the driver change it made itself.
        edt(() -> client.hasDriverUpdated()); // the driver's change is known: no reload prompt
    }

    @Test
    void anEntityDeclaredInATestFileReadsNoOutsideFile() throws Exception {
        press("Set Property");
        enter(client.getStepPanel(), "Value", "dc");
        File test = new File(dir, "entity.xml");
        chooseFile(test);
        choose("File", "Save");
        Files.writeString(new File(dir, "outside.txt").toPath(), "ac");
        // A DOCTYPE declaring an external entity pointing at outside.txt is inserted, and the step
        // value is replaced by a reference to that entity.
        Files.writeString(test.toPath(), Files.readString(test.toPath()).replaceFirst("<InstrumentDriverTest>",
            "<!DOCTYPE InstrumentDriverTest [<!ENTITY value SYSTEM \"outside.txt\">]><InstrumentDriverTest>")
            .replace(">dc<", ">&value;<"));
        midtest(test.getPath());
        // The value comes back empty, not "ac", so the content of outside.txt was never read in.
        assertEquals("", ((PropertyInfo) step(0).getUserData()).getValue());
    }

    @Test
    void openingATestKeepsTheChangedOneWhenItsSaveIsCancelled() throws Exception {
        press("Set Property");
        File saved = new File(dir, "one-step.xml");
        chooseFile(saved);
        choose("File", "Save");
        choose("File", "New");
        setDriver(driver);
        press("Get Property");
        press("Function");
        // Cancel in the question, then Yes and Cancel in the save dialog: the changed test stays, unmerged.
        int asked = dialogs.size();
        // Cancel answers the "save changes?" question, so opening the saved test is abandoned.
        answer(JOptionPane.CANCEL_OPTION);
        midtest(saved.getPath());
        waitFor("cancelled", () -> dialogs.size() > asked && !client.getBrowserFrame().getGlassPane().isVisible());
        assertEquals(java.util.Arrays.asList("Get Property", "Function"), edt(MIDTestToolTest::names));
        // Yes asks to save first, and the save chooser is cancelled, which also abandons the open.
        answer(JOptionPane.YES_OPTION);
        chooseFile(null);
        midtest(saved.getPath());
        // A second message must have been shown before the steps are checked again.
        waitFor("save cancelled", () -> dialogs.size() > asked + 1 && !client.getBrowserFrame().getGlassPane().isVisible());
        assertEquals(java.util.Arrays.asList("Get Property", "Function"), edt(MIDTestToolTest::names));
    }

    @Test
    void helpShowsTheStepsPageAndTheToolboxDocumentation() throws Exception {
        // Job 6: the selected step's page in the help pane, and the toolbox's documentation from the host.
        press("Get Property");
        // The help pane is found inside the HelpPanel of the tool's window.
        JEditorPane help = edt(() -> (JEditorPane) find((Container)
            find(client.getBrowserFrame().getContentPane(), com.mathworks.mlwidgets.help.HelpPanel.class, null),
            JEditorPane.class, null));
        // The expected page lies under host.root, named after the Get Property step.
        java.net.URL page = new File(System.getProperty("host.root"), "help/instrument/midtest_csh/_getproperty.html").toURI().toURL();
        waitFor("help page", () -> page.equals(help.getPage()));
        choose("Help", "Instrument Control Toolbox");
        // The toolbox documentation is requested from the host through doc.
        waitFor("documentation", () -> engine().contains("engine: feval doc [instrument]"));
    }

    @Test
    void filesThatCannotBeReadAreReported() throws Exception {
        // A file that is no test, and a driver that cannot be read: the test cannot run.
        File notATest = new File(dir, "notes.xml");
        // Well-formed XML that is not a test, used both as a test file and as a driver.
        Files.writeString(notATest.toPath(), "<notes/>");
        // NO declines saving the changed test and OK acknowledges the load error.
        answer(JOptionPane.NO_OPTION, JOptionPane.OK_OPTION); // the changed test is not saved first
        midtest(notATest.getPath());
        waitFor("load error", () -> dialogs.contains("An error occurred while loading the test. The test may be invalid.") && findPane() == null);
        // Two OK answers are queued for the messages of the unreadable driver.
        answer(JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
        setDriver(notATest);
        assertTrue(dialogs.contains("An error occurred while parsing the selected driver."), dialogs.toString());
        // With an unreadable driver, the setup panel refuses to run.
        assertFalse(edt(() -> client.getSetupPanel().okToRunTest()));
        // Start then only explains that the driver and interface are still needed.
        press("Start");
        assertTrue(dialogs.contains("The driver and interface must be specified before running the test."), dialogs.toString());
    }
}
