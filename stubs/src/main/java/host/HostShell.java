// Stand-in for the host's command window: the start of every component. It sets up the stand-in desktop, then
// runs commands given as arguments (one argument a command line) or typed one a line on standard input.
// Each command does what the host does to start one job and prints what comes back; it holds no component logic.
package host;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HostShell {

    /** One host-shell command: the call the host makes to start a job. */
    public interface Command {
        void run(List<String> args, PrintStream out) throws Exception;
    }

    private static final Map<String, Command> COMMANDS = new TreeMap<>();
    private static final Map<String, String> USAGE = new TreeMap<>();

    static {
        SearchCommands.register();
        AppCommands.register();
        LoginCommands.register();
        DastudioCommands.register();
        ControllibCommands.register();
        CatalogCommands.register();
        GuideCommands.register();
        TestmeasCommands.register();
        InstrumentCommands.register();
        IcbCommands.register();
    }

    private HostShell() {
    }

    public static void add(String name, String usage, Command command) {
        COMMANDS.put(name, command);
        USAGE.put(name, usage);
    }

    /** Runs one command line; answers false for an unknown command. */
    public static boolean execute(String line, PrintStream out) {
        List<String> words = split(line);
        if (words.isEmpty()) {
            return true;
        }
        String name = words.get(0);
        if (name.equals("help")) {
            USAGE.forEach((n, u) -> out.println(n + " " + u));
            return true;
        }
        Command command = COMMANDS.get(name);
        if (command == null) {
            out.println("unknown command: " + name + " (try help)");
            return false;
        }
        try {
            command.run(words.subList(1, words.size()), out);
        } catch (Exception e) {
            out.println("error: " + (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e));
        }
        return true;
    }

    /** Splits a command line at blanks; single quotes group words, double quotes stay in the words. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.trim().toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = System.out;
        if (args.length > 0) {
            for (String line : args) {
                execute(line, out);
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().equals("exit")) {
                    break;
                }
                execute(line, out);
            }
        }
        // Windows a command opened keep the shell alive until they are closed.
        while (java.util.Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing)) {
            Thread.sleep(200);
        }
        com.mathworks.jmi.Matlab.shutdown(); // as the host does when it exits: its listeners hear that it shuts down
        System.exit(0);
    }
}
