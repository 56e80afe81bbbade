// Stand-in for the host's instrgate helpers that the instrument tools call (privateCreateObjHelper,
// privateInstrcommHelper, privateBrowserHelper, privateDisconnect, privateMIDTestToolHelper,
// privateDeviceConstructorHelper): each does the helper's work through the project's own instrument objects, built
// from the request's arguments, and their errors (the licence refusal among them) are the helper's errors. What needs
// host-language code, a class the host alone has (GPIB vendors, VISA resources other than serial, device objects) or a
// vendor library is answered empty; the TCPIP object class, also the host's, is an error that says so.
package host.engine;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.Bluetooth;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentReader;
import com.mathworks.toolbox.instrument.SerialComm;
import com.mathworks.toolbox.instrument.SerialVisa;
import com.mathworks.toolbox.instrument.UDP;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class InstrumentGate {

    /** The binary precisions the communication panel names, with the object's precision and bytes of each. */
    private static final List<String> PRECISIONS = Arrays.asList("schar", "int8", "uchar", "uint8", "int16", "uint16",
        "int32", "uint32", "float", "double");
    private static final int[] PRECISION = {Instrument.MINT8, Instrument.MINT8, Instrument.MINT8, Instrument.MINT8,
        Instrument.MINT16, Instrument.MINT16, Instrument.MINT32, Instrument.MINT32, Instrument.MSINGLE,
        Instrument.MDOUBLE};
    private static final int[] BYTES = {1, 1, 1, 1, 2, 2, 4, 4, 4, 8};

    /** A host-language object (class id 18). */
    private static final int OBJECT = 18;

    private static final Pattern CONSTRUCTOR = Pattern.compile("(\\w+)\\((.*)\\);?");

    private InstrumentGate() {
    }

    /** Registers instrgate with the engine stand-in. */
    public static void register() {
        Matlab.addFunction("instrgate", a -> GuideEngine.answer(() -> instrgate(a)));
    }

    private static Object instrgate(Object[] a) throws Exception {
        switch ((String) a[0]) {
        case "privateCreateObjHelper":
            return a[1].equals("hardware") ? hardware() : create((String) a[1], Arrays.copyOfRange(a, 2, a.length));
        case "privateInstrcommHelper":
            return instrcomm((String) a[1], (InstrumentReader) a[2], a);
        case "privateBrowserHelper":
            return browser((String) a[1], a);
        default:
            // privateDisconnect: the caller has closed and disposed the objects, and the stand-in keeps no host
            // copies of them. privateMIDTestToolHelper cleanup: the stand-in evaluated none of the tool's runs, so
            // made nothing to clear. privateDeviceConstructorHelper: IVI drivers are loaded by the host.
            return null;
        }
    }

    /** The folder of the host's instrument adaptor libraries (none is here). */
    public static String adaptors() {
        return new File(Matlab.matlabRoot(), "toolbox/instrument/instrumentadaptors").getPath();
    }

    // ----- privateCreateObjHelper -----

    /**
     * What the new-object dialog offers: serial ports not in use, GPIB vendors with their boards and addresses, VISA
     * vendors, VISA resource names, Bluetooth devices and the driver files on the host's path. The boards and
     * resources are found through the vendors' libraries (none loads here); Bluetooth devices are not looked for,
     * as BlueCove has no stack on Linux, where Bluetooth objects are refused.
     */
    private static Object[] hardware() throws Exception {
        String[] serial = (String[]) new SerialComm().hardwareInfo()[0];
        List<Object> gpib = new ArrayList<Object>();
        for (String vendor : gpibVendors()) {
            gpib.addAll(Arrays.asList(vendor, new String[0], new Object[0]));
        }
        return new Object[] {serial, gpib.toArray(), visaVendors(), new String[0], new String[0], drivers()};
    }

    public static String[] gpibVendors() throws Exception {
        Method find = Class.forName("com.mathworks.toolbox.instrument.GpibDll")
            .getMethod("findValidAdaptors", String.class);
        find.setAccessible(true);
        try {
            return (String[]) find.invoke(null, adaptors());
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    private static String[] visaVendors() throws Exception {
        String[] vendors = SerialVisa.findValidAdaptors(adaptors());
        return vendors == null ? new String[0] : vendors;
    }

    /** The instrument driver files (.mdd) in the current folder and under the host's toolbox folder. */
    private static String[] drivers() throws IOException {
        try (Stream<Path> here = Files.list(Path.of(MatlabPath.getCWD()));
                Stream<Path> toolbox = Files.walk(Path.of(Matlab.matlabRoot(), "toolbox"))) {
            return Stream.concat(here, toolbox).filter(p -> p.toString().endsWith(".mdd"))
                .map(p -> p.toAbsolutePath().toString()).toArray(String[]::new);
        }
    }

    /** The TCPIP object class is the host's. */
    private static final String TCPIP = "tcpip: the TCPIP object class is the host's; none is here";

    /**
     * The object the host's constructor of the kind makes from the arguments, wrapped as a host object (which tells
     * the object's listeners that it was created); null for the other kinds whose classes are the host's.
     */
    public static Instrument create(String type, Object... args) throws Exception {
        Instrument object;
        switch (type.toLowerCase()) {
        case "tcpip":
            throw new IllegalStateException(TCPIP);
        case "udp":
            object = new UDP((String) args[0], number(args[1]));
            break;
        case "serial":
            object = new SerialComm((String) args[0]);
            break;
        case "visa":
            if (!((String) args[1]).toUpperCase().startsWith("ASRL")) {
                return null;
            }
            String library = "mw" + ((String) args[0]).toLowerCase() + "visa" + Instrument.extension();
            object = new SerialVisa(adaptors(), library, (String) args[1], "");
            break;
        case "bluetooth":
            object = new Bluetooth((String) args[0], number(args[1]));
            break;
        default:
            return null;
        }
        object.setMATLABObject(new MLArrayRef(OBJECT, new Object[] {object}));
        return object;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
    }

    // ----- privateInstrcommHelper -----

    /**
     * A write answers the count of values written (characters for fprintf); a read {data, size, warning, variable}; a
     * query {data read, size, warning, size written, variable}. Text read with a numeric format is answered as the
     * values read (a query's as their text), with any other format as the object read it; binary values as doubles.
     */
    private static Object instrcomm(String command, InstrumentReader object, Object[] a) throws Exception {
        switch (command) {
        case "fprintf":
        case "fwrite":
        case "binblockwrite":
            if ("Evaluate".equals(a[5])) {
                throw new IllegalArgumentException("The engine stand-in evaluates no host-language code: " + a[4]);
            }
            return new double[] {write(object, command, (String) a[3], (String) a[4])};
        case "fscanf":
            String size = (String) a[4];
            return read(scan(object.fscanf(size.isEmpty() ? 0 : Integer.parseInt(size)), (String) a[3]), "", a[5]);
        case "fread":
        case "binblockread":
            int p = PRECISIONS.indexOf(a[3]);
            String values = (String) a[4];
            int count = values.isEmpty() ? object.getInputBufferSize() / BYTES[p] : Integer.parseInt(values);
            return read(command.equals("fread") ? object.fread(count, PRECISION[p], 0)
                : object.binblockread(PRECISION[p], 0), (String) a[3], a[5]);
        case "query":
            String sent = sprintf((String) a[4], (String) a[3]);
            Object[] reply = read(scan(object.query(sent), (String) a[5]), "", a[6]);
            return new Object[] {reply[0] instanceof double[] ? Arrays.stream((double[]) reply[0])
                .mapToObj(v -> v == (long) v ? String.valueOf((long) v) : String.valueOf(v))
                .collect(Collectors.joining(" ")) : reply[0], reply[1], reply[2], new double[] {sent.length()}, reply[3]};
        case "flushinput":
            object.flushinput();
            break;
        default:
            break;
        }
        return null;
    }

    private static int write(InstrumentReader object, String command, String format, String data) throws Exception {
        if (command.equals("fprintf")) {
            String text = sprintf(format, data);
            object.fprintf(text, 0);
            return text.length();
        }
        String[] words = data.replaceAll("[\\[\\]]", " ").trim().split("[\\s,;]+");
        double[] values = new double[words[0].isEmpty() ? 0 : words.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.parseDouble(words[i]);
        }
        int p = PRECISIONS.indexOf(format);
        if (command.equals("fwrite")) {
            object.fwrite(values, PRECISION[p], 0);
        } else {
            object.binblockwrite(values, PRECISION[p], "", 0);
        }
        return values.length;
    }

    /** A read's answer from the object's {data, count, message}: binary data as doubles, unsigned when named so. */
    private static Object[] read(Object[] result, String precision, Object readNumber) {
        Object data = result[0];
        int size = data instanceof String ? ((String) data).length() : Array.getLength(data);
        if (!precision.isEmpty()) {
            double[] values = new double[data instanceof String ? 0 : size];
            double wrap = precision.startsWith("u") ? Math.pow(2, 8 * BYTES[PRECISIONS.indexOf(precision)]) : 0;
            for (int i = 0; i < values.length; i++) {
                values[i] = ((Number) Array.get(data, i)).doubleValue();
                values[i] += values[i] < 0 ? wrap : 0;
            }
            data = values;
            size = values.length;
        }
        return new Object[] {data, new double[] {size}, Objects.toString(result[2], ""),
            "data" + ((Integer) readNumber + 1)};
    }

    /** A numeric conversion of a read format, or a part of the format to match as it is. */
    private static final Pattern FORMAT = Pattern.compile("%\\d*(?:\\.\\d+)?([diufeg])|\\\\n|\\s|.");
    private static final String INTEGER = "\\s*([-+]?\\d+)";
    private static final String REAL = "\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?|[-+]?Inf|NaN)";

    /**
     * The host's read with a numeric format (%d %i %u %f %g %e): the text read scanned with the format over and over
     * until it no longer matches, the values as doubles; with a text format (%s %c) the read is left as it is.
     */
    private static Object[] scan(Object[] result, String format) {
        StringBuilder regex = new StringBuilder();
        boolean numeric = false;
        for (Matcher f = FORMAT.matcher(format); f.find(); numeric |= f.group(1) != null) {
            regex.append(f.group(1) != null ? ("diu".contains(f.group(1)) ? INTEGER : REAL)
                : f.group().equals("\\n") || f.group().isBlank() ? "\\s*" : Pattern.quote(f.group()));
        }
        if (!numeric) {
            return result;
        }
        String text = (String) result[0];
        List<Double> values = new ArrayList<Double>();
        Matcher m = Pattern.compile(regex.toString()).matcher(text);
        for (int at = 0; m.region(at, text.length()).lookingAt() && m.end() > at; at = m.end()) {
            for (int g = 1; g <= m.groupCount(); g++) {
                values.add(Double.parseDouble(m.group(g).replace("Inf", "Infinity")));
            }
        }
        return new Object[] {values.stream().mapToDouble(Double::doubleValue).toArray(), result[1], result[2]};
    }

    /**
     * The host's sprintf of text: \n, \r, \t and \\ escapes, %% for %, and the format repeated while text is left, a
     * %c taking one character of it and a %s the rest.
     */
    private static String sprintf(String format, String text) {
        String f = format.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t").replace("\\\\", "\\");
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (true) {
            int before = next;
            for (int i = 0; i < f.length(); i++) {
                char c = f.charAt(i);
                char d = i + 1 < f.length() ? f.charAt(i + 1) : 0;
                if (c == '%' && (d == 's' || d == 'c')) {
                    if (next == text.length() && next > 0) {
                        return out.toString();
                    }
                    int end = d == 's' ? text.length() : Math.min(next + 1, text.length());
                    out.append(text, next, end);
                    next = end;
                    i++;
                } else {
                    out.append(c);
                    i += c == '%' && d == '%' ? 1 : 0;
                }
            }
            if (next >= text.length() || next == before) {
                return out.toString();
            }
        }
    }

    // ----- privateBrowserHelper -----

    private static Object browser(String action, Object[] a) throws Exception {
        switch (action) {
        case "isVisaSupported":
            // VISA is supported when a vendor's library loads; its serial resources come from that library.
            return visaVendors().length > 0 ? new String[0] : null;
        case "identifyVISATCPIP":
        case "identifyVISAUSB":
            // The scan checks the vendors (where the licence refusal comes); their libraries find the instruments.
            visaVendors();
            return new String[0];
        case "identifyTCPIPInstruments":
            throw new IllegalStateException(TCPIP);
        case "identifyUDPInstruments":
            String[] rows = (String[]) a[2];
            String[] identifications = new String[rows.length / 2];
            for (int i = 0; i < identifications.length; i++) {
                identifications[i] = identify(rows[2 * i], rows[2 * i + 1]);
            }
            return identifications;
        case "identifySerialInstruments":
            String[] ports = (String[]) a[2];
            String[] found = new String[ports.length];
            for (int i = 0; i < ports.length; i++) {
                found[i] = identifySerial(ports[i], (String[]) a[3]);
            }
            return found;
        case "findDrivers":
            // The driver files of a kind on the host's path: the host-language instrument drivers (kind all or matlab).
            return a[2].equals("all") || a[2].equals("matlab") ? drivers() : new String[0];
        case "recreate":
            for (String constructor : (String[]) a[2]) {
                Matcher m = CONSTRUCTOR.matcher(constructor.trim());
                if (m.matches()) {
                    create(m.group(1), (Object[]) m.group(2).replace("'", "").split("\\s*,\\s*"));
                }
            }
            return null;
        default:
            // getFunction, setFunction: the device object's code is host-language code.
            return null;
        }
    }

    /**
     * The instrument's answer to the first scan command it answers, over a serial object of its own, without the
     * terminator; none when it answers none within the timeout or the port does not open.
     */
    private static String identifySerial(String port, String[] commands) throws Exception {
        SerialComm serial = new SerialComm(port);
        try {
            serial.fopen();
            for (String command : commands) {
                String answer = ((String) serial.query(command + "\n")[0]).trim();
                if (!answer.isEmpty()) {
                    return answer;
                }
            }
        } catch (TMException e) {
            // the port is in use or gone
        } finally {
            serial.fclose();
            serial.dispose();
        }
        return "No instrument was identified";
    }

    /** The instrument's answer to *IDN? over a UDP object of its own, without the terminator. */
    private static String identify(String host, String port) throws Exception {
        UDP udp = new UDP(host, number(port));
        try {
            udp.fopen();
            return ((String) udp.query("*IDN?\n")[0]).trim();
        } finally {
            udp.fclose();
            udp.dispose();
        }
    }
}
