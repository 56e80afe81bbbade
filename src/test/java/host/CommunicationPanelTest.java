/*
 * A loopback UDP peer is started once for the class; it records each datagram and answers with a
 * counter that is reset before each test, while each test opens a fresh UDP object to it. Tests
 * build a HistoryTable and a CommunicationPanel on the event thread and drive them with type and
 * click. Both of these go through act, which runs the action on the event thread and waits until
 * the history has grown and the Write button is enabled again. Assertions then read the table
 * rows, the variables the reads stored and, in one test, the .m file saved from the history.
 */
package host;

import static host.GuideUi.named;
import static host.GuideUi.onEdt;
import static host.GuideUi.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.toolbox.instrument.Licence;
import com.mathworks.toolbox.instrument.UDP;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationPanel;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;

import host.engine.InstrumentGate;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The communication panel driven through its buttons as the user does, on a UDP object open to a
 * loopback peer, through the host's instrgate helper (behind the licence check). The peer answers
 * each datagram with "ACME,n" and its terminator, n counting the datagrams.
 */
@Timeout(60)
class CommunicationPanelTest {

    /**
     * Shared by all tests; closing it also ends the responder thread.
     */
    static DatagramSocket peer;
    /** What the peer received, a datagram an entry. */
    static final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    /**
     * Numbers the answers, so the first read in a test gets 1 and the query after it gets 2.
     */
    static final AtomicInteger answers = new AtomicInteger();
    UDP udp;

