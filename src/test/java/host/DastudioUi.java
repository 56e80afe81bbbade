/*
 * Lets the host tests wait for the UI and reach into it. `settle` and `onEdt` order the test
 * thread against the engine's host thread and the Swing event thread. `window`, `all`, `find` and
 * `button` walk the live window and component trees to fetch widgets by type, by predicate, or by
 * text or tooltip. `onEdt` runs a step on the event thread, rethrows its exception on the caller,
 * and then settles, so the next assertion sees every effect of the step.
 */
package host;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import com.mathworks.jmi.Matlab;

/** Test helpers of the dastudio and controllib tests: find the windows and widgets the host-shell commands opened. */
final class DastudioUi {

    /**
     * Like `Runnable`, but it may throw checked exceptions, which `onEdt` passes on.
     */
    interface Step {
        void run() throws Exception;
    }

    private DastudioUi() {
    }

    /** Lets work queued on the engine's host thread and on the Swing thread run out. */
    static void settle() throws Exception {
        // Work on one of the two threads can queue more work on the other. Each of the six rounds
        // waits for an empty task on the host thread and then on the Swing thread.
        for (int i = 0; i < 6; i++) {
            CompletableFuture.runAsync(() -> { }, Matlab::whenMatlabReady).get();
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    static void onEdt(Step step) throws Exception {
        // The one-element array carries the step's exception out of the lambda.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        settle();
    }

    static <T extends Window> T window(Class<T> type) {
        // Of the showing windows of the type, the last one in `Window.getWindows()` order is
        // returned.
        return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).map(type::cast)
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no showing " + type.getSimpleName()));
    }

    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A `JMenu` keeps its items in its popup, so they come from `getMenuComponents`. The
        // search is depth first, with each match listed before its own descendants.
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        return all(root, type).stream().filter(test).findFirst()
                .orElseThrow(() -> new AssertionError("no such " + type.getSimpleName()));
    }

    static AbstractButton button(Container root, String textOrTip) {
        return find(root, AbstractButton.class,
                b -> textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()));
    }

    static void closeAllWindows() throws Exception {
        // Disposes every window, hidden ones included.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }
}
