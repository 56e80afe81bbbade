package host;

import static host.DastudioUi.button;
import static host.DastudioUi.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.icb.HardwarePanel;

/** The block dialogs' panels from the host shell: set, follow the user's choices, read back on close. */
class IcbCommandsTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);

    @AfterEach
    void closeWindows() throws Exception {
        DastudioUi.closeAllWindows();
    }

    private String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void hardwarePanelShowsEachProtocolsFieldsAndReadsBackOnClose() throws Exception {
        HostShell.execute("icb hardware isWorkspaceObject=off timeout=10 protocol=GPIB gpibVendor=Keithley"
            + " primaryAddress=4 busNumber=3 deviceNumber=5 functionNumber=1", out);
        MJPanel panel = IcbCommands.sPanel;
        JComboBox<?> protocol = field(panel, "protocol");
        assertEquals("GPIB", protocol.getSelectedItem());
        String[][] rows = {
            {"Port:", "Baudrate:"},
            {"Board vendor:", "Board index:", "Primary address:", "Secondary address:"},
            {"VISA vendor:", "Port:", "Baudrate:"},
            {"VISA vendor:", "Board index:", "Primary address:", "Secondary address:"},
            {"VISA vendor:", "Board index:", "Remote host:"},
            {"VISA vendor:", "Board index:", "Manufacturer ID:", "Model code:", "Serial number:"},
            {"VISA vendor:", "Chassis index:", "Logical address:"},
            {"VISA vendor:", "Chassis index:", "Logical address:"},
            {"Remote host:", "Port:"},
            {"Remote host:", "Port:"},
            {"VISA vendor:", "Chassis index:", "Bus number:", "Device number:", "Function number:"}};
        for (int i = 0; i < rows.length; i++) {
            int index = i;
            onEdt(() -> protocol.setSelectedIndex(index));
            assertEquals(HardwarePanel.PROTOCOLS[i], protocol.getSelectedItem());
            assertEquals(Arrays.asList(rows[i]), interfaceRows(protocol), HardwarePanel.PROTOCOLS[i]);
            if (i == HardwarePanel.TCPIP) {
                // The user types the host into the field shown beside "Remote host:".
                onEdt(() -> ((JTextField) field(panel, "tcpRemoteHost")).setText("scope.local"));
                assertTrue(SwingUtilities.isDescendingFrom(field(panel, "tcpRemoteHost"), protocol.getParent()));
            }
        }
        assertTrue(output().contains("hardware: VISA PXI\n"), output());
        assertTrue(output().contains("hardware: text 'scope.local'\n"), output());

        Window window = SwingUtilities.getWindowAncestor(panel);
        onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        String read = output().substring(output().indexOf("hardware parameters:"));
        for (String pair : new String[] {"isWorkspaceObject=off", "timeout=10", "protocol=VISA PXI",
            "gpibVendor=Keithley", "primaryAddress=4", "tcpRemoteHost=scope.local", "udpRemoteHost=",
            "busNumber=3", "deviceNumber=5", "functionNumber=1"}) {
            assertTrue(read.contains("  " + pair + "\n"), read);
        }

        // A protocol not in the list leaves the selection; the workspace choice turns the hardware fields off, the
        // configuration radio on again.
        HostShell.execute("icb hardware isWorkspaceObject=ON protocol=Foo wsVariableName=g", out);
        MJPanel second = IcbCommands.sPanel;
        assertEquals("Serial", ((JComboBox<?>) field(second, "protocol")).getSelectedItem());
        String[] hardware = {"timeout", "busNumber", "deviceNumber", "functionNumber"};
        assertEquals("off off off off", enabled(second, hardware));
        assertTrue(((JTextField) field(second, "wsVariableName")).isEnabled());
        onEdt(() -> ((AbstractButton) field(second, "slVariableRadio")).doClick());
        assertEquals("on on on on", enabled(second, hardware));
        // isWorkspaceObject is the one value the panel cannot do without.
        bytes.reset();
        HostShell.execute("icb hardware protocol=GPIB", out);
        assertTrue(output().startsWith("error: java.lang.NullPointerException"), output());
        assertSame(second, IcbCommands.sPanel);
    }

    @Test
    void queryPanelEnablesTheFieldsOfEachFormatAndReadsBackOnClose() throws Exception {
        HostShell.execute("icb query queryCommand=*IDN? responseFormat=Binary asciiFormatting= precision=Foo"
            + " valuesToRead=abc removeBytes=on enableFrames=off", out);
        MJPanel panel = IcbCommands.sPanel;
        JComboBox<?> format = field(panel, "responseFormat");
        JComboBox<?> precision = field(panel, "precision");
        assertEquals("8-bit integer", precision.getSelectedItem());
        assertEquals("off off on on off", enabled(panel, "asciiFormatting", "byteOrder", "precision", "valuesToRead",
            "frameSize"));

        onEdt(() -> precision.setSelectedItem("32-bit float"));
        assertEquals("on", enabled(panel, "byteOrder"));
        onEdt(() -> format.setSelectedItem("Binblock"));
        assertEquals("off on on off", enabled(panel, "asciiFormatting", "byteOrder", "precision", "valuesToRead"));
        onEdt(() -> format.setSelectedItem("ASCII"));
        assertEquals("on off off off", enabled(panel, "asciiFormatting", "byteOrder", "precision", "valuesToRead"));
        onEdt(() -> button(panel, "Enable frame output").doClick());
        onEdt(() -> ((JTextField) field(panel, "frameSize")).setText("4"));
        assertTrue(output().contains("query: 32-bit float\nquery: Binblock\nquery: ASCII\n"
            + "query: Enable frame output on\nquery: text '4'\n"), output());

        // The values read back; a combo whose value was not given was cleared by setParameterValues.
        Window window = SwingUtilities.getWindowAncestor(panel);
        onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        assertTrue(output().endsWith("query parameters:\n  queryCommand=*IDN?\n  responseFormat=ASCII\n"
            + "  asciiFormatting=''\n  precision=32-bit float\n  byteOrder=null\n  valuesToRead=abc\n"
            + "  removeBytes=on\n  afterOutputAction=null\n  enableFrames=on\n  frameSize=4\n"),
            output());

        bytes.reset();
        HostShell.execute("icb query responseFormat=ASCII", out);
        assertTrue(output().startsWith("error: java.lang.NullPointerException"), output());
    }

    /** The labels of the rows below "Interface:", in the order shown. */
    private static List<String> interfaceRows(JComboBox<?> protocol) {
        List<String> labels = new ArrayList<>();
        for (Component c : protocol.getParent().getComponents()) {
            if (c instanceof JLabel) {
                labels.add(((JLabel) c).getText());
            }
        }
        assertEquals(Arrays.asList("Timeout:", "Buffer size:", "Interface:"), labels.subList(0, 3));
        return labels.subList(3, labels.size());
    }

    private static String enabled(MJPanel panel, String... names) {
        List<String> states = new ArrayList<>();
        for (String name : names) {
            states.add(((Component) field(panel, name)).isEnabled() ? "on" : "off");
        }
        return String.join(" ", states);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(MJPanel panel, String name) {
        try {
            java.lang.reflect.Field f = panel.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(panel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