    @BeforeAll
    static void peer() throws Exception {
        // The gate is registered and the licence granted before any UDP object is created.
        InstrumentGate.register(); // as the shell does at its start
        Licence.grant();
        // Port 0 lets the system choose a free port on the loopback address; tests read it back
        // with getLocalPort.
        peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread responder = new Thread(() -> {
            try {
                while (true) {
                    // A new 1024-byte buffer each time; DatagramSocket truncates longer datagrams
                    // to fit it.
                    DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                    peer.receive(p);
                    // Copies only the received length, not the whole buffer.
                    received.add(Arrays.copyOf(p.getData(), p.getLength()));
                    byte[] answer = ("ACME," + answers.incrementAndGet() + "\n").getBytes();
                    // Replies to the address the datagram came from, which is the UDP object under
                    // test.
                    peer.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the peer is closed
            }
        });
        // A daemon thread does not keep the JVM alive; its loop ends when peer.close makes receive
        // throw.
        responder.setDaemon(true);
        responder.start();
    }

    @AfterAll
    static void close() {
        peer.close();
        Licence.revoke();
    }

    @BeforeEach
    void open() throws Exception {
        // Clearing the queue and the counter gives each test the same numbering, starting from 1.
        received.clear();
        answers.set(0);
        udp = new UDP("127.0.0.1", peer.getLocalPort());
        udp.setTimeout(5);
        udp.fopen();
    }

    @AfterEach
    void dispose() throws Exception {
        udp.fclose();
        udp.dispose();
    }

    @Test
    void writeReadQueryAndFlushGoToTheObjectAndTheSessionLogSavesAsAnMFile() throws Exception {
        HistoryTable history = onEdt(HistoryTable::new);
        CommunicationPanel panel = onEdt(() -> new CommunicationPanel(history, 1, udp));

        // Writing "*IDN?" in the default text format appends the terminator.
        type(panel, history, "*IDN?");
        assertEquals("*IDN?\n", new String(received.poll(10, TimeUnit.SECONDS)));
        click(panel, history, "Read Button");
        click(panel, history, "Query Button");
        click(panel, history, "Flush Button");

        // The first row names the object. The sizes count the terminator: "*IDN?" plus "\n" is
        // 1x6, and "ACME,1" plus "\n" is 1x7.
        assertArrayEquals(new Object[][] {
            {"Communicating with", udp.getName(), "", ""},
            {"Write", "*IDN?", "1x6", "%s\\n"},
            {"Read", "ACME,1\n", "1x7", "%c"},
            {"Write (Query)", "*IDN?", "1x6", "%s\\n"},
            {"Read (Query)", "ACME,2\n", "1x7", "%c"},
            {"Flush", "", "", ""}}, onEdt(history::getTableData));
        // Each read stores its data in the next variable: the read in data1 and the query's answer
        // in data2.
        assertEquals("ACME,1\n", history.getVariables().get("data1"));
        assertEquals("ACME,2\n", history.getVariables().get("data2"));

        File file = Files.createTempFile("session", ".m").toFile();
        // Saving and disposing run on the event thread, like every other access to the panel.
        onEdt(() -> {
            history.save(file.getPath());
            panel.dispose();
            return null;
        });
        // The saved session replays the rows as commands on obj1, with reads assigned to data1 and
        // data2.
        assertEquals("obj1 = udp('127.0.0.1', " + peer.getLocalPort() + ");\n"
                + "fprintf(obj1, '%s\\n', '*IDN?');\n"
                + "data1 = fscanf(obj1, '%c');\n"
                + "data2 = query(obj1, '*IDN?', '%s\\n', '%c');\n"
                + "flushinput(obj1);\n", Files.readString(file.toPath()));
    }

    @Test
    void aNumericReadFormatAnswersTheValuesRead() throws Exception {
        HistoryTable history = onEdt(HistoryTable::new);
        CommunicationPanel panel = onEdt(() -> new CommunicationPanel(history, 1, udp));
        onEdt(() -> {
            // With a numeric read format, "ACME,1" is parsed into the value 1 instead of being
            // kept as text.
            named(panel, JComboBox.class, "Read Format ComboBox").setSelectedItem("ACME,%d");
            return null;
        });
        type(panel, history, "*IDN?");
        click(panel, history, "Read Button");
        click(panel, history, "Query Button");
        // The read stores a double array holding one value.
        assertArrayEquals(new double[] {1}, (double[]) history.getVariables().get("data1"));
        // The query row shows the parsed 2 with size 1x1.
        assertEquals(Arrays.asList("Read (Query)", "2", "1x1", "ACME,%d"), Arrays.asList(onEdt(history::getTableData)[4]));
        onEdt(() -> {
            panel.dispose();
            return null;
        });
    }

    @Test
    void binaryDataIsWrittenInThePrecisionAndAQueryIsRefused() throws Exception {
        HistoryTable history = onEdt(HistoryTable::new);
        CommunicationPanel panel = onEdt(() -> new CommunicationPanel(history, 1, udp));
        AbstractButton query = named(panel, AbstractButton.class, "Query Button");
        onEdt(() -> {
            // Index 1 selects binary data for both writing and reading.
            panel.setWritePanelCommandIndex(1);
            panel.setReadPanelCommandIndex(1);
            return null;
        });
        // The Query button is expected to be disabled right after switching to binary.
        assertFalse(onEdt(query::isEnabled), "Query offered for binary data");

        type(panel, history, "1 2 255");
        // "1 2 255" is written as three bytes, with no terminator.
        assertArrayEquals(new byte[] {1, 2, (byte) 255}, received.poll(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("Write", "1 2 255", "1x3", "uchar"), Arrays.asList(onEdt(history::getTableData)[1]));

        // the write enabled Query again, but a query of binary data goes nowhere: the buttons are back at once
        assertTrue(onEdt(query::isEnabled));
        assertTrue(onEdt(() -> {
            query.doClick();
            return named(panel, AbstractButton.class, "Write Button").isEnabled();
        }));

        // nor does one of binary data written and text read
        onEdt(() -> {
            panel.setReadPanelCommandIndex(0);
            return null;
        });
        type(panel, history, "3");
        // Takes the datagram written for "3" out of the queue.
        received.poll(10, TimeUnit.SECONDS);
        assertTrue(onEdt(() -> {
            query.doClick();
            return named(panel, AbstractButton.class, "Write Button").isEnabled();
        }));
        onEdt(() -> {
            panel.dispose();
            return null;
        });
    }

    /** Types the data to write and presses Enter, then waits for the write to end. */
    static void type(CommunicationPanel panel, HistoryTable history, String data) throws Exception {
        act(panel, history, "the write of " + data, () -> {
            Component editor = named(panel, JComboBox.class, "Data To Write Combobox").getEditor().getEditorComponent();
            ((javax.swing.text.JTextComponent) editor).setText(data);
            // what the editor does with Enter when it has the focus
            KeyEvent enter = new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
                    '\n');
            // Calling each key listener directly delivers Enter without the editor needing focus
            // or a showing window.
            for (KeyListener listener : editor.getKeyListeners()) {
                listener.keyPressed(enter);
            }
        });
    }

    /** Clicks the button and waits for its action to end. */
    static void click(CommunicationPanel panel, HistoryTable history, String button) throws Exception {
        act(panel, history, button + " to end", () -> named(panel, AbstractButton.class, button).doClick());
    }

    /** Runs the action on the event thread and waits until it added its rows and the buttons are back. */
    static void act(CommunicationPanel panel, HistoryTable history, String what, Runnable action) throws Exception {
        // The row count is taken first, so the wait below can tell when this action's rows have
        // arrived.
        int before = onEdt(() -> history.getTableData().length);
        onEdt(() -> {
            action.run();
            return null;
        });
        // Both conditions are needed: rows alone may appear before the action ends, and the Write
        // button is enabled again only when it does.
        waitFor(what, () -> history.getTableData().length > before
                && named(panel, AbstractButton.class, "Write Button").isEnabled());
    }
}
