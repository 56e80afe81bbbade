/*
 * Runs the shell's tool group, tear-off and summary bar commands, checking both the windows they
 * open and the callback lines printed to one captured stream per test. DastudioUi supplies window
 * lookup, component search, event-thread calls and settle, which the tests call after commands
 * before looking at windows. All windows are closed after each test.
 */
package host;

import static host.DastudioUi.find;
import static host.DastudioUi.onEdt;
import static host.DastudioUi.settle;
import static host.DastudioUi.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mathworks.mlwidgets.actionbrowser.TearOffDialog;
import com.mathworks.toolbox.shared.controllib.desktop.ToolGroupWrapper;
import com.mathworks.widgets.desk.DTFrame;

class ControllibCommandsTest {

    /**
     * Collects everything printed during the test; output() re-reads the whole text, so each
     * assertion searches the full history.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);

    @AfterEach
    void closeWindows() throws Exception {
        DastudioUi.closeAllWindows();
    }

    private String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void toolGroupPostsTabChangesAndClosesOnlyWhenTheHostApproves() throws Exception {
        // Opens group g1 titled "Group One" with two tabs, Home and Plot.
        HostShell.execute("toolgroup g1 'Group One' Home Plot", out);
        settle();
        DTFrame frame = window(DTFrame.class);
        assertEquals("Group One", frame.getTitle());
        JTabbedPane tabs = find(frame, JTabbedPane.class, t -> true);
        // Selecting the second tab posts an attribute callback going from Home to Plot.
        onEdt(() -> tabs.setSelectedIndex(1));
        assertTrue(output().contains("attribute callback: AttributeChangeEvent[SelectedTab: Home -> Plot]"), output());
        // Approving while no close is pending is reported and closes nothing.
        HostShell.execute("toolgroup-close g1 approve", out);
        assertTrue(output().contains("tool group g1: no close pending"), output());
        assertFalse(output().contains("close approved"), output());

        // A window close only posts the closing callback; the frame stays up until the host
        // answers.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(output().contains("group callback: DTGroupEvent[closing g1]"), output());
        assertTrue(frame.isShowing(), "the close waits for the host");
        HostShell.execute("toolgroup-close g1 veto", out);
        settle();
        assertTrue(frame.isShowing(), "a vetoed close leaves the group open");

        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // A second close request, this time approved, disposes the frame and posts the closed
        // callback.
        HostShell.execute("toolgroup-close g1 approve", out);
        settle();
        assertFalse(frame.isDisplayable(), "an approved close takes the group down");
        assertTrue(output().contains("group callback: DTGroupEvent[closed g1]"), output());

        // Reopening by id alone brings back the title, both tabs and Plot as the current tab.
        HostShell.execute("toolgroup g1", out);
        settle();
        DTFrame reopened = window(DTFrame.class);
        assertEquals("Group One", reopened.getTitle());
        assertEquals(2, find(reopened, JTabbedPane.class, t -> true).getTabCount());
        assertTrue(output().contains("tool group g1 open, title Group One, current tab Plot"), output());
    }

    @Test
    void collapsableIsFalseUntilItIsSet() {
        // A new group is not collapsable.
        ToolGroupWrapper group = new ToolGroupWrapper("g2", "Group Two");
        assertFalse(group.isCollapsable());
        group.setCollapsable(true);
        assertTrue(group.isCollapsable());
    }

    @Test
    void tearOffOpensNextToTheAnchorAndPostsEachClose() throws Exception {
        // NORTH places the dialog directly above the anchor: same x, and y equal to the anchor's y
        // minus the dialog's height.
        HostShell.execute("tearoff NORTH", out);
        settle();
        JDialog dialog = window(JDialog.class);
        JButton anchor = find(window(javax.swing.JFrame.class), JButton.class, b -> b.getText().equals("anchor"));
        Point a = anchor.getLocationOnScreen();
        assertEquals(new Point(a.x, a.y - dialog.getHeight()), dialog.getLocation());
        assertTrue(output().contains("floating false"), output());
        HostShell.execute("tearoff-close", out);
        settle();
        assertFalse(dialog.isVisible());

        HostShell.execute("tearoff EAST floating", out);
        settle();
        // EAST places it at the anchor's x plus the anchor's visible width, at the same y.
        assertEquals(new Point(a.x + anchor.getVisibleRect().width, a.y), dialog.getLocation());
        assertTrue(output().contains("floating true"), output());
        onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.isVisible());
        // Splitting with limit -1 keeps trailing empty pieces, so the count of pieces minus one is
        // the number of close callbacks: one from tearoff-close and one from the window close.
        assertEquals(2, output().split("tear-off close callback", -1).length - 1, output());
    }

    @Test
    void activatingADesktopClientClosesOnlyANonFloatingTearOff() throws Exception {
        HostShell.execute("toolgroup g3 'Group Three' Home", out);
        DTFrame frame = window(DTFrame.class);
        // The display activates a new frame on its own time: let that happen before the tear-off opens.
        for (int i = 0; i < 40 && !frame.isActive(); i++) {
            Thread.sleep(50);
        }
        settle();
        HostShell.execute("tearoff SOUTH", out);
        settle();
        Window dialog = Arrays.stream(Window.getWindows()).filter(w -> w instanceof TearOffDialog).findFirst().get();
        // Activating the desktop frame hides a tear-off that was opened without floating.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED)));
        assertFalse(dialog.isVisible(), "a non-floating tear-off closes");
        HostShell.execute("tearoff WEST floating", out);
        // The same activation leaves a floating tear-off showing.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED)));
        assertTrue(dialog.isVisible(), "a floating tear-off stays");
    }

    @Test
    void summaryBarShowsSizeClassLinkAbsenceAndRename() throws Exception {
        PrintStream stdout = System.out;
        // System.out is pointed at the same stream, so lines printed there are captured too; it is
        // restored in finally.
        System.setOut(out);
        try {
            HostShell.execute("summarybar x", out);
            HostShell.execute("summarybar-update 2x3 double", out);
            HostShell.execute("summarybar-update 1x1 struct", out);
            // "2xq" is not a number, so the update prints a NumberFormatException error.
            HostShell.execute("summarybar-update 2xq double", out);
            assertTrue(output().contains("error: java.lang.NumberFormatException: For input string: \"q\""), output());
            // Before any update the variable is reported as not existing.
            assertTrue(output().contains("summary bar: x does not exist\n"), output());
            assertTrue(output().contains("summary bar: x <2x3 double>\n"), output());
            // A struct class is shown in brackets, unlike double.
            assertTrue(output().contains("summary bar: x <1x1 [struct]>\n"), output());
            Component link = find(window(javax.swing.JFrame.class), Component.class,
                    c -> "summaryLabel_1".equals(c.getName()));
            // A double click (click count 2) on the class link asks the engine for the
            // documentation of that class.
            onEdt(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false,
                    MouseEvent.BUTTON1)));
            assertTrue(output().contains("engine: eval doc struct"), output());
            HostShell.execute("summarybar-rename y", out);
            // After the rename, an update with no arguments reports that y does not exist.
            HostShell.execute("summarybar-update", out);
            assertTrue(output().contains("summary bar: y does not exist\n"), output());
        } finally {
            System.setOut(stdout);
        }
    }
}
