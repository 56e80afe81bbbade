/*
 * Tests the UDP instrument object against a DatagramSocket peer that each test opens on a free
 * loopback port. The tests cover writes, reads, queries, recording, the BytesAvailable callback,
 * datagram termination and property checks. open builds a fresh peer and a UDP object aimed at
 * that peer's port, and close tears both down again. Data reaches the object's input buffer on
 * another thread, so the tests poll with waitFor instead of reading at once. The helpers
 * peerReceives and peerSends play the instrument side. The licence is granted once for the class
 * before any object is built and revoked after the last test.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

/** UDP objects on the loopback, talking to a peer the test opens (job 1), and their property rules (job 6). */
@Timeout(60)
class UDPTest {

    /**
     * Bound anew for every test; its local port becomes the object's RemotePort, and the object's
     * local port is where the peer's answers go.
     */
    DatagramSocket peer;
    UDP udp;

    /**
     * Runs once before any UDP object is constructed, so every constructor in the class finds the
     * licence in place.
     */
    @BeforeAll
    static void licence() throws Exception {
        Licence.grant();
    }

    @AfterAll
    static void noLicence() {
        Licence.revoke();
    }

    @BeforeEach
    void open() throws Exception {
        // Port 0 lets the system choose a free port, so repeated runs never compete for a fixed
        // one, and the loopback address keeps the traffic on this machine.
        peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // With a 10 second receive timeout, peerReceives throws instead of blocking the test
        // forever when the object sends nothing.
        peer.setSoTimeout(10000);
        udp = new UDP("127.0.0.1", peer.getLocalPort());
        // A Timeout of 1 keeps reads short when they wait for data that never comes, as in the
        // short fread of datagramTerminateModeDecidesWhereAReadEnds.
        udp.setTimeout(1);
    }

    @AfterEach
    void close() throws Exception {
        // The object is closed and disposed before its peer goes away, so it never sends to a
        // closed socket during teardown.
        udp.fclose();
        udp.dispose();
        peer.close();
    }

    /** The next datagram the peer receives; the peer answers it to its sender with answer. */
    byte[] peerReceives(byte[] answer) throws Exception {
        // 1024 bytes is more than any datagram these tests send; receive would cut a longer
        // datagram to the buffer's size.
        DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
        peer.receive(p);
        if (answer != null) {
            // The answer goes to the packet's source address, which is the object's own socket, so
            // the answer lands in the object's input buffer.
            peer.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
        }
        // getData returns the whole 1024-byte buffer, so the result is trimmed to getLength, the
        // number of bytes that actually arrived.
        return Arrays.copyOf(p.getData(), p.getLength());
    }

