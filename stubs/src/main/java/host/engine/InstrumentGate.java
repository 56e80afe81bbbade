// Stand-in for the host's instrgate helpers that the instrument tools call (privateCreateObjHelper,
// privateInstrcommHelper, privateBrowserHelper, privateDisconnect, privateMIDTestToolHelper,
// privateDeviceConstructorHelper): each does the helper's work through the project's own instrument and device
// objects, built from the request's arguments, and their errors (the licence refusal among them) are the helper's
// errors. What needs host-language code, a class the host alone has (GPIB vendors, VISA resources other than serial)
// or a vendor library is answered empty; the TCPIP object class, also the host's, is an error that says so.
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
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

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

import org.w3c.dom.Element;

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
    /** A device constructor's arguments: the quoted driver file name, then the interface or resource. */
    private static final Pattern DEVICE = Pattern.compile("'([^']*)',(.*)");

    private InstrumentGate() {
    }

    /** Registers instrgate with the engine stand-in. */
    public static void register() {
        Matlab.addFunction("instrgate", a -> GuideEngine.answer(() -> instrgate(a)));
    }

    private static Object instrgate(Object[] a) throws Exception {
        switch ((String) a[0]) {
        case "privateCreateObjHelper":
            return a[1].equals("hardware") ? hardware() : a[1].equals("device") ? device((String) a[2], a[3])
                : create((String) a[1], Arrays.copyOfRange(a, 2, a.length));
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
                .mapToObj(InstrumentGate::display).collect(Collectors.joining(" ")) : reply[0], reply[1], reply[2],
                new double[] {sent.length()}, reply[3]};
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
                recreate(constructor.trim());
            }
            return null;
        case "getFunction":
        case "setFunction":
            return deviceCode((ICDevice) ((Object[]) ((MLArrayRef) a[2]).getData())[0], (String) a[3]);
        default:
            return null;
        }
    }

    /**
     * Runs a history row's constructor as the host would: an interface object's, or a device's (icdevice) on the
     * interface object of its inner constructor or on its quoted resource name, with the driver file of that name on
     * the host's path (none on an interface object whose class is the host's).
     */
    private static Object recreate(String constructor) throws Exception {
        Matcher m = CONSTRUCTOR.matcher(constructor);
        if (!m.matches()) {
            return null;
        }
        Matcher d = DEVICE.matcher(m.group(2));
        if (!m.group(1).equals("icdevice") || !d.matches()) {
            return create(m.group(1), (Object[]) m.group(2).replace("'", "").split("\\s*,\\s*"));
        }
        String argument = d.group(2).trim();
        Object on = argument.startsWith("'") ? argument.replace("'", "") : recreate(argument);
        String driver = Arrays.stream(drivers()).filter(p -> new File(p).getName().equals(d.group(1))).findFirst()
            .orElseThrow(() -> new TMException("icdevice: no driver file " + d.group(1) + " is on the path"));
        return on == null ? null : device(driver, on);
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

    // ----- device objects -----

    private static final Pattern GET = Pattern.compile("(\\w+) = get\\((.+), '(\\w+)'\\);");
    private static final Pattern SET = Pattern.compile("set\\((.+?), '(\\w+)', (.*)\\);");
    private static final Pattern GROUP_OBJECT = Pattern.compile("obj\\.(\\w+)\\((\\d+)\\)");

    /**
     * The host's icdevice: the device of the driver file on the interface object (bound to it) or the resource name,
     * wrapped as a host object (which tells the device object listeners that it was created).
     */
    public static ICDevice device(String driver, Object interfaceOrResource) throws Exception {
        ICDevice device = new ICDevice(new Parser(driver), interfaceOrResource);
        if (interfaceOrResource instanceof Instrument) {
            ((Instrument) interfaceOrResource).setDeviceObject(device);
        }
        device.setMATLABObject(new MLArrayRef(OBJECT, new Object[] {device}));
        return device;
    }

    /**
     * Runs the device object page's code with the device as obj, line by line: connect(obj), disconnect(obj) (its
     * interface object opens or closes), getN = get(OBJECT, 'Name'); and set(OBJECT, 'Name', VALUE); on the device
     * (obj) or a group object (obj.Channel(1)). Answers {HTML, "yes", value, variable} after a get, else {HTML, "no"};
     * an error ends the code and is the response.
     */
    private static Object[] deviceCode(ICDevice device, String code) {
        StringBuilder html = new StringBuilder();
        Object value = null;
        String variable = null;
        try {
            for (String line : code.split("\n")) {
                Matcher get = GET.matcher(line);
                Matcher set = SET.matcher(line);
                boolean open = line.equals("connect(obj);");
                if (open || line.equals("disconnect(obj);")) {
                    Instrument i = interfaceObject(device);
                    if (open && i.getStatus() == Instrument.CLOSED) {
                        i.fopen();
                    } else if (!open && i.getStatus() == Instrument.OPEN) {
                        i.fclose();
                    }
                } else if (get.matches()) {
                    value = get(device, get.group(2), get.group(3));
                    variable = get.group(1);
                    html.append(variable).append(" = ").append(escape(display(value)));
                } else if (set.matches()) {
                    set(device, set.group(1), set.group(2), set.group(3));
                    html.append(set.group(1)).append('.').append(set.group(2)).append(" = ").append(escape(set.group(3)));
                } else {
                    throw new TMException("The engine stand-in runs no host-language code: " + line);
                }
            }
        } catch (Exception e) {
            return new Object[] {escape(e.getMessage()), "no"};
        }
        return value == null ? new Object[] {html.toString(), "no"} : new Object[] {html.toString(), "yes", value, variable};
    }

    private static Instrument interfaceObject(ICDevice device) throws TMException {
        if (device.getInterfaceObject() == null) {
            throw new TMException("The device reaches its instrument by its resource name, through the host's driver.");
        }
        return device.getInterfaceObject();
    }

    /** A property of the device or a group object: an instrument command's reply, or what the device holds. */
    private static Object get(ICDevice device, String object, String property) throws Exception {
        String[] group = group(device, object);
        Element p = device.getParser().getPropertyElement(group[0], property);
        if (p == null) {
            switch (object + "." + property) {
            case "obj.Name":
                return device.getName();
            case "obj.Status":
                return device.getStatus() == 1 ? "open" : "closed";
            case "obj.Timeout":
                return new double[] {device.getTimeout()};
            case "obj.Type":
                return device.getType();
            case "obj.DriverName":
                return device.getDriverName();
            case "obj.DriverType":
                return device.getParser().getDriverType();
            case "obj.InstrumentModel":
                return device.getParser().getText("InstrumentModel");
            case "obj.LogicalName":
                return device.getParser().getLogicalName();
            default:
                throw heldByTheHost(device, property);
            }
        }
        String query = command(device, group, p, "QueryCommand");
        Object[] reply = ((InstrumentReader) interfaceObject(device)).query(query + "\n");
        String text = Objects.toString(reply[0], "").trim();
        if (text.isEmpty() && reply[2] != null && !reply[2].toString().isEmpty()) {
            throw new TMException(reply[2].toString());
        }
        for (Element type : Parser.children(p, "PermissibleType")) {
            for (Element e : Parser.children(type, "Enum")) {
                if (e.getAttribute("Value").equalsIgnoreCase(text)) {
                    return e.getAttribute("Name");
                }
            }
        }
        for (Element type : Parser.children(p, "PermissibleType")) {
            if (type.getAttribute("DataType").matches("Double|Boolean") && TMStringUtil.isNumber(text)) {
                return new double[] {Double.parseDouble(text)};
            }
        }
        return text;
    }

    /** Sets a property of the device or a group object: an instrument command, the device's Name or Timeout. */
    private static void set(ICDevice device, String object, String property, String code) throws Exception {
        String[] group = group(device, object);
        Element p = device.getParser().getPropertyElement(group[0], property);
        String value = code.startsWith("'") && code.endsWith("'") ? code.substring(1, code.length() - 1).replace("''", "'")
            : code;
        if (p == null && (object + "." + property).equals("obj.Name")) {
            device.setName(value);
        } else if (p == null && (object + "." + property).equals("obj.Timeout")) {
            if (!TMStringUtil.isNumber(value)) {
                throw new TMException("Timeout must be a double.");
            }
            interfaceObject(device).setTimeout(Double.parseDouble(value));
        } else if (p == null) {
            throw heldByTheHost(device, property);
        } else {
            String configure = command(device, group, p, "ConfigureCommand") + " " + instrumentValue(p, property, value);
            ((InstrumentReader) interfaceObject(device)).fprintf(configure + "\n", 0);
        }
    }

    /** The group of the object's code ("parent" for obj) and the object's index. */
    private static String[] group(ICDevice device, String object) throws TMException {
        Matcher m = GROUP_OBJECT.matcher(object);
        for (String g : device.getParser().getPropertyGroups()) {
            if (object.equals("obj") ? g.equals("parent") : m.matches() && Device.groupProperty(g).equals(m.group(1))) {
                return new String[] {g, object.equals("obj") ? "1" : m.group(2)};
            }
        }
        throw new TMException("Invalid object: " + object + ".");
    }

    /**
     * The property's instrument command of the kind (QueryCommand, ConfigureCommand); a group object's index follows
     * the group's command where the property's command begins with it ("CH:COUP" of channel 2 is "CH2:COUP").
     * Properties of host-language code (MCode) are refused.
     */
    private static String command(ICDevice device, String[] group, Element p, String kind) throws TMException {
        if (!Parser.text(Parser.child(p, "Type")).equals("InstrumentCommand")) {
            throw new TMException(p.getAttribute("Name") + " is host-language code (MCode) of the driver, which the"
                + " engine stand-in does not run.");
        }
        String command = Parser.text(Parser.child(p, kind));
        String prefix = device.getParser().getPropertyGroupDefinition(group[0]).getCommand();
        return group[0].equals("parent") || prefix.isEmpty() || !command.startsWith(prefix) ? command
            : prefix + group[1] + command.substring(prefix.length());
    }

    /** The value as the instrument takes it (an enumeration's instrument value), when the driver permits it. */
    private static String instrumentValue(Element p, String property, String value) throws TMException {
        List<String> permitted = new ArrayList<String>();
        double number = TMStringUtil.isNumber(value) ? Double.parseDouble(value) : Double.NaN;
        for (Element type : Parser.children(p, "PermissibleType")) {
            String data = type.getAttribute("DataType");
            String constraint = type.getAttribute("Constraint");
            if (constraint.equals("Enumeration")) {
                List<String> names = new ArrayList<String>();
                for (Element e : Parser.children(type, "Enum")) {
                    if (e.getAttribute("Name").equalsIgnoreCase(value)) {
                        return e.getAttribute("Value");
                    }
                    names.add(e.getAttribute("Name"));
                }
                for (Element e : Parser.children(type, "DoubleEnum")) {
                    if (Double.parseDouble(e.getAttribute("Value")) == number) {
                        return value;
                    }
                    names.add(e.getAttribute("Value"));
                }
                permitted.add("one of " + String.join(", ", names));
            } else if (constraint.equals("Bounded")) {
                if (number >= Double.parseDouble(type.getAttribute("Min"))
                        && number <= Double.parseDouble(type.getAttribute("Max"))) {
                    return value;
                }
                permitted.add("a value from " + type.getAttribute("Min") + " to " + type.getAttribute("Max"));
            } else if (data.matches("String|Any") || data.equals("Double") && !Double.isNaN(number)
                    || data.equals("Boolean") && (number == 0 || number == 1)) {
                return value;
            } else {
                permitted.add("a " + data.toLowerCase() + " value");
            }
        }
        if (permitted.isEmpty()) {
            return value;
        }
        throw new TMException("Invalid value for " + property + ": " + value + ". The driver permits "
            + String.join(" or ", permitted) + ".");
    }

    private static TMException heldByTheHost(ICDevice device, String property) {
        return new TMException(device.isBaseProperty(property) || device.isGroupProperty(property) ? property
            + " is held by the device's host-language object, which the engine stand-in does not have."
            : "Invalid property: '" + property + "'.");
    }

    /** A value as the host displays it: a whole number without a fraction. */
    private static String display(Object value) {
        return value instanceof double[] ? display(((double[]) value)[0]) : value.toString();
    }

    private static String display(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
