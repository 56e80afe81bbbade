package host;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Drives the layout editor's windows from the layout-editor tests: shell commands, the mouse, waits. */
final class GuideUi {
    static final Robot ROBOT;

    static {
        try {
            // The tests keep their preferences apart from the user's.
            if (System.getProperty("host.userdir") == null) {
                System.setProperty("host.userdir", java.nio.file.Files.createTempDirectory("guide-user").toString());
            }
            ROBOT = new Robot();
            ROBOT.setAutoDelay(20);
        } catch (AWTException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private GuideUi() {
    }

    /** Runs a host-shell command line and answers what it printed. */
    static String shell(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HostShell.execute(line, new PrintStream(bytes, true));
        return bytes.toString();
    }

    static <T> T onEdt(Callable<T> work) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return work.call();
        }
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Waits up to 10 s for the condition (checked on the EDT), then fails. */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (onEdt(condition::getAsBoolean)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type, test));
            }
        }
        return found;
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = all(root, type, test);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " in " + root.getName());
        }
        return found.get(0);
    }

    static <T extends Component> T named(Container root, Class<T> type, String name) {
        return find(root, type, c -> name.equals(c.getName()));
    }

    /** The showing editors. */
    static List<LayoutEditor> editors() {
        List<LayoutEditor> editors = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                editors.addAll(all(w, LayoutEditor.class, e -> true));
            }
        }
        return editors;
    }

    /** The editor a command opens: the one that was not showing before. */
    static LayoutEditor opened(String command) throws Exception {
        List<LayoutEditor> before = onEdt(GuideUi::editors);
        String out = shell(command);
        List<LayoutEditor> after = onEdt(GuideUi::editors);
        after.removeAll(before);
        if (after.size() != 1) {
            throw new AssertionError(command + " opened " + after.size() + " editors: " + out);
        }
        ROBOT.waitForIdle();
        return after.get(0);
    }

    static Window window(String name) throws Exception {
        return onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && name.equals(w.getName()))
                .findFirst().orElse(null));
    }

    static Point on(Component c, int x, int y) throws Exception {
        return onEdt(() -> {
            Point p = c.getLocationOnScreen();
            return new Point(p.x + x, p.y + y);
        });
    }

    static void click(Component c, int x, int y) throws Exception {
        Point p = on(c, x, y);
        ROBOT.mouseMove(p.x, p.y);
        ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        ROBOT.waitForIdle();
    }

    static void drag(Component c, int x1, int y1, int x2, int y2) throws Exception {
        Point a = on(c, x1, y1);
        Point b = on(c, x2, y2);
        ROBOT.mouseMove(a.x, a.y);
        ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 5; i++) {
            ROBOT.mouseMove(a.x + (b.x - a.x) * i / 5, a.y + (b.y - a.y) * i / 5);
        }
        ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        ROBOT.waitForIdle();
    }

    static void key(int... codes) {
        for (int c : codes) {
            ROBOT.keyPress(c);
        }
        for (int i = codes.length - 1; i >= 0; i--) {
            ROBOT.keyRelease(codes[i]);
        }
        ROBOT.waitForIdle();
    }

    /** Places a control: picks its palette button, then drags out its box in the layout area. */
    static void place(LayoutEditor editor, String palette, int x1, int y1, int x2, int y2) throws Exception {
        LayoutArea area = editor.getLayoutArea();
        click(named(editor, Component.class, palette), 5, 5);
        drag(area, x1, y1, x2, y2);
    }

    static void close(LayoutEditor editor) throws Exception {
        onEdt(() -> editor.closeWindow(1));
    }
}
