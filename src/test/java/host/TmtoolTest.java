/*
 * Starts the instrument browser as the host's tmtool does and works through its pages: the tree
 * and help, the saved configuration, hardware scans, the network and driver pages, and instrument
 * objects with and without the licence. Before all tests the user folder is moved to a temporary
 * directory and instrgate becomes the answerer of the host's helper calls. The answerer it
 * replaces is kept in previous, to be restored afterwards and to be called directly once. Each
 * test starts with no tmtool.cfg and closes the browser at its end. The tests check the requests
 * the browser sent by reading calls through callsTo, which selects them by job name.
 */
package host;

import static host.GuideUi.all;
import static host.GuideUi.onEdt;
import static host.TmtoolUi.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.toolbox.instrument.browser.ICTBrowserDesktop;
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

    /**
     * The browser's user folder for the whole class, where it keeps tmtool.cfg and where the tests
     * save session files.
     */
    static File userdir;
    /**
     * The answerer in place before setUp. It is put back after all tests, and the serial scan test
     * calls it directly to reach the host helper itself.
     */
    static Function<Object[], Object> previous;

    @BeforeAll
    static void setUp() throws Exception {
        userdir = Files.createTempDirectory("tmtool-user").toFile();
        // Set before any browser starts, so the configuration is read from and written to this
        // folder.
        System.setProperty("host.userdir", userdir.getPath());
        // answer() installs instrgate and returns the answerer it replaces.
        previous = answer(TmtoolTest::instrgate);
    }

    @AfterAll
    static void tearDown() {
        restore(previous);
    }

    /** Each test opens the browser on a configuration of its own (none at first). */
    @BeforeEach
    void noConfiguration() {
        // Nothing is deleted when the file is absent, which is the case before the first test.
        new File(userdir, "tmtool.cfg").delete();
    }

    @AfterEach
    void closeBrowser() throws Exception {
        // A test may already have closed and reopened the browser itself; this closes whichever
        // one is open.
        close();
    }

    /**
     * The host's answers to what the helper stand-in cannot find here: a GPIB board and its
     * instrument, and the serial instruments' identification.
     */
    static Object instrgate(Object[] a) {
        // The key joins the helper's name and its job, for example "privateBrowserHelper
        // findGPIBBoards".
        switch (a[0] + " " + a[1]) {
            case "privateBrowserHelper identifySerialInstruments":
                // One identification is returned for each port passed in a[2], and only the first
                // is named. With ports ttyA and ttyB, only ttyA gets a suffix in the tree.
                String[] ids = new String[((String[]) a[2]).length];
                java.util.Arrays.fill(ids, "No instrument was identified");
                ids[0] = "ACME serial";
                return ids;
            case "privateBrowserHelper findGPIBBoards":
                // One board. The tree shows it as "Board 0 (ni)" and uses GPIB0 in its
                // instruments' names.
                return new String[] {"0", "GPIB0", "ni"};
            case "privateBrowserHelper identifyGPIBInstruments":
                // Address 5 and its identification, which the tree shows as "GPIB0-5 (ACME DMM)".
                return new String[] {"5", "ACME DMM"};
            case "privateBrowserHelper findDrivers":
                // Lets the driver test make one search fail while the browser is running.
                if (driverSearchFails) {
                    throw new IllegalStateException("the driver search failed");
                }
                return GATE;
            default:
                return GATE;
        }
    }

    /**
     * Volatile because the browser's request threads read it while the test thread sets and clears
     * it.
     */
    static volatile boolean driverSearchFails;

    /** The text of the help page shown. */
    static String help() throws Exception {
        // Takes the first showing editor pane inside a help panel; get(0) fails while no help page
        // shows.
        return onEdt(() -> {
            JEditorPane pane = all(frame(), JEditorPane.class,
                e -> javax.swing.SwingUtilities.getAncestorOfClass(HelpPanel.class, e) != null && e.isShowing()).get(0);
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        });
    }

    /**
     * The toolbox's label, which is both a Tools submenu and the name of a Toolbox section in the
     * saved configuration.
     */
    static final String ROOT = "Instrument Control Toolbox";

    /** The drivers on the host's path: those under the stand-in root. */
    static final String[] DRIVERS = {
        new File("stubs/root/toolbox/instrument/instrument/drivers/acme_meter.mdd").getAbsolutePath(),
        new File("stubs/root/toolbox/instrument/instrument/drivers/acme_scope.mdd").getAbsolutePath()};

    @Test
    void opensOnTheTreeWithHelpAndKeepsItsConfiguration() throws Exception {
        // what an earlier session saved: a UDP instrument, a driver, an object made
        String driver = new File("stubs/root/toolbox/instrument/instrument/drivers/acme_meter.mdd").getAbsolutePath();
        // Written before tmtool(), so the browser loads it at start: one UDP instrument at port
        // 4012, one driver and one history object.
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
        // The three top-level nodes, in tree order.
        assertEquals(List.of("Hardware", "Instrument Objects", "Instrument Drivers"), children());
        assertEquals(List.of("Serial", "TCPIP", "UDP", "GPIB", "VISA"), children("Hardware"));
        assertEquals(List.of("VXI", "GPIB-VXI", "TCPIP (VXI-11)", "USB", "More"), children("Hardware", "VISA"));
        assertEquals(List.of("Interface Objects", "Device Objects"), children("Instrument Objects"));
        assertEquals(List.of("MATLAB Instrument Drivers"), children("Instrument Drivers"));
        // The status bar is read only once the main frame exists; before that the value is null
        // and the assertion fails.
        assertEquals("Ready", onEdt(() -> ICTBrowserDesktop.getInstance().getMainFrame() == null ? null
            : all(frame(), com.mathworks.mwswing.MJStatusBar.class, b -> true).get(0).getText()));

        // the saved entries are back
        assertEquals(List.of("localhost:4012"), children("Hardware", "UDP"));
        // The saved driver shows under its file name without the .mdd extension.
        assertEquals(List.of("acme_meter"), children("Instrument Drivers", "MATLAB Instrument Drivers"));
        // The objects level shows tabs. Tab 1 holds the history table, whose column 1 carries the
        // saved description.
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
                "Interface Objects"}, {"Instrument Drivers (.mdd)", "Instrument Drivers", "MATLAB Instrument Drivers"}};
        // Each row holds the expected start of the help text, followed by the tree path to select.
        for (String[] page : pages) {
            select(java.util.Arrays.copyOfRange(page, 1, page.length));
            // Help text loads after the selection, so each page is waited for.
            waitFor("the help of " + page[0], () -> help().trim().startsWith(page[0]));
        }
        menu("Help", "About Instrument Control Toolbox");
        assertEquals("Instrument Control tools", dismiss());

        // closing keeps the layout and each entry once
        close();
        // Closing writes the configuration back. Each entry must appear exactly once, so loaded
        // entries are not saved a second time next to the originals.
        String saved = Files.readString(new File(userdir, "tmtool.cfg").toPath());
        assertTrue(saved.contains("<Layout"), saved);
        assertEquals(1, count(saved, "Port=\"4012\""), saved);
        assertEquals(1, count(saved, "<Driver "), saved);
        assertEquals(1, count(saved, "<HistoryObjects "), saved);
        // Reopening from the saved file shows the same entries again.
        tmtool();
        assertEquals(List.of("localhost:4012"), children("Hardware", "UDP"));
        assertEquals(List.of("acme_meter"), children("Instrument Drivers", "MATLAB Instrument Drivers"));
    }

    @Test
    void scansAllHardwareAndEachPageWithTheScanCommandsChosen() throws Exception {
        // socat links two pseudo terminals, ttyA and ttyB, so the scan finds two serial ports.
        // Whatever is written to one end comes out at the other, which lets b act as the
        // instrument on port a.
        File dir = Files.createTempDirectory("pty").toFile();
        String a = new File(dir, "ttyA").getPath();
        String b = new File(dir, "ttyB").getPath();
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        try {
            // Waits up to 200 × 50 ms, that is 10 seconds, for both links to appear.
            for (int i = 0; i < 200 && !(new File(a).exists() && new File(b).exists()); i++) {
                Thread.sleep(50);
            }
            // Limits the serial library to these two ports, joined by the platform's path
            // separator.
            System.setProperty("gnu.io.rxtx.SerialPorts", a + File.pathSeparator + b);
            tmtool();
            // Cleared after startup so that only the scan's own requests are compared.
            calls.clear();
            menu("Tools", ROOT, "Scan For Instrument Hardware");
            // The Bluetooth search is the last of the eight requests, and the glass pane blocks
            // the window while the scan runs, so both together mark its end.
            waitFor("the full scan", () -> !callsTo("findBluetoothDevices").isEmpty() && !frame().getGlassPane().isVisible());
            assertEquals(List.of("identifySerialInstruments", "findGPIBBoards", "findVXIBoards", "findGPIBVXIBoards",
                "identifyVISATCPIP", "identifyVISAUSB", "identifyVISAMoreInstruments", "findBluetoothDevices"),
                calls.stream().map(c -> (String) c[1]).collect(java.util.stream.Collectors.toList()));
            // Port a gets the first identification, while b's "No instrument was identified" adds
            // no suffix.
            assertEquals(List.of(a + " (ACME serial)", b), children("Hardware", "Serial"));
            assertEquals(List.of("Board 0 (ni)"), children("Hardware", "GPIB"));

            // a board's own scan finds its instruments
            popup("Scan for GPIB instruments", "Hardware", "GPIB", "Board 0 (ni)");
            // The board node has one child once the board's own scan has answered.
            waitFor("the board's instruments", () -> node("Hardware", "GPIB", "Board 0 (ni)").getChildCount() == 1);
            assertEquals(List.of("GPIB0-5 (ACME DMM)"), children("Hardware", "GPIB", "Board 0 (ni)"));
            // Arguments 2 to 4 reach the helper as 0, ni, GPIB0, a different order from the 0,
            // GPIB0, ni the board search returned.
            assertEquals(List.of("0", "ni", "GPIB0"), List.of(callsTo("identifyGPIBInstruments").get(0)).subList(2, 5));
            // saved on close, the board's instruments come back under their board
            close();
            // Reopened from the file saved on close, the instrument shows under its board again.
            tmtool();
            assertEquals(List.of("GPIB0-5 (ACME DMM)"), children("Hardware", "GPIB", "Board 0 (ni)"));

            // the scan commands: *OPT? added, *IDN? left out
            menu("Tools", ROOT, "Define Scan Commands...");
            java.awt.Window options = window("Scan Commands");
            onEdt(() -> {
                // Adds *OPT? and unticks row 0, which is *IDN?, so only *OPT? stays chosen.
                named(options, javax.swing.JTextField.class, "Scan Command").setText("*OPT?");
                named(options, javax.swing.AbstractButton.class, "Add Button").doClick();
                named(options, javax.swing.JTable.class, "Scan Commands").setValueAt(Boolean.FALSE, 0, 0);
                return null;
            });
            click(options, "OK Button");
            waitFor("the options closed", () -> !options.isShowing());
            select("Hardware", "Serial");
            calls.clear();
            // The serial page's own Scan button sends just the serial request.
            click(frame(), "Scan Button");
            waitFor("the serial scan", () -> !callsTo("identifySerialInstruments").isEmpty());
            idle();
            // The glass pane must be gone, or the window would stay blocked after this single-page
            // scan.
            assertTrue(onEdt(() -> !frame().getGlassPane().isVisible()), "the window blocked after the scan");
            // a[3] of the serial request carries the chosen scan commands, now only *OPT?.
            assertEquals(List.of("*OPT?"), List.of((String[]) callsTo("identifySerialInstruments").get(0)[3]));

            // the host's helper itself: what the instrument on the port answers the scan commands
            try (java.io.RandomAccessFile instrument = new java.io.RandomAccessFile(b, "rw")) {
                // Reads the command up to its line feed at end b and answers one line, as an
                // instrument on port a would.
                Thread answer = new Thread(() -> {
                    try {
                        while (instrument.read() != '\n') {
                            // the command
                        }
                        instrument.write("ACME serial\n".getBytes());
                    } catch (java.io.IOException closed) {
                        // the test ended
                    }
                });
                // Daemon, so a thread still blocked in read cannot keep the JVM alive.
                answer.setDaemon(true);
                answer.start();
                // Calls the earlier answerer directly with port a and *IDN?, so the host's own
                // serial identification reads the line the thread wrote.
                assertEquals(List.of("ACME serial"), List.of((String[]) previous.apply(new Object[] {
                    "privateBrowserHelper", "identifySerialInstruments", new String[] {a}, new String[] {"*IDN?"}})));
            }
        } finally {
            // Scan commands are set through a static call and outlast this test, so the default
            // *IDN? is restored for the other tests.
            com.mathworks.toolbox.instrument.Instrument.setScanCommands(new java.util.Vector<>(List.of("*IDN?")));
            // Ends socat, which removes both pseudo terminals.
            socat.destroy();
        }
    }

    @Test
    void networkPagesAddInstrumentsRefuseABadPortAndIdentify() throws Exception {
        tmtool();
        select("Hardware", "TCPIP");
        javax.swing.JTextField address = named(frame(), javax.swing.JTextField.class, "Address Textfield");
        javax.swing.JTextField port = named(frame(), javax.swing.JTextField.class, "Port Textfield");
        // The same message is expected from the page fields and from the UDP add box.
        String refused = "Port must be a number from 1 to 65535.";
        onEdt(() -> {
            address.setText("localhost");
            // 70000 lies above 65535.
            port.setText("70000");
            return null;
        });
        // later() posts the Enter, so the test thread is free to close the box that Enter raises.
        later(() -> enter(port));
        assertEquals(refused, dismiss());
        // A port refused on Enter leaves the field empty.
        assertEquals("", onEdt(port::getText));
        onEdt(() -> {
            // 0 lies below 1, and this time it is refused through Add.
            port.setText("0");
            return null;
        });
        click(frame(), "Add Button");
        assertEquals(refused, dismiss());
        // No instrument was added by either refusal.
        assertEquals(List.of(), children("Hardware", "TCPIP"));
        onEdt(() -> {
            // 5025 is in range, and Enter adds the instrument at once.
            port.setText("5025");
            enter(port);
            return null;
        });
        assertEquals(List.of("localhost:5025"), children("Hardware", "TCPIP"));
        // TCPIP objects are the host's: its identify fails and leaves the instruments as they were
        popup("Identify TCPIP instruments", "Hardware", "TCPIP");
        // Once the identify request has been seen, idle() lets the browser finish before the list
        // is compared.
        waitFor("the identify", () -> !callsTo("identifyTCPIPInstruments").isEmpty());
        idle();
        assertEquals(List.of("localhost:5025"), children("Hardware", "TCPIP"));

        // the UDP add box of the node's menu; behind the licence, identify has the host ask the instrument
        try (java.net.DatagramSocket peer = peer("ACME UDP")) {
            // The peer's port was chosen by the system at bind time, so the value is read back.
            String peerPort = String.valueOf(peer.getLocalPort());
            popup("Add new UDP instrument", "Hardware", "UDP");
            java.awt.Window box = window("Add new UDP instrument");
            onEdt(() -> {
                named(box, javax.swing.JTextField.class, "Address Textfield").setText("127.0.0.1");
                // The add box applies the same range check as the page fields.
                named(box, javax.swing.JTextField.class, "Port Textfield").setText("70000");
                return null;
            });
            click(box, "OKButton");
            // Refused, with the box left open for a new port.
            assertEquals(refused, dismiss());
            onEdt(() -> {
                named(box, javax.swing.JTextField.class, "Port Textfield").setText(peerPort);
                return null;
            });
            click(box, "OKButton");
            waitFor("the add box closed", () -> !box.isShowing());
            assertEquals(List.of("127.0.0.1:" + peerPort), children("Hardware", "UDP"));
            // Granted only around identify and revoked in finally, so a failed wait cannot leave
            // the licence on for later tests.
            com.mathworks.toolbox.instrument.Licence.grant();
            try {
                popup("Identify UDP instruments", "Hardware", "UDP");
                // The peer's reply is appended in parentheses once the host has asked the
                // instrument.
                waitFor("the identification", () -> children("Hardware", "UDP").equals(
                    List.of("127.0.0.1:" + peerPort + " (ACME UDP)")));
            } finally {
                com.mathworks.toolbox.instrument.Licence.revoke();
            }
            // a[2] of the UDP request holds the address and the port.
            assertEquals(List.of("127.0.0.1", peerPort), List.of((String[]) callsTo("identifyUDPInstruments").get(0)[2]));
        }
    }

    @Test
    void driverPagesListTheDriversOnThePathEditOneAndAskForItsDeviceObject() throws Exception {
        tmtool();
        popup("Scan for MATLAB Instrument Drivers", "Instrument Drivers", "MATLAB Instrument Drivers");
        // Two drivers lie in the drivers folder. Their tree order is not relied on, so the names
        // are sorted before comparison.
        waitFor("the drivers", () -> children("Instrument Drivers", "MATLAB Instrument Drivers").size() == 2);
        assertEquals(List.of("acme_meter", "acme_scope"), children("Instrument Drivers", "MATLAB Instrument Drivers").stream()
            .sorted().collect(java.util.stream.Collectors.toList()));
        // a[2] of the driver search is the driver type, the same "matlab" type the saved Driver
        // entries use.
        assertEquals("matlab", callsTo("findDrivers").get(0)[2]);

        // a search that fails keeps the drivers known
        int searches = callsTo("findDrivers").size();
        // Set only around this one search and cleared in finally, so later searches answer again.
        driverSearchFails = true;
        try {
            popup("Scan for MATLAB Instrument Drivers", "Instrument Drivers", "MATLAB Instrument Drivers");
            // A new driver-search request is the one that throws.
            waitFor("the failed search", () -> callsTo("findDrivers").size() > searches);
            idle();
        } finally {
            driverSearchFails = false;
        }
        // The failed search leaves both drivers listed.
        assertEquals(2, children("Instrument Drivers", "MATLAB Instrument Drivers").size());
        select("Instrument Drivers", "MATLAB Instrument Drivers", "acme_scope");
        // The scope driver's page shows its instrument type.
        assertEquals("Oscilloscope", onEdt(() -> named(frame(), javax.swing.JLabel.class, "Instrument type:").getText()));

        // Edit opens the driver editor on the driver
        popup("Edit MATLAB Instrument Driver...", "Instrument Drivers", "MATLAB Instrument Drivers", "acme_scope");
        // The editor keeps its instance in the private static field sInstance, read here by
        // reflection to see when the editor has opened the scope driver's file.
        java.lang.reflect.Field editor = com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool.class
            .getDeclaredField("sInstance");
        editor.setAccessible(true);
        waitFor("the driver editor", () -> editor.get(null) != null
            && ((com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool) editor.get(null)).getDocument() != null
            && DRIVERS[1].equals(((com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool) editor.get(null))
                .getDocument().getFile().getPath()));
        java.awt.Window editorWindow = window("MATLAB Instrument Driver Editor");
        onEdt(() -> {
            // A window-closing event closes the editor as its title bar would.
            editorWindow.dispatchEvent(new java.awt.event.WindowEvent(editorWindow, java.awt.event.WindowEvent.WINDOW_CLOSING));
            return null;
        });

        // the host's creation helper makes the device object on the interface object chosen: refused without the licence
        com.mathworks.toolbox.instrument.SerialComm serial = new com.mathworks.toolbox.instrument.SerialComm("/dev/ttyS42");
        try {
            popup("Create Device Object Using Driver...", "Instrument Drivers", "MATLAB Instrument Drivers", "acme_scope");
            java.awt.Window dialog = window("Create Device Object");
            assertEquals("Serial-/dev/ttyS42", onEdt(() -> named(dialog, javax.swing.JComboBox.class, "Interface Object")
                .getSelectedItem()));
            // Without the licence the host refuses icdevice, and no device node appears.
            click(dialog, "Create Button");
            assertEquals("Undefined function or variable 'icdevice'.", dismiss());
            assertEquals(List.of(), children("Instrument Objects", "Device Objects"));
            // The device request carries the driver path in a[2] and the chosen interface object
            // itself, the same reference, in a[3].
            assertEquals(DRIVERS[1], callsTo("device").get(0)[2]);
            assertTrue(callsTo("device").get(0)[3] == serial);
        } finally {
            // Disposed in finally so the serial object does not remain among the instruments.
            serial.dispose();
        }
    }

    @Test
    void aNewInstrumentObjectEndsInTheLicenceRefusal() throws Exception {
        tmtool();
        // newUDPObject fills the dialog's UDP tab and presses Create.
        newUDPObject("localhost", "4014");
        assertEquals("Undefined function or variable 'udp'.", dismiss());
        // The refused object leaves no node behind.
        assertEquals(List.of(), children("Instrument Objects", "Interface Objects"));
        // the object-level menu's item left the Tools menu's own in place
        item("Tools", ROOT, "New Instrument Control Object...");
    }

    @Test
    void behindTheLicenceAUDPObjectTalksToItsPeerAndItsSessionIsSavedExportedAndDeleted() throws Exception {
        java.util.List<Object[]> assigned = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Replaces the host's assignin with one that records its arguments and keeps the old
        // function so it can be put back.
        Function<Object[], Object> assignin = com.mathworks.jmi.Matlab.addFunction("assignin", a -> assigned.add(a));
        // Granted for the whole test and revoked in finally.
        com.mathworks.toolbox.instrument.Licence.grant();
        // The peer answers every datagram with the same reply line.
        try (java.net.DatagramSocket peer = peer("ACME,1")) {
            tmtool();
            newUDPObject("127.0.0.1", "" + peer.getLocalPort());
            // The node appears once the object exists. Its name is the type followed by the remote
            // host.
            waitFor("the object's node", () -> children("Instrument Objects", "Interface Objects").size() == 1);
            String name = children("Instrument Objects", "Interface Objects").get(0);
            assertEquals("UDP-127.0.0.1", name);
            select("Instrument Objects");
            // Column 2 of the objects table holds the object's name.
            assertEquals(name, onEdt(() -> all(frame(), javax.swing.JTable.class, t -> t.isShowing()).get(0).getValueAt(0, 2)));

            // Export exports the objects of the rows selected only
            com.mathworks.toolbox.instrument.Instrument other = (com.mathworks.toolbox.instrument.Instrument) com.mathworks.jmi
                .Matlab.mtFeval("instrgate", new Object[] {"privateCreateObjHelper", "udp", "127.0.0.2", "4015"}, 1);
            // A second object, made directly through the helper and not through the dialog, gives
            // the table a second row.
            try {
                javax.swing.JTable objects = all(frame(), javax.swing.JTable.class, t -> t.isShowing()).get(0);
                waitFor("the second row", () -> objects.getRowCount() == 2);
                onEdt(() -> {
                    // Selects only row 1, the second object.
                    objects.setRowSelectionInterval(1, 1);
                    return null;
                });
                click(frame(), "Export");
                java.awt.Window export = window("Export Instrument Objects");
                assertEquals(List.of("UDP-127.0.0.2 Variable"), onEdt(() -> all(export, javax.swing.JTextField.class,
                    f -> f.getName() != null).stream().map(f -> f.getName()).collect(java.util.stream.Collectors.toList())));
                onEdt(() -> {
                    export.dispose();
                    return null;
                });
            } finally {
                // Disposed so the second object does not stay in the table for the later steps.
                other.dispose();
            }

            // its page connects, writes, reads and queries
            select("Instrument Objects", "Interface Objects", name);
            click(frame(), "Connect Button");
            // The Connect button's label turns to Disconnect once the object is open.
            waitFor("the object open", () -> named(frame(), javax.swing.AbstractButton.class, "Connect Button").getText()
                .equals("Disconnect"));
            onEdt(() -> {
                // Text is typed into the combo box's editor, and Enter on the editor writes it.
                java.awt.Component editor = named(frame(), javax.swing.JComboBox.class, "Data To Write Combobox").getEditor()
                    .getEditorComponent();
                ((javax.swing.text.JTextComponent) editor).setText("*IDN?");
                enter(editor);
                return null;
            });
            javax.swing.JTable history = named(frame(), javax.swing.JTable.class, "History Table");
            // Connect and the write make two history rows, the read adds a third, and the query
            // adds a write and a read, five in all.
            waitFor("the write", () -> history.getRowCount() == 2);
            click(frame(), "Read Button");
            waitFor("the read", () -> history.getRowCount() == 3);
            click(frame(), "Query Button");
            waitFor("the query", () -> history.getRowCount() == 5);
            assertEquals(List.of("Connect", "Write", "Read", "Write (Query)", "Read (Query)"), onEdt(() -> {
                List<Object> actions = new java.util.ArrayList<>();
                for (int i = 0; i < history.getRowCount(); i++) {
                    actions.add(history.getValueAt(i, 0));
                }
                return actions;
            }));
            // Row 2 is the read, and its column 1 holds the peer's reply.
            assertEquals("ACME,1", onEdt(() -> history.getValueAt(2, 1)).toString().trim());

            // the Configure tab shows the object's properties
            javax.swing.JTabbedPane pageTabs = named(frame(), javax.swing.JTabbedPane.class, "Hardware Tab Panel");
            onEdt(() -> {
                pageTabs.setSelectedIndex(1);
                return null;
            });
            javax.swing.JTable properties = named(frame(), javax.swing.JTable.class, "Property Table");
            assertTrue(onEdt(() -> {
                for (int i = 0; i < properties.getRowCount(); i++) {
                    // Rows are scanned for RemoteHost, and only its value is compared.
                    if (properties.getValueAt(i, 0).equals("RemoteHost")) {
                        return properties.getValueAt(i, 1).equals("127.0.0.1");
                    }
                }
                return false;
            }), "no RemoteHost 127.0.0.1 among the properties");

            // the session log saves as an M-file
            onEdt(() -> {
                // Tab 2 holds the session log.
                named(frame(), javax.swing.JTabbedPane.class, "Hardware Tab Panel").setSelectedIndex(2);
                return null;
            });
            File saved = new File(userdir, "session.m");
            click(frame(), "MCode Save Button");
            // saveAs() approves the file in the save dialog and waits until the file exists.
            saveAs(saved);
            String code = Files.readString(saved.toPath());
            // The saved log refers to the object as obj1.
            assertTrue(code.contains("fopen(obj1);") && code.contains("query(obj1, '*IDN?'"), code);

            // the responses export, and delete removes the object
            popup("Export Instrument Response(s)...", "Instrument Objects", "Interface Objects", name);
            click(window("Export Responses"), "Export Button");
            // The test waits for two assignin calls and checks only the first: workspace base and
            // variable data1.
            waitFor("the export", () -> assigned.size() == 2);
            assertEquals(List.of("base", "data1"), List.of(assigned.get(0)).subList(0, 2));
            popup("Delete Object", "Instrument Objects", "Interface Objects", name);
            waitFor("the object's node gone", () -> children("Instrument Objects", "Interface Objects").isEmpty());
            // Deleting the object also sends privateDisconnect to the host.
            waitFor("the host told", () -> calls.stream().anyMatch(c -> "privateDisconnect".equals(c[0])));
        } finally {
            com.mathworks.toolbox.instrument.Licence.revoke();
            // Puts back the earlier assignin, or a function that does nothing if there was none.
            com.mathworks.jmi.Matlab.addFunction("assignin", assignin != null ? assignin : a -> null);
        }
    }

    @Test
    void behindTheLicenceADeviceObjectOnAUDPObjectGetsAndSetsItsInstrumentsPropertyAndIsDeleted() throws Exception {
        java.util.List<Object[]> assigned = new java.util.concurrent.CopyOnWriteArrayList<>();
        Function<Object[], Object> assignin = com.mathworks.jmi.Matlab.addFunction("assignin", a -> assigned.add(a));
        // Collects every line the meter receives apart from the range query.
        java.util.concurrent.BlockingQueue<String> heard = new java.util.concurrent.LinkedBlockingQueue<>();
        com.mathworks.toolbox.instrument.Licence.grant();
        // the meter answers its range query, and hears the rest
        try (java.net.DatagramSocket peer = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            Thread meter = new Thread(() -> {
                try {
                    while (true) {
                        java.net.DatagramPacket p = new java.net.DatagramPacket(new byte[256], 256);
                        peer.receive(p);
                        // Only the exact line "RANGE?\n" is answered with 10; anything else, such
                        // as a set command, is queued for the test.
                        if (new String(p.getData(), 0, p.getLength()).equals("RANGE?\n")) {
                            // The three bytes are "10" followed by a line feed.
                            peer.send(new java.net.DatagramPacket("10\n".getBytes(), 3, p.getSocketAddress()));
                        } else {
                            heard.add(new String(p.getData(), 0, p.getLength()));
                        }
                    }
                } catch (java.io.IOException e) {
                    // the socket closed
                }
            });
            meter.setDaemon(true);
            meter.start();
            tmtool();
            // Asking for one result returns the new UDP object.
            Object udp = com.mathworks.jmi.Matlab.mtFeval("instrgate",
                new Object[] {"privateCreateObjHelper", "udp", "127.0.0.1", "" + peer.getLocalPort()}, 1);
            // No result is asked for. The device object is made on that UDP object with the meter
            // driver.
            com.mathworks.jmi.Matlab.mtFeval("instrgate", new Object[] {"privateCreateObjHelper", "device", DRIVERS[0], udp}, 0);
            // A device node is named by the driver's instrument type joined to the driver's name.
            assertEquals(List.of("Multimeter-acme_meter"), children("Instrument Objects", "Device Objects"));

            // connecting its interface object connects the device: the page's get runs without connect(obj)
            select("Instrument Objects", "Interface Objects", "UDP-127.0.0.1");
            click(frame(), "Connect Button");
            waitFor("the object open", () -> named(frame(), javax.swing.AbstractButton.class, "Connect Button").getText()
                .equals("Disconnect"));
            select("Instrument Objects", "Device Objects", "Multimeter-acme_meter");
            javax.swing.JComboBox<?> property = named(frame(), javax.swing.JComboBox.class, "Property");
            javax.swing.JComboBox<?> value = named(frame(), javax.swing.JComboBox.class, "Value");
            javax.swing.JEditorPane response = named(frame(), javax.swing.JEditorPane.class, "Output window");
            onEdt(() -> {
                property.setSelectedItem("Range");
                return null;
            });
            click(frame(), "Get Button");
            waitFor("the response", () -> named(frame(), javax.swing.AbstractButton.class, "Export Button").isEnabled());
            // The getFunction request holds the code to run in a[3] and the variable name in a[4].
            Object[] get = callsTo("getFunction").get(0);
            assertEquals(get[4] + " = get(obj, 'Range');", get[3]);
            // The output shows that variable holding 10, the meter's reply.
            assertEquals(get[4] + " = 10", text(response));
            click(frame(), "Export Button");
            click(window("Export Device Object Responses"), "Export Button");
            waitFor("the export", () -> assigned.size() == 1);
            // assignin received workspace base, the same variable name, and the value as a double
            // array whose first element is 10.0.
            assertEquals(List.of("base", get[4], 10.0), List.of(assigned.get(0)[0], assigned.get(0)[1],
                ((double[]) assigned.get(0)[2])[0]));

            // a set sends the configure command with a value the driver permits; another is refused
            onEdt(() -> {
                // 5000 lies outside the driver's range, so Set prints a refusal instead of sending
                // anything.
                value.getEditor().setItem("5000");
                return null;
            });
            click(frame(), "Set Button");
            waitFor("the refusal", () -> text(response).startsWith("Invalid value"));
            assertEquals("Invalid value for Range: 5000. The driver permits a value from 0.1 to 1000.0.", text(response));
            onEdt(() -> {
                // 100 lies within the range, so the meter hears the configure command.
                value.getEditor().setItem("100");
                return null;
            });
            click(frame(), "Set Button");
            // The test waits up to ten seconds; a null from poll fails the comparison.
            assertEquals("RANGE 100\n", heard.poll(10, java.util.concurrent.TimeUnit.SECONDS));
            // a new name renames the node
            onEdt(() -> {
                // Setting Name renames the device's node.
                property.setSelectedItem("Name");
                value.getEditor().setItem("meter1");
                return null;
            });
            click(frame(), "Set Button");
            waitFor("the node renamed", () -> children("Instrument Objects", "Device Objects").equals(List.of("meter1")));

            // the session log saves as an M-file; delete removes the node
            File saved = new File(userdir, "device.m");
            popup("Save Session Log...", "Instrument Objects", "Device Objects", "meter1");
            saveAs(saved);
            // The log holds the get and every set in order, including the refused 5000.
            assertEquals(get[3] + "\nset(obj, 'Range', 5000);\nset(obj, 'Range', 100);\nset(obj, 'Name', 'meter1');\n",
                Files.readString(saved.toPath()));
            popup("Delete Object", "Instrument Objects", "Device Objects", "meter1");
            waitFor("the device's node gone", () -> children("Instrument Objects", "Device Objects").isEmpty());

            // its history row makes the device again, on a UDP object of its own
            select("Instrument Objects", "Device Objects");
            // The device level's tab 1 holds the history table, and row 0 is the device just
            // deleted.
            javax.swing.JTabbedPane tabs = all(frame(), javax.swing.JTabbedPane.class, t -> t.isShowing()).get(0);
            onEdt(() -> {
                tabs.setSelectedIndex(1);
                all(frame(), javax.swing.JTable.class, t -> t.isShowing()).get(0).setRowSelectionInterval(0, 0);
                return null;
            });
            click(frame(), "Recreate Button");
            waitFor("the device again", () -> children("Instrument Objects", "Device Objects")
                .equals(List.of("Multimeter-acme_meter")));
            // Recreate also makes a new UDP object. Its name clashes with the first one's, so it
            // gets the suffix " (1)".
            assertEquals(List.of("UDP-127.0.0.1", "UDP-127.0.0.1 (1)"), children("Instrument Objects", "Interface Objects"));
        } finally {
            // Disposes every device object that is not locked, whatever step the test stopped at.
            for (com.mathworks.toolbox.instrument.device.Device device : com.mathworks.toolbox.instrument.device.Device
                .getNonLockedObjects()) {
                ((com.mathworks.toolbox.instrument.device.icdevice.ICDevice) device).dispose();
            }
            // Iterates over a copy, so disposing an object does not change the list being walked.
            for (com.mathworks.toolbox.instrument.Instrument object : new java.util.ArrayList<>(
                com.mathworks.toolbox.instrument.Instrument.jinstrfind())) {
                object.fclose();
                object.dispose();
            }
            com.mathworks.toolbox.instrument.Licence.revoke();
            com.mathworks.jmi.Matlab.addFunction("assignin", assignin != null ? assignin : a -> null);
        }
    }

    /** The text the editor pane shows. */
    static String text(javax.swing.JEditorPane pane) throws Exception {
        // Trimmed, so the output window's surrounding blank lines don't affect comparisons.
        return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).trim());
    }

    /** Asks for a UDP object in the new object dialog of the object level's menu. */
    static void newUDPObject(String host, String port) throws Exception {
        // Opens the dialog from the object level's own context menu, not from the Tools menu.
        popup("Create New Instrument Object...", "Instrument Objects");
        java.awt.Window dialog = window("New Instrument Object");
        javax.swing.JTabbedPane types = named(dialog, javax.swing.JTabbedPane.class, "Object Type Tabs");
        // The tabs are enabled only once the dialog has its data.
        waitFor("the dialog's data", types::isEnabled);
        onEdt(() -> {
            // Tab 1 is UDP.
            types.setSelectedIndex(1);
            named(dialog, javax.swing.JTextField.class, "UDP RemoteHost Textfield").setText(host);
            named(dialog, javax.swing.JTextField.class, "UDP RemotePort Textfield").setText(port);
            return null;
        });
        click(dialog, "Create Object Button");
    }

    /** An instrument on a loopback UDP socket: it answers each datagram with the reply and a line feed. */
    static java.net.DatagramSocket peer(String reply) throws Exception {
        // Port 0 lets the system choose a free loopback port, which callers read with
        // getLocalPort.
        java.net.DatagramSocket peer = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress());
        // Answers until the socket is closed by the caller's try-with-resources, which makes
        // receive throw.
        Thread instrument = new Thread(() -> {
            try {
                while (true) {
                    java.net.DatagramPacket p = new java.net.DatagramPacket(new byte[256], 256);
                    peer.receive(p);
                    byte[] answer = (reply + "\n").getBytes();
                    peer.send(new java.net.DatagramPacket(answer, answer.length, p.getSocketAddress()));
                }
            } catch (java.io.IOException e) {
                // the socket closed
            }
        });
        // Daemon, so a thread still blocked in receive cannot keep the JVM alive.
        instrument.setDaemon(true);
        instrument.start();
        return peer;
    }

    /** Saves to the file in the save dialog that shows, and waits for the file. */
    static void saveAs(File file) throws Exception {
        // The save dialog opens on a later event, so it is waited for.
        waitFor("the save dialog", () -> chooser() != null);
        onEdt(() -> {
            // Choosing the file and approving it does what the dialog's Save button would.
            chooser().setSelectedFile(file);
            chooser().approveSelection();
            return null;
        });
        // The file is written after the dialog closes, so its existence is what the helper waits
        // for.
        waitFor("the file saved", file::isFile);
    }

    /** The file chooser showing, or null. */
    static javax.swing.JFileChooser chooser() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            // Hidden windows are skipped, so a chooser that has already closed is not returned.
            List<javax.swing.JFileChooser> found = w.isShowing() ? all(w, javax.swing.JFileChooser.class, c -> true)
                : List.of();
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /** What the field's Enter key does. */
    static void enter(java.awt.Component field) {
        java.awt.event.KeyEvent enter = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n');
        // Calls each key listener directly, so only listeners see the Enter; key bindings and
        // actions on the field do not run.
        for (java.awt.event.KeyListener listener : field.getKeyListeners()) {
            listener.keyPressed(enter);
        }
    }

    static int count(String text, String part) {
        // Splitting on the quoted part with limit -1 keeps trailing empty pieces, so occurrences
        // are pieces minus one. For example, "a,b," split on "," gives 3 pieces, that is 2
        // occurrences. Matches are counted left to right without overlap.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
