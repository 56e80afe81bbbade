package com.mathworks.toolbox.instrument.browser;

import static com.mathworks.toolbox.instrument.browser.TmtoolUi.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The instrument control browser's jobs, started as the host starts it (tmtool), with the host's
 * instrgate helpers answered by the test from each request.
 */
@Timeout(120)
class TmtoolTest {

    static File userdir;
    static Function<Object[], Object> previous;

    @BeforeAll
    static void setUp() throws Exception {
        userdir = Files.createTempDirectory("tmtool-user").toFile();
        System.setProperty("host.userdir", userdir.getPath());
        previous = answer(TmtoolTest::instrgate);
    }

    @AfterAll
    static void tearDown() {
        restore(previous);
    }

    /** Each test opens the browser on a configuration of its own (none at first). */
    @BeforeEach
    void noConfiguration() {
        new File(userdir, "tmtool.cfg").delete();
    }

    @AfterEach
    void closeBrowser() throws Exception {
        close();
    }

    /**
     * The host's answers to what the helper stand-in cannot find here: a GPIB board and its
     * instrument, and the serial instruments' identification.
     */
    static Object instrgate(Object[] a) {
        switch (a[0] + " " + a[1]) {
            case "privateBrowserHelper identifySerialInstruments":
                String[] ids = new String[((String[]) a[2]).length];
                java.util.Arrays.fill(ids, "No instrument was identified");
                ids[0] = "ACME serial";
                return ids;
            case "privateBrowserHelper findGPIBBoards":
                return new String[] {"0", "GPIB0", "ni"};
            case "privateBrowserHelper identifyGPIBInstruments":
                return new String[] {"5", "ACME DMM"};
            default:
                return GATE;
        }
    }

    /** The text of the help page shown. */
    static String help() throws Exception {
        return onEdt(() -> {
            JEditorPane pane = all(frame(), JEditorPane.class,
                e -> javax.swing.SwingUtilities.getAncestorOfClass(HelpPanel.class, e) != null && e.isShowing()).get(0);
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        });
    }

    static final String ROOT = "Instrument Control Toolbox";

    /** The drivers on the host's path: those under the stand-in root. */
    static final String[] DRIVERS = {
        new File("stubs/root/toolbox/instrument/instrument/drivers/acme_meter.mdd").getAbsolutePath(),
        new File("stubs/root/toolbox/instrument/instrument/drivers/acme_scope.mdd").getAbsolutePath()};

