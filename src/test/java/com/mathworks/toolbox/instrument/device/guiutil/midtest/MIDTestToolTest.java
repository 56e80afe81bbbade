package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.answer;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.dialogs;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.edt;
import static com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolTest.find;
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

    static File dir;
    static File driver;
    static PrintStream stdout;
    /** What the engine stand-in printed (the code handed to the host). */
    static final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    static MIDTestToolClient client;

    @BeforeAll
    static void setUp() throws Exception {
        dir = Files.createTempDirectory("midtest").toFile();
        System.setProperty("host.userdir", new File(dir, "prefs").getPath());
        driver = new File(dir, "acme.mdd");
        DefaultDriverModel m = DriverFileTest.sampleDriver();
        m.setFile(driver);
        m.save();
        stdout = System.out;
        System.setOut(new PrintStream(engine, true));
    }

    @AfterAll
    static void tearDown() throws Exception {
        System.setOut(stdout);
        SwingUtilities.invokeAndWait(() -> {
            if (MIDTestTool.getInstance() != null) {
                MIDTestTool.getInstance().closeWindow();
            }
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** A new test (changes to the one open are dropped) on the sample driver. */
    @BeforeEach
    void newTestOnTheDriver() throws Exception {
        if (client != null && edt(() -> {
            Method m = MIDTestToolClient.class.getDeclaredMethod("needToSave");
            m.setAccessible(true);
            return (Boolean) m.invoke(client);
        })) {
            answer(JOptionPane.NO_OPTION);
        }
        midtest("");
        setDriver(driver);
    }

    static void midtest(String args) throws Exception {
        HostShell.execute(("midtest " + args).trim(), new PrintStream(new ByteArrayOutputStream(), true));
        Field f = MIDTestTool.class.getDeclaredField("client");
        f.setAccessible(true);
        client = (MIDTestToolClient) f.get(MIDTestTool.getInstance());
    }

    static void setDriver(File file) throws Exception {
        edt(() -> {
            JTextField field = (JTextField) find(client.getSetupPanel(), JTextField.class, "Driver");
            field.setText(file.getPath());
            field.postActionEvent();
            return null;
        });
    }

    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            sleep();
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    static String engine() {
        return engine.toString();
    }

    static BrowserTreeNode step(int index) {
        return (BrowserTreeNode) client.getRoot().getChildAt(index);
    }

    /** Presses a button of the tool: a toolbar button by its tip, or an add-step button by its text. */
    static void press(String label) throws Exception {
        edt(() -> {
            button(client.getBrowserFrame().getContentPane(), label).doClick();
            return null;
        });
    }

    /** The first button below c whose text or tip is label. */
    static AbstractButton button(Container c, String label) {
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
            throw new AssertionError("no menu item " + item);
        });
    }

    /** Chooses the right-click menu item for the node. */
    static void rightClick(BrowserTreeNode node, String item) throws Exception {
        edt(() -> {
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

    /** Answers the next file dialog with the file. */
    static void chooseFile(File file) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    Component c = w instanceof JDialog && w.isShowing() ? find((Container) w, JFileChooser.class, null) : null;
                    if (c != null) {
                        SwingUtilities.invokeLater(() -> {
                            ((JFileChooser) c).setSelectedFile(file);
                            ((JFileChooser) c).approveSelection();
                        });
                        return;
                    }
                }
                sleep();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void select(BrowserTreeNode node) throws Exception {
        edt(() -> {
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

    @Test
    void newTestOnADriverItsInterfaceAndTheObject() throws Exception {
        // Job 1: the setup node on the driver; steps can be added once it is read.
        assertEquals("Unnamed test", client.getRoot().getName());
        assertTrue(edt(() -> client.getSetupPanel().okToRunTest()));
        assertTrue(edt(() -> button(client.getBrowserFrame().getContentPane(), "Function").isEnabled()));
        choose(client.getSetupPanel(), "Interface", "tcpip");
        answer(JOptionPane.OK_OPTION);
        enter(client.getSetupPanel(), "Address", "localhost");
        assertTrue(dialogs.contains("'localhost' is not a valid address for tcpip."), dialogs.toString());
        assertEquals("localhost, 5025", edt(() -> ((JTextField) find(client.getSetupPanel(), JTextField.class, "Address")).getText()));
        // The device object is made in the host's workspace now, behind the glass pane.
        edt(() -> {
            ((AbstractButton) find(client.getSetupPanel(), AbstractButton.class, "Create object")).doClick();
            return null;
        });
        waitFor("object created", () -> engine().contains("engine: feval evalin [base, interfaceObj = tcpip('localhost', 5025);\n"
            + "deviceObj = icdevice('" + driver.getPath() + "', interfaceObj);\nconnect(deviceObj);\n]"));
        waitFor("glass pane gone", () -> !client.getBrowserFrame().getGlassPane().isVisible());
    }
}