    void peerSends(String data) throws Exception {
        // data.length() counts characters while getBytes() counts encoded bytes; the two are equal
        // for the ASCII strings these tests pass.
        peer.send(new DatagramPacket(data.getBytes(), data.length(), InetAddress.getLoopbackAddress(),
            udp.getLocalPort()));
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times with 10 ms between tries, about 5 seconds, and stops early once
        // the condition holds; the assert below then fails on a condition that never came true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void writesReadsQueriesAndRecordsWithAPeer() throws Exception {
        File record = new File(Files.createTempDirectory("udp").toFile(), "session.txt");
        // The detail and file name are set before recording starts, so every transfer below is
        // logged to the file that the test reads at the end.
        udp.setRecordDetail(Instrument.VERBOSE);
        udp.setRecordName(record.getPath());
        udp.fopen();
        udp.record("on");

        // fprintf: the peer gets the command, its answer waits in the input buffer for fscanf.
        udp.fprintf("*IDN?\n", 0);
        // The peer gets the 6 bytes of the command and answers with 10 bytes, which the object's
        // poller buffers on its own thread.
        assertEquals("*IDN?\n", new String(peerReceives("ACME,4711\n".getBytes())));
        // fscanf starts only once all 10 bytes are buffered; called earlier, it could return part
        // of the answer.
        waitFor(() -> udp.getBytesAvailable() == 10);
        // The result holds the data, the byte count, a message that is empty on a normal end, and
        // the sender's host and port.
        Object[] read = udp.fscanf(0);
        assertEquals("ACME,4711\n", read[0]);
        assertEquals(10, read[1]);
        assertEquals("", read[2]);
        assertEquals("127.0.0.1", read[3]);
        assertEquals(peer.getLocalPort(), read[4]);
        assertEquals(0, udp.getBytesAvailable());

        // fwrite in the object's byte order (big-endian), fread back to SIZE values.
        udp.fwrite(new short[] {1, 258}, Instrument.MINT16, 0);
        // Big-endian int16: 1 is sent as 0,1 and 258 = 1*256+2 as 1,2. The answer 0,3,1,4 reads
        // back as 3 and 1*256+4 = 260.
        assertArrayEquals(new byte[] {0, 1, 1, 2}, peerReceives(new byte[] {0, 3, 1, 4}));
        Object[] values = udp.fread(2, Instrument.MINT16, 0);
        assertArrayEquals(new short[] {3, 260}, (short[]) values[0]);
        assertEquals("", values[2]);

        // query: the peer answers from its own thread while query waits for the answer.
        CompletableFuture<byte[]> asked = CompletableFuture.supplyAsync(() -> {
            // peer.receive blocks, so it runs on another thread; otherwise query would wait for an
            // answer that the blocked test thread could never send.
            try {
                return peerReceives("2.5\n".getBytes());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("2.5\n", udp.query("VOLT?\n")[0]);
        // The peer thread's result is only checked after query returns; the 10 second bound keeps
        // a lost datagram from hanging the test.
        assertEquals("VOLT?\n", new String(asked.get(10, TimeUnit.SECONDS)));

        udp.record("off");
        // Recording was turned off first, so the file ends with the "Recording off." line before
        // fclose.
        udp.fclose();
        assertEquals(Instrument.CLOSED, udp.getStatus());
        String text = new String(Files.readAllBytes(record.toPath()));
        // In the record, ">" marks data sent and "<" data received; binary transfers are logged as
        // a count of values of their type followed by the values.
        assertTrue(text.contains("> 6 bytes: *IDN?"), text);
        assertTrue(text.contains("< 10 bytes: ACME,4711"), text);
        assertTrue(text.contains("> 2 int16 values: 1 258"), text);
        assertTrue(text.contains("< 2 int16 values: 3 260"), text);
        assertTrue(text.endsWith("Recording off." + System.lineSeparator()), text);
    }

    @Test
    void bytesAvailableCallbackIsPostedToTheHost() throws Exception {
        // The callback shows up as a printed "feval eval [...]" line, so System.out is swapped for
        // a buffer and restored in finally even when the wait fails.
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            udp.setBytesAvailableFcn(new MLArrayRef(4, "disp('data')"));
            // The callback is set before fopen, so it is in place when the first datagram arrives.
            udp.fopen();
            // The poller reads the datagram at once; one BytesAvailable event a terminator.
            peerSends("one\ntwo\n");
            // split with limit -1 keeps empty trailing parts, so two occurrences of the callback
            // line give three parts: one event for each terminator in "one\ntwo\n".
            waitFor(() -> console.toString().split("feval eval \\[disp\\('data'\\)\\]", -1).length == 3);
            Licence.hostThreadIdle();
        } finally {
            System.setOut(old);
        }
        // The callback does not consume data: all 8 bytes of "one\ntwo\n" are still buffered.
        assertEquals(8, udp.getBytesAvailable());
        // A cell array callback {@fcn, arg} keeps its function.
        udp.setErrorFcn(new MLArrayRef(1, new MLArrayRef[] {new MLArrayRef(16, "fcn"), new MLArrayRef(4, "arg")}));
        assertEquals("fcn", udp.getErrorFcn().cellInfoAt(0).getData());
    }

    @Test
    void remotePortZeroIsRefused() throws Exception {
        // Port 0 is refused both by the constructor and by the setter with the same message.
        TMException e = assertThrows(TMException.class, () -> new UDP("127.0.0.1", 0));
        assertEquals("RemotePort must range between 1 and 65535.", e.getMessage());
        e = assertThrows(TMException.class, () -> udp.setRemotePort(0));
        assertEquals("RemotePort must range between 1 and 65535.", e.getMessage());
        // A refused set leaves the earlier RemotePort in place.
        assertEquals(peer.getLocalPort(), udp.getRemotePort());
    }

    @Test
    void datagramTerminateModeDecidesWhereAReadEnds() throws Exception {
        udp.fopen();
        peerSends("ab");
        peerSends("cd\n");
        // "ab" (2 bytes) plus "cd\n" (3 bytes) makes 5 bytes buffered from two datagrams.
        waitFor(() -> udp.getBytesAvailable() == 5);
        // On: a read ends with its datagram.
        assertEquals("ab", udp.fscanf(0)[0]);
        assertEquals("cd\n", udp.fscanf(0)[0]);

        // The mode is switched while the object is open; the next datagrams are read under the new
        // rule.
        udp.setDatagramTerminateMode(false);
        peerSends("ab");
        peerSends("cd\n");
        waitFor(() -> udp.getBytesAvailable() == 5);
        // Off: up to the terminator, across datagrams.
        assertEquals("abcd\n", udp.fscanf(0)[0]);
        // A read of more than comes ends at the timeout with what came.
        peerSends("ef");
        waitFor(() -> udp.getBytesAvailable() == 2);
        // Four int8 values are asked for but only 2 bytes came, so the read waits out the Timeout
        // of 1 and returns those 2 with the timeout message.
        Object[] values = udp.fread(4, Instrument.MINT8, 0);
        assertArrayEquals("ef".getBytes(), (byte[]) values[0]);
        assertEquals("The specified amount of data was not returned within the Timeout period.", values[2]);
    }

    @Test
    void aSizedReadAcrossDatagramsEndsAtTheSize() throws Exception {
        udp.setDatagramTerminateMode(false);
        udp.fopen();
        peerSends("abc");
        peerSends("defgh");
        // 3 bytes plus 5 bytes gives 8 buffered from two datagrams.
        waitFor(() -> udp.getBytesAvailable() == 8);
        // A size of 5 takes all 3 bytes of the first datagram and 2 of the second, leaving "fgh",
        // that is 3 bytes.
        assertEquals("abcde", udp.fscanf(5)[0]);
        assertEquals(3, udp.getBytesAvailable());
    }

    @Test
    void aTerminatorPairPassedAsCharactersIsTaken() throws Exception {
        // The terminator pair is given as a char array rather than a string, and it reads back as
        // the same name.
        udp.setTerminator(new MLArrayRef(4, "LF/CR".toCharArray()));
        assertEquals("LF/CR", udp.getTerminator());
    }

    @Test
    void propinfoAndRefusedValues() throws Exception {
        // The property info holds the type, the kind of constraint, the bounds as doubles, a value
        // equal to the port the object was built with, when it is read-only, and 1 as its last
        // entry.
        Object[] info = (Object[]) udp.propinfo(new String[] {"remoteport"})[0];
        assertEquals("double", info[0]);
        assertEquals("bounded", info[1]);
        assertArrayEquals(new Object[] {1.0, 65535.0}, (Object[]) info[2]);
        assertEquals(peer.getLocalPort(), info[3]);
        assertEquals("never", info[4]);
        assertEquals(1, info[5]);
        assertEquals("Invalid property: 'Voltage'.",
            assertThrows(TMException.class, () -> udp.propinfo(new String[] {"Voltage"})).getMessage());
        // With no names, propinfo lists every property; only the first name and the presence of a
        // few others are checked.
        String[] names = Arrays.stream(udp.propinfo()).map(p -> (String) ((Object[]) p)[0]).toArray(String[]::new);
        assertEquals("ByteOrder", names[0]);
        assertTrue(Arrays.asList(names).containsAll(Arrays.asList("DatagramTerminateMode", "RemoteHost", "Terminator",
            "Timeout", "ValuesSent")));

        assertEquals("Timeout must be greater than or equal to 0.",
            assertThrows(TMException.class, () -> udp.setTimeout(-1)).getMessage());
        assertEquals("Terminator must be an ASCII character name or a value between 0 and 127, or 'CR/LF' or 'LF/CR'.",
            assertThrows(TMException.class, () -> udp.setTerminator(new MLArrayRef(4, "LFCR"))).getMessage());
        assertEquals("The property: 'BytesAvailable' is read-only.",
            assertThrows(TMException.class, () -> udp.setBytesAvailable(3)).getMessage());
        // The two refusals below apply only while the object is open, so fopen comes first.
        udp.fopen();
        assertEquals("InputBufferSize cannot be set while OBJ is open.",
            assertThrows(TMException.class, () -> udp.setInputBufferSize(1024)).getMessage());
        assertEquals("LocalPort cannot be set while OBJ is open.",
            assertThrows(TMException.class, () -> udp.setLocalPort(5000)).getMessage());

        // A terminator pair ends each line written in place of the linefeed.
        udp.setTerminator(new MLArrayRef(4, "CR/LF"));
        assertEquals("CR/LF", udp.getTerminator());
        udp.fprintf("x\n", 0);
        // peerReceives(null) takes the datagram without sending an answer; the written "\n"
        // arrives as "\r\n".
        assertEquals("x\r\n", new String(peerReceives(null)));
    }
}