    @Test
    void opensOnTheTreeWithHelpAndKeepsItsConfiguration() throws Exception {
        // what an earlier session saved: a UDP instrument, a driver, an object made
        String driver = new File("stubs/root/toolbox/instrument/instrument/drivers/acme_meter.mdd").getAbsolutePath();
        Files.writeString(new File(userdir, "tmtool.cfg").toPath(), "<BrowserConfiguration>"
            + "<Toolbox Name=\"Browser\"><Layout ShowHelp=\"on\"/></Toolbox>"
            + "<Toolbox Name=\"" + ROOT + "\">"
            + "<Instrument Type=\"UDP\" Address=\"localhost\" Port=\"4012\" Identification=\"No instrument was identified\""
            + " LastScanDate=\"17-Dec-2024 06:00:00\"/>"
            + "<Driver Type=\"matlab\" File=\"" + driver + "\"/>"
            + "<HistoryObjects Location=\"Interface\" Type=\"udp\" Description=\"Remote Host - localhost, Remote Port - 4012\""
            + " Date=\"17-Dec-2024 06:01:00\" Constructor=\"udp('localhost', 4012);\"/>"
            + "</Toolbox></BrowserConfiguration>");

        tmtool();
        assertEquals(List.of("Hardware", "Instrument Objects", "Instrument Drivers"), children());
        assertEquals(List.of("Serial", "TCPIP", "UDP", "GPIB", "VISA"), children("Hardware"));
        assertEquals(List.of("VXI", "GPIB-VXI", "TCPIP (VXI-11)", "USB", "More"), children("Hardware", "VISA"));
        assertEquals(List.of("Interface Objects", "Device Objects"), children("Instrument Objects"));
        assertEquals(List.of("MATLAB Instrument Drivers"), children("Instrument Drivers"));
        assertEquals("Ready", onEdt(() -> ICTBrowserDesktop.getInstance().getMainFrame() == null ? null
            : all(frame(), com.mathworks.mwswing.MJStatusBar.class, b -> true).get(0).getText()));

        // the saved entries are back
        assertEquals(List.of("localhost:4012"), children("Hardware", "UDP"));
        assertEquals(List.of("acme_meter"), children("Instrument Drivers", "MATLAB Instrument Drivers"));
        select("Instrument Objects", "Interface Objects");
        javax.swing.JTabbedPane tabs = all(frame(), javax.swing.JTabbedPane.class, t -> t.isShowing()).get(0);
        onEdt(() -> {
            tabs.setSelectedIndex(1);
            return null;
        });
        javax.swing.JTable history = all(frame(), javax.swing.JTable.class, t -> t.isShowing()).get(0);
        assertEquals("Remote Host - localhost, Remote Port - 4012", onEdt(() -> history.getValueAt(0, 1)));

        // each node's help
        String[][] pages = {{"Test & Measurement Tool"}, {"Hardware", "Hardware"}, {"Serial", "Hardware", "Serial"},
            {"UDP", "Hardware", "UDP"}, {"USB", "Hardware", "VISA", "USB"}, {"Interface Objects", "Instrument Objects",
                "Interface Objects"}, {"MATLAB Instrument Drivers", "Instrument Drivers", "MATLAB Instrument Drivers"}};
        for (String[] page : pages) {
            select(java.util.Arrays.copyOfRange(page, 1, page.length));
            waitFor("the help of " + page[0], () -> help().trim().startsWith(page[0]));
        }
        menu("Help", "About Instrument Control Toolbox");
        assertEquals("Instrument Control tools", dismiss());

        // closing keeps the layout and each entry once
        close();
        String saved = Files.readString(new File(userdir, "tmtool.cfg").toPath());
        assertTrue(saved.contains("<Layout"), saved);
        assertEquals(1, count(saved, "Port=\"4012\""), saved);
        assertEquals(1, count(saved, "<Driver "), saved);
        assertEquals(1, count(saved, "<HistoryObjects "), saved);
        tmtool();
        assertEquals(List.of("localhost:4012"), children("Hardware", "UDP"));
        assertEquals(List.of("acme_meter"), children("Instrument Drivers", "MATLAB Instrument Drivers"));
    }

