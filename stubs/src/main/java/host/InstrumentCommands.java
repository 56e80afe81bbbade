// Host-shell commands of the instrument driver editor and other instrument tools: the host's calls that start each job.
package host;

import com.mathworks.toolbox.testmeas.util.TMException;

import host.engine.InstrumentGate;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

final class InstrumentCommands {

    /** The driver editor, called by name as the host language calls it. */
    static final String MIDTOOL = "com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool";
    /** The driver testing tool, called by name as the host language calls it. */
    static final String MIDTEST = "com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestTool";

    /** The instrument control browser's window, called by name as the host language calls it. */
    static final String TMTOOL = "com.mathworks.toolbox.instrument.browser.ICTBrowserDesktop";

    /** Help of instrument and device object properties, called by name as the host language calls it. */
    static final String PROPERTY_HELP = "com.mathworks.toolbox.instrument.device.util.PropertyHelp";

    private InstrumentCommands() {
    }

    static void register() {
        // The host's instrgate helpers, which the instrument tools call.
        InstrumentGate.register();
        HostShell.add("instrument", "TYPE ARGS  create an instrument object as the host's constructor does and display it:"
            + " serial PORT | udp HOST PORT | visa VENDOR RESOURCE | gpib VENDOR BOARD ADDRESS | bluetooth NAME CHANNEL",
            InstrumentCommands::instrument);
        HostShell.add("instrhwinfo", "serial|visa|gpib|bluetooth  print the hardware info of the interface",
            InstrumentCommands::instrhwinfo);
        HostShell.add("midedit", "[FILE.mdd]  open the driver editor on a new driver, or on FILE (asks to create a missing one)",
            (args, out) -> midedit(args.isEmpty() ? null : args.get(0), out));
        HostShell.add("instrhelp", "[INTERFACE] PROPERTY  print the help of a property (of that interface)",
            InstrumentCommands::instrhelp);
        HostShell.add("tmtool", "open the instrument control browser (again: bring it to the front)",
            (args, out) -> tmtool(out));
        HostShell.add("midtest", "[FILE.xml]  open the driver testing tool on a new test, or on the test saved in FILE",
            (args, out) -> midtest(args.isEmpty() ? null : args.get(0), out));
    }

    private static void tmtool(PrintStream out) throws Exception {
        invoke(call(Class.forName(TMTOOL).getMethod("getInstance")), "show");
        // The window opens on the event thread; wait until it has.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        out.println("instrument control browser: open");
    }

    private static void midtest(String file, PrintStream out) throws Exception {
        Class<?> tool = Class.forName(MIDTEST);
        if (file == null) {
            call(tool.getMethod("newTest"));
            out.println("driver testing tool: new test");
        } else {
            call(tool.getMethod("openTest", String.class), new File(file).getAbsolutePath());
            out.println("driver testing tool: " + new File(file).getAbsolutePath());
        }
        // The tool opens on the event thread; wait until it has.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
    }

    private static void midedit(String file, PrintStream out) throws Exception {
        Class<?> tool = Class.forName(MIDTOOL);
        if (file == null) {
            call(tool.getMethod("newDocument", String.class), System.getProperty("user.dir"));
            out.println("driver editor: new driver");
        } else if (new File(file).isFile()) {
            call(tool.getMethod("openDocument", String.class), new File(file).getAbsolutePath());
            out.println("driver editor: " + new File(file).getAbsolutePath());
        } else {
            Object queued = call(tool.getMethod("openDocument", String.class, boolean.class),
                new File(file).getAbsolutePath(), true);
            out.println("driver editor: " + (Boolean.TRUE.equals(queued) ? "new file " + file : "not opened"));
        }
        // The editor opens on the event thread; wait until it has.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
    }

    private static void instrhelp(List<String> args, PrintStream out) throws Exception {
        Class<?>[] types = new Class<?>[args.size()];
        Arrays.fill(types, String.class);
        out.print(call(Class.forName(PROPERTY_HELP).getMethod("getHelp", types), args.toArray()));
    }

    private static Object call(Method method, Object... args) throws Exception {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** The package of the instrument objects, which the host language creates by name. */
    private static final String OBJECTS = "com.mathworks.toolbox.instrument.";

    private static void instrument(List<String> args, PrintStream out) throws Exception {
        String type = args.isEmpty() ? "" : args.get(0);
        try {
            Object object;
            switch (type + " " + args.size()) {
            case "serial 2":
            case "udp 3":
            case "visa 3":
            case "bluetooth 3":
                // What the host's constructor function does; VISA objects of resources other than serial are null.
                object = InstrumentGate.create(type, args.subList(1, args.size()).toArray());
                if (object == null) {
                    out.println("visa: the object classes of VISA resources other than serial (ASRL) are the host's;"
                        + " none is here");
                    return;
                }
                break;
            case "gpib 4":
                out.println("gpib: the object classes of the GPIB vendors are the host's; none is here");
                return;
            default:
                out.println("usage: instrument serial PORT | udp HOST PORT | visa VENDOR RESOURCE | gpib VENDOR BOARD ADDRESS"
                    + " | bluetooth NAME CHANNEL");
                return;
            }
            // The object's display goes to the host's command window.
            PrintStream console = System.out;
            System.setOut(out);
            try {
                invoke(object, "display");
            } finally {
                System.setOut(console);
            }
        } catch (TMException e) {
            out.println(e.getMessage());
        }
    }

    private static void instrhwinfo(List<String> args, PrintStream out) throws Exception {
        String type = args.isEmpty() ? "" : args.get(0);
        try {
            Object info;
            if (type.equals("serial")) {
                info = invoke(create("SerialComm", new Class<?>[0]), "hardwareInfo");
            } else if (type.equals("visa")) {
                info = call(method("SerialVisa", "findValidAdaptors", String.class), InstrumentGate.adaptors());
            } else if (type.equals("gpib")) {
                info = InstrumentGate.gpibVendors();
            } else if (type.equals("bluetooth")) {
                // The toolbox's instrhwinfo: refused while the flag its licence check set is false.
                if (!(Boolean) call(method("Instrument", "isToolboxInstalled"))) {
                    throw new TMException("Undefined function or variable 'instrhwinfo'.");
                }
                // Without an adapter the discovery's constructor says so.
                create("BluetoothDiscovery", new Class<?>[0]);
                info = call(method("BluetoothDiscovery", "getRemoteDevices", boolean.class), true);
            } else {
                out.println("usage: instrhwinfo serial|visa|gpib|bluetooth");
                return;
            }
            out.println(info instanceof Object[] ? Arrays.deepToString((Object[]) info) : String.valueOf(info));
        } catch (TMException | javax.bluetooth.BluetoothStateException e) {
            out.println(e.getMessage());
        }
    }

    private static Method method(String cls, String name, Class<?>... types) throws Exception {
        Method m = Class.forName(OBJECTS + cls).getMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    private static Object create(String cls, Class<?>[] types, Object... args) throws Exception {
        try {
            return Class.forName(OBJECTS + cls).getConstructor(types).newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    private static Object invoke(Object target, String name) throws Exception {
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
