// Host-shell commands of the instrument driver editor and other instrument tools: the host's calls that start each job.
package host;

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

    /** Help of instrument and device object properties, called by name as the host language calls it. */
    static final String PROPERTY_HELP = "com.mathworks.toolbox.instrument.device.util.PropertyHelp";

    private InstrumentCommands() {
    }

    static void register() {
        HostShell.add("midedit", "[FILE.mdd]  open the driver editor on a new driver, or on FILE (asks to create a missing one)",
            (args, out) -> midedit(args.isEmpty() ? null : args.get(0), out));
        HostShell.add("instrhelp", "[INTERFACE] PROPERTY  print the help of a property (of that interface)",
            InstrumentCommands::instrhelp);
        HostShell.add("midtest", "[FILE.xml]  open the driver testing tool on a new test, or on the test saved in FILE",
            (args, out) -> midtest(args.isEmpty() ? null : args.get(0), out));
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
}
