package host;

import static host.GuideUi.all;
import static host.GuideUi.named;
import static host.GuideUi.onEdt;
import static host.GuideUi.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.util.PlatformInfo;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The new-object dialog as the object table opens it, on the host's creation helper: the
 * helper lists one serial port and refuses the object it is asked to create.
 */
@Timeout(60)
class NewObjectDialogTest {

    static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    static Function<Object[], Object> previous;

    @BeforeAll
    static void engine() {
        previous = Matlab.addFunction("instrgate", a -> {
            calls.add(a);
            if (a[1].equals("hardware")) {
                return new Object[] {new String[] {"/dev/ttyS4"}, null, null, null, null, null};
            }
            throw new IllegalStateException("No " + a[1] + " object for " + a[2] + ".");
        });
    }

    @AfterAll
    static void restore() {
        Matlab.addFunction("instrgate", previous != null ? previous : a -> null);
    }

    @Test
    void linuxTabsRefuseABadPortAndCreateAsksTheHost() throws Exception {
        assumeTrue(PlatformInfo.isLinux());
        MJFrame frame = onEdt(() -> new MJFrame("objects"));
        NewObjectDialog dialog = onEdt(() -> new NewObjectDialog(NewObjectDialog.INSTRUMENT));
        EventQueue.invokeLater(() -> dialog.showAsDialog(frame, true));
        waitFor("the dialog ready", () -> dialog.isShowing() && named(dialog, JTabbedPane.class, "Object Type Tabs").isEnabled());
        assertEquals("hardware", calls.get(0)[1]);
        JTabbedPane tabs = named(dialog, JTabbedPane.class, "Object Type Tabs");
        assertArrayEquals(new String[] {"TCPIP", "UDP", "serial port", "device"},
            onEdt(() -> new String[] {tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3)}));

        onEdt(() -> {
            tabs.setSelectedIndex(2);
            return null;
        });
        assertEquals("/dev/ttyS4", onEdt(() -> named(dialog, JComboBox.class, "Serial Ports Combobox").getSelectedItem()));

        onEdt(() -> {
            tabs.setSelectedIndex(1);
            return named(dialog, JTextField.class, "UDP RemotePort Textfield").requestFocusInWindow();
        });
        JTextField port = named(dialog, JTextField.class, "UDP RemotePort Textfield");
        waitFor("the port focused", port::isFocusOwner);
        onEdt(() -> {
            port.setText("65536");
            return named(dialog, JTextField.class, "UDP RemoteHost Textfield").requestFocusInWindow();
        });
        waitFor("the bad port refused", () -> port.getText().equals("9090"));

        onEdt(() -> {
            port.setText("5025");
            named(dialog, AbstractButton.class, "Create Object Button").doClick();
            return null;
        });
        waitFor("the host's refusal shown", () -> refusal() != null);
        assertArrayEquals(new Object[] {"privateCreateObjHelper", "udp", "127.0.0.1", "5025"}, calls.get(calls.size() - 1));
        assertEquals("No udp object for 127.0.0.1.", refusal().getMessage());
        assertFalse(dialog.isShowing());
        onEdt(() -> {
            ((Window) refusal().getTopLevelAncestor()).dispose();
            frame.dispose();
            return null;
        });
    }

    /** The error message showing, or null. */
    static JOptionPane refusal() {
        for (Window w : Window.getWindows()) {
            List<JOptionPane> panes = w.isShowing() ? all(w, JOptionPane.class, p -> true) : List.of();
            if (!panes.isEmpty()) {
                return panes.get(0);
            }
        }
        return null;
    }
}
