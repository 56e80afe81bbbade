/*
 * Drives the new-object dialog over a fresh frame in each test, with every Swing call made on the
 * event thread. Each test gets a ready dialog from open(), which waits until the type tabs are
 * enabled, then types a UDP port and presses Create through create(). Without the licence, an
 * out-of-range port is refused by a message box that dismiss() closes and returns. A valid Create
 * then ends in the host's undefined-function error, which refusal() finds among the showing
 * windows. After Licence.grant(), a registered listener sees the UDP object being made. close()
 * revokes the licence after every test.
 */
package host;

import static host.GuideUi.all;
import static host.GuideUi.named;
import static host.GuideUi.onEdt;
import static host.GuideUi.waitFor;
import static host.TmtoolUi.dismiss;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.Licence;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.util.PlatformInfo;

import host.engine.InstrumentGate;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The new-object dialog as the object table opens it, on the host's creation helper: without the
 * licence Create ends at the instrument objects' refusal; behind it, Create makes the object.
 */
@Timeout(60)
class NewObjectDialogTest {

    /**
     * Owner of each dialog that open() shows, built on the event thread before each test and
     * disposed after it.
     */
    MJFrame frame;

    @BeforeAll
    static void engine() {
        InstrumentGate.register(); // as the shell does at its start
    }

    @BeforeEach
    void frame() throws Exception {
        // Off Linux the assumption aborts each test as skipped, so the four tab titles checked
        // below are only ever expected on Linux.
        assumeTrue(PlatformInfo.isLinux());
        frame = onEdt(() -> new MJFrame("objects"));
    }

    @AfterEach
    void close() throws Exception {
        // Revoked after every test so a grant from the licensed test cannot reach the other test,
        // whatever order JUnit runs them in.
        Licence.revoke();
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    @Test
    void linuxTabsRefuseABadPortAndCreateEndsAtTheHostsRefusals() throws Exception {
        NewObjectDialog dialog = open();
        // Components are found by their Swing names, so renaming one inside the dialog breaks this
        // lookup and the ones below.
        JTabbedPane tabs = named(dialog, JTabbedPane.class, "Object Type Tabs");
        assertArrayEquals(new String[] {"TCPIP", "UDP", "serial port", "device"},
            onEdt(() -> new String[] {tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3)}));

        // The UDP tab is index 1, after TCPIP. The focus request only takes effect on a later
        // event, which is why the focus is waited for next.
        onEdt(() -> {
            tabs.setSelectedIndex(1);
            return named(dialog, JTextField.class, "UDP RemotePort Textfield").requestFocusInWindow();
        });
        JTextField port = named(dialog, JTextField.class, "UDP RemotePort Textfield");
        waitFor("the port focused", port::isFocusOwner);
        // a press on Create takes the focus from a bad port: the port is refused and the release creates nothing
        AbstractButton createButton = named(dialog, AbstractButton.class, "Create Object Button");
        // Arming and pressing the model by hand, without a click, copies a mouse-down on Create,
        // which takes the focus from the port before any release.
        ButtonModel press = createButton.getModel();
        onEdt(() -> {
            // 65536 is one above the largest allowed port, so the focus loss alone runs the range
            // check.
            port.setText("65536");
            press.setArmed(true);
            press.setPressed(true);
            return createButton.requestFocusInWindow();
        });
        // dismiss() closes the showing message box and returns its text.
        assertEquals("Remote port must be a number from 1 to 65535.", dismiss());
        onEdt(() -> {
            press.setPressed(false);
            return null;
        });
        // After the refusal the field shows 9090 instead of the refused 65536.
        assertEquals("9090", port.getText());
        // Create with a bad port creates nothing
        EventQueue.invokeLater(() -> {
            // The text and the click run together in one posted task, so Create's action reads 0,
            // which is one below the lower bound of 1.
            port.setText("0");
            createButton.doClick();
        });
        assertEquals("Remote port must be a number from 1 to 65535.", dismiss());
        // The refusal leaves the dialog open so the port can be corrected.
        assertTrue(dialog.isShowing());

        // The count taken before Create must be the same after the host refuses the object.
        int objects = Instrument.jinstrfind().size();
        create(dialog, "5025");
        // The host's error box appears on a later event, so it is polled for. refusal() returns
        // the first option pane in the first showing window that has one.
        waitFor("the host's refusal shown", () -> refusal() != null);
        assertEquals("Undefined function or variable 'udp'.", refusal().getMessage());
        assertFalse(dialog.isShowing());
        assertEquals(objects, Instrument.jinstrfind().size(), "the refused object is left among the objects");
        // Closes the host's error box before a second dialog is opened.
        dismiss();

        // TCPIP objects are the host's
        NewObjectDialog tcpip = open();
        // The second dialog's Create is pressed with no tab chosen and no port typed, and the
        // TCPIP message is expected.
        onEdt(() -> {
            named(tcpip, AbstractButton.class, "Create Object Button").doClick();
            return null;
        });
        assertEquals("tcpip: the TCPIP object class is the host's; none is here", dismiss());
    }

