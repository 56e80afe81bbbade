package host;

import static host.GuideUi.all;
import static host.GuideUi.onEdt;
import static host.GuideUi.shell;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.browser.ICTBrowserDesktop;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Drives the instrument control browser from its tests: the shell's tmtool, its tree, menus and
 * pages, the host's instrgate calls (recorded, answered by the test), bounded waits.
 */
final class TmtoolUi {

    /** The instrgate calls made, in order. */
    static final List<Object[]> calls = new CopyOnWriteArrayList<>();

    private TmtoolUi() {
    }

    /** What a test's answers give for a call they leave to the host's helper stand-in. */
    static final Object GATE = new Object();

    /**
     * Records each instrgate call and answers it with the function, or (when that gives GATE) with
     * the host's helper stand-in the shell registers; until restore.
     */
    static Function<Object[], Object> answer(Function<Object[], Object> answers) {
        shell(""); // the shell's start registers the host's helpers
        Function<Object[], Object> gate = Matlab.addFunction("instrgate", a -> null);
        Matlab.addFunction("instrgate", a -> {
            calls.add(a);
            Object answer = answers.apply(a);
            return answer == GATE ? gate.apply(a) : answer;
        });
        return gate;
    }

    static void restore(Function<Object[], Object> gate) {
        Matlab.addFunction("instrgate", gate);
    }

    /** The calls to a privateBrowserHelper (or other helper) function, e.g. "identifyUDPInstruments". */
    static List<Object[]> callsTo(String function) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] c : calls) {
            if (c.length > 1 && function.equals(c[1])) {
                found.add(c);
            }
        }
        return found;
    }

    /** Opens the browser from the shell and answers its window once the VISA question was answered. */
    static MJFrame tmtool() throws Exception {
        int before = callsTo("isVisaSupported").size();
        shell("tmtool");
        waitFor("the window", () -> frame() != null && frame().isShowing());
        waitFor("the VISA question", () -> callsTo("isVisaSupported").size() > before);
        idle();
        return frame();
    }

    static MJFrame frame() {
        return ICTBrowserDesktop.getInstance().getMainFrame();
    }

    /** Closes the window as its close box does (once the work given is done), and waits until it is gone. */
    static void close() throws Exception {
        idle();
        MJFrame frame = frame();
        if (frame != null) {
            onEdt(() -> {
                frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
                return null;
            });
            waitFor("the window closed", () -> frame() == null);
        }
    }

    /** Waits until the host thread and the event thread have done what they were given. */
    static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            Matlab.whenMatlabReady(done::countDown);
            if (!done.await(10, java.util.concurrent.TimeUnit.SECONDS)) {
                throw new AssertionError("the host thread is busy");
            }
            onEdt(() -> null);
        }
    }

    /** Runs the work on the event thread without waiting (it may open a modal dialog). */
    static void later(Runnable work) {
        EventQueue.invokeLater(work);
    }

    /** Waits up to 15 s for the condition (checked on the event thread), then fails. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The showing component of the type named so (on the event thread). */
    static <T extends Component> T named(Container root, Class<T> type, String name) throws Exception {
        List<T> found = onEdt(() -> all(root, type, c -> name.equals(c.getName()) && c.isShowing()));
        assertNotNull(found.isEmpty() ? null : found, "no " + type.getSimpleName() + " named " + name);
        return found.get(0);
    }

    static TreeView tree() throws Exception {
        return onEdt(() -> all(frame(), TreeView.class, t -> true).get(0));
    }

    /** The node at the path of names below the browser's root, or null. */
    static BrowserTreeNode node(String... path) throws Exception {
        return onEdt(() -> {
            BrowserTreeNode node = (BrowserTreeNode) ((BrowserTreeNode) tree().getModel().getRoot()).getChildAt(0);
            for (String name : path) {
                BrowserTreeNode next = null;
                for (int i = 0; i < node.getChildCount(); i++) {
                    if (((BrowserTreeNode) node.getChildAt(i)).getName().equals(name)) {
                        next = (BrowserTreeNode) node.getChildAt(i);
                    }
                }
                if (next == null) {
                    return null;
                }
                node = next;
            }
            return node;
        });
    }

    /** The names of the node's children. */
    static List<String> children(String... path) throws Exception {
        BrowserTreeNode node = node(path);
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                names.add(((BrowserTreeNode) node.getChildAt(i)).getName());
            }
            return names;
        });
    }

    /** Selects the node as a click does; answers it. */
    static BrowserTreeNode select(String... path) throws Exception {
        BrowserTreeNode node = node(path);
        assertNotNull(node, "no node " + Arrays.toString(path));
        onEdt(() -> {
            tree().selectNode(node);
            return null;
        });
        return node;
    }

    /** Chooses the item of the node's right-click menu, as the tree builds that menu. */
    static void popup(String item, String... path) throws Exception {
        BrowserTreeNode node = select(path);
        JMenuItem choice = onEdt(() -> {
            JPopupMenu menu = new JPopupMenu();
            node.getClient().defineRightClickMenuItems(node, menu);
            for (Component c : menu.getComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                    return (JMenuItem) c;
                }
            }
            throw new AssertionError("no " + item + " in the menu of " + Arrays.toString(path));
        });
        later(choice::doClick);
    }

    /** Chooses an item of the menu bar's menus, e.g. menu("Tools", "Instrument Control Toolbox", "Scan ..."). */
    static void menu(String... names) throws Exception {
        later(item(names)::doClick);
    }

    /** The item of the menu bar's menus at the path of item texts. */
    static JMenuItem item(String... names) throws Exception {
        return onEdt(() -> {
            Object parent = frame().getJMenuBar();
            for (String name : names) {
                if (parent instanceof JMenu) {
                    // the client fills its menus as they open
                    ((JMenu) parent).setSelected(true);
                }
                Component[] items = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents()
                    : ((Container) parent).getComponents();
                Object next = null;
                for (Component c : items) {
                    if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(name)) {
                        next = c;
                    }
                }
                if (next == null) {
                    throw new AssertionError("no menu item " + name);
                }
                parent = next;
            }
            return (JMenuItem) parent;
        });
    }

    /** The option pane showing, or null. */
    static JOptionPane pane() {
        for (Window w : Window.getWindows()) {
            List<JOptionPane> panes = w.isShowing() ? all(w, JOptionPane.class, p -> true) : List.of();
            if (!panes.isEmpty()) {
                return panes.get(0);
            }
        }
        return null;
    }

    /** Waits for an option pane, closes it and answers its message. */
    static String dismiss() throws Exception {
        waitFor("a message", () -> pane() != null);
        return onEdt(() -> {
            JOptionPane p = pane();
            ((Window) p.getTopLevelAncestor()).dispose();
            return String.valueOf(p.getMessage());
        });
    }

    /** Clicks the showing button of the window (or dialog) named so. */
    static void click(Container root, String button) throws Exception {
        AbstractButton b = named(root, AbstractButton.class, button);
        later(b::doClick);
    }

    /** The showing window whose title is given. */
    static Window window(String title) throws Exception {
        waitFor("the window " + title, () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
            && title.equals(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
                : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null)));
        return onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
            && title.equals(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
                : ((java.awt.Frame) w).getTitle())).findFirst().get());
    }
}