    @Test
    void scansAllHardwareAndEachPageWithTheScanCommandsChosen() throws Exception {
        File dir = Files.createTempDirectory("pty").toFile();
        String a = new File(dir, "ttyA").getPath();
        String b = new File(dir, "ttyB").getPath();
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        try {
            for (int i = 0; i < 200 && !(new File(a).exists() && new File(b).exists()); i++) {
                Thread.sleep(50);
            }
            System.setProperty("gnu.io.rxtx.SerialPorts", a + File.pathSeparator + b);
            tmtool();
            calls.clear();
            menu("Tools", ROOT, "Scan For Instrument Hardware");
            waitFor("the full scan", () -> !callsTo("findBluetoothDevices").isEmpty() && !frame().getGlassPane().isVisible());
            assertEquals(List.of("identifySerialInstruments", "findGPIBBoards", "findVXIBoards", "findGPIBVXIBoards",
                "identifyVISATCPIP", "identifyVISAUSB", "identifyVISAMoreInstruments", "findBluetoothDevices"),
                calls.stream().map(c -> (String) c[1]).collect(java.util.stream.Collectors.toList()));
            assertEquals(List.of(a + " (ACME serial)", b), children("Hardware", "Serial"));
            assertEquals(List.of("Board 0 (ni)"), children("Hardware", "GPIB"));

            // a board's own scan finds its instruments
            popup("Scan for GPIB instruments", "Hardware", "GPIB", "Board 0 (ni)");
            waitFor("the board's instruments", () -> node("Hardware", "GPIB", "Board 0 (ni)").getChildCount() == 1);
            assertEquals(List.of("GPIB0-5 (ACME DMM)"), children("Hardware", "GPIB", "Board 0 (ni)"));
            assertEquals(List.of("0", "ni", "GPIB0"), List.of(callsTo("identifyGPIBInstruments").get(0)).subList(2, 5));

            // the scan commands: *OPT? added, *IDN? left out
            menu("Tools", ROOT, "Define Scan Commands...");
            java.awt.Window options = window("Scan Commands");
            onEdt(() -> {
                named(options, javax.swing.JTextField.class, "Scan Command").setText("*OPT?");
                named(options, javax.swing.AbstractButton.class, "Add Button").doClick();
                named(options, javax.swing.JTable.class, "Scan Commands").setValueAt(Boolean.FALSE, 0, 0);
                return null;
            });
            click(options, "OK Button");
            waitFor("the options closed", () -> !options.isShowing());
            select("Hardware", "Serial");
            calls.clear();
            click(frame(), "Scan Button");
            waitFor("the serial scan", () -> !callsTo("identifySerialInstruments").isEmpty());
            idle();
            assertTrue(onEdt(() -> !frame().getGlassPane().isVisible()), "the window blocked after the scan");
            assertEquals(List.of("*OPT?"), List.of((String[]) callsTo("identifySerialInstruments").get(0)[3]));
        } finally {
            com.mathworks.toolbox.instrument.Instrument.setScanCommands(new java.util.Vector<>(List.of("*IDN?")));
            socat.destroy();
        }
    }