    @Test
    void createMakesTheUdpObjectBehindTheLicence() throws Exception {
        // Granted before the dialog opens; close() revokes it after the test.
        Licence.grant();
        // A copy-on-write list because the listener adds to it while the test thread polls it in
        // waitFor.
        List<Instrument> added = new CopyOnWriteArrayList<>();
        InstrumentObjectListener listener = new InstrumentObjectListener() {
            public void instrumentObjectAdded(Instrument instrument, String type, String name) {
                added.add(instrument);
            }

            public void instrumentObjectDeleted(Instrument instrument, String type, String name) {
            }
        };
        // Added before Create and removed in finally, so a failed assertion cannot leave it
        // attached for later tests.
        Instrument.addInstrumentObjectListener(listener);
        try {
            NewObjectDialog dialog = open();
            onEdt(() -> {
                named(dialog, JTabbedPane.class, "Object Type Tabs").setSelectedIndex(1);
                return null;
            });
            create(dialog, "5025");
            waitFor("the object created", () -> !added.isEmpty());
            assertEquals("udp('127.0.0.1', 5025);", added.get(0).getConstructor());
            assertFalse(dialog.isShowing());
            assertNull(refusal());
            // Disposed so this object does not stay among the instruments after the test.
            added.get(0).dispose();
        } finally {
            Instrument.removeInstrumentObjectListener(listener);
        }
    }

    /** A new-object dialog over a frame, as the object table shows it, once it has its data. */
    NewObjectDialog open() throws Exception {
        // Built on the event thread. showAsDialog is posted instead, so this thread can go on to
        // wait for the dialog.
        NewObjectDialog dialog = onEdt(() -> new NewObjectDialog(NewObjectDialog.INSTRUMENT));
        EventQueue.invokeLater(() -> dialog.showAsDialog(frame, true));
        // The tabs stay disabled until the dialog has its data, so waiting for isEnabled keeps the
        // tests from typing into a dialog that is still loading.
        waitFor("the dialog ready",
            () -> dialog.isShowing() && named(dialog, JTabbedPane.class, "Object Type Tabs").isEnabled());
        return dialog;
    }

    /** Presses Create with the UDP port. */
    static void create(NewObjectDialog dialog, String port) throws Exception {
        // Both steps run in one event-thread task, so the port text is set before the click reads
        // it.
        onEdt(() -> {
            named(dialog, JTextField.class, "UDP RemotePort Textfield").setText(port);
            named(dialog, AbstractButton.class, "Create Object Button").doClick();
            return null;
        });
    }

    /** The error message showing, or null. */
    static JOptionPane refusal() {
        // Hidden windows are skipped, so a box that has already closed is not reported again.
        for (Window w : Window.getWindows()) {
            List<JOptionPane> panes = w.isShowing() ? all(w, JOptionPane.class, p -> true) : List.of();
            if (!panes.isEmpty()) {
                return panes.get(0);
            }
        }
        return null;
    }
}