    @Test
    void networkPagesAddInstrumentsRefuseABadPortAndIdentify() throws Exception {
        tmtool();
        select("Hardware", "TCPIP");
        javax.swing.JTextField address = named(frame(), javax.swing.JTextField.class, "Address Textfield");
        javax.swing.JTextField port = named(frame(), javax.swing.JTextField.class, "Port Textfield");
        onEdt(() -> {
            address.setText("localhost");
            port.setText("70000");
            enter(port);
            return null;
        });
        assertEquals("", onEdt(port::getText));
        assertEquals(List.of(), children("Hardware", "TCPIP"));
        onEdt(() -> {
            port.setText("5025");
            enter(port);
            return null;
        });
        assertEquals(List.of("localhost:5025"), children("Hardware", "TCPIP"));

        // the UDP add box of the node's menu; behind the licence, identify has the host ask the instrument
        try (java.net.DatagramSocket peer = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            Thread instrument = new Thread(() -> {
                try {
                    java.net.DatagramPacket p = new java.net.DatagramPacket(new byte[64], 64);
                    peer.receive(p);
                    byte[] reply = "ACME UDP\n".getBytes();
                    peer.send(new java.net.DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (java.io.IOException e) {
                    // the socket closed
                }
            });
            instrument.start();
            String peerPort = String.valueOf(peer.getLocalPort());
            popup("Add new UDP instrument", "Hardware", "UDP");
            java.awt.Window box = window("Add new UDP instrument");
            onEdt(() -> {
                named(box, javax.swing.JTextField.class, "Address Textfield").setText("127.0.0.1");
                named(box, javax.swing.JTextField.class, "Port Textfield").setText(peerPort);
                return null;
            });
            click(box, "OKButton");
            waitFor("the add box closed", () -> !box.isShowing());
            assertEquals(List.of("127.0.0.1:" + peerPort), children("Hardware", "UDP"));
            com.mathworks.toolbox.instrument.Licence.grant();
            try {
                popup("Identify UDP instruments", "Hardware", "UDP");
                waitFor("the identification", () -> children("Hardware", "UDP").equals(
                    List.of("127.0.0.1:" + peerPort + " (ACME UDP)")));
            } finally {
                com.mathworks.toolbox.instrument.Licence.revoke();
            }
            assertEquals(List.of("127.0.0.1", peerPort), List.of((String[]) callsTo("identifyUDPInstruments").get(0)[2]));
        }
    }

    @Test
    void driverPagesListTheDriversOnThePathEditOneAndAskForItsDeviceObject() throws Exception {
        tmtool();
        popup("Scan for MATLAB Instrument Drivers", "Instrument Drivers", "MATLAB Instrument Drivers");
        waitFor("the drivers", () -> children("Instrument Drivers", "MATLAB Instrument Drivers").size() == 2);
        assertEquals(List.of("acme_meter", "acme_scope"), children("Instrument Drivers", "MATLAB Instrument Drivers").stream()
            .sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals("matlab", callsTo("findDrivers").get(0)[2]);
        select("Instrument Drivers", "MATLAB Instrument Drivers", "acme_scope");
        assertEquals("Oscilloscope", onEdt(() -> named(frame(), javax.swing.JLabel.class, "Instrument type:").getText()));

        // Edit opens the driver editor on the driver
        popup("Edit MATLAB Instrument Driver...", "Instrument Drivers", "MATLAB Instrument Drivers", "acme_scope");
        java.lang.reflect.Field editor = com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool.class
            .getDeclaredField("sInstance");
        editor.setAccessible(true);
        waitFor("the driver editor", () -> editor.get(null) != null
            && ((com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool) editor.get(null)).getDocument() != null
            && DRIVERS[1].equals(((com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool) editor.get(null))
                .getDocument().getFile().getPath()));
        java.awt.Window editorWindow = window("MATLAB Instrument Driver Editor");
        onEdt(() -> {
            editorWindow.dispatchEvent(new java.awt.event.WindowEvent(editorWindow, java.awt.event.WindowEvent.WINDOW_CLOSING));
            return null;
        });

        // the device object is made by the host, on the interface object chosen
        com.mathworks.toolbox.instrument.SerialComm serial = new com.mathworks.toolbox.instrument.SerialComm("/dev/ttyS42");
        try {
            popup("Create Device Object Using Driver...", "Instrument Drivers", "MATLAB Instrument Drivers", "acme_scope");
            java.awt.Window dialog = window("Create Device Object");
            assertEquals("Serial-/dev/ttyS42", onEdt(() -> named(dialog, javax.swing.JComboBox.class, "Interface Object")
                .getSelectedItem()));
            click(dialog, "Create Button");
            waitFor("the host asked", () -> !callsTo("device").isEmpty());
            assertEquals(DRIVERS[1], callsTo("device").get(0)[2]);
            assertTrue(callsTo("device").get(0)[3] == serial);
        } finally {
            serial.dispose();
        }
    }

    @Test
    void aNewInstrumentObjectEndsInTheLicenceRefusal() throws Exception {
        tmtool();
        popup("Create New Instrument Object...", "Instrument Objects");
        java.awt.Window dialog = window("New Instrument Object");
        javax.swing.JTabbedPane tabs = named(dialog, javax.swing.JTabbedPane.class, "Object Type Tabs");
        waitFor("the dialog's data", tabs::isEnabled);
        onEdt(() -> {
            tabs.setSelectedIndex(1);
            named(dialog, javax.swing.JTextField.class, "UDP RemoteHost Textfield").setText("localhost");
            named(dialog, javax.swing.JTextField.class, "UDP RemotePort Textfield").setText("4014");
            return null;
        });
        click(dialog, "Create Object Button");
        assertEquals("Undefined function or variable 'udp'.", dismiss());
        assertEquals(List.of(), children("Instrument Objects", "Interface Objects"));
    }

    /** What the field's Enter key does. */
    static void enter(java.awt.Component field) {
        java.awt.event.KeyEvent enter = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n');
        for (java.awt.event.KeyListener listener : field.getKeyListeners()) {
            listener.keyPressed(enter);
        }
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
