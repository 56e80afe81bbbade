/*
 * Drives the layout editor end to end. Each test opens an editor from a host-shell command, acts
 * on it with robot input, palette drops and `LayoutActionEnum` commands, then checks what
 * followed. That can be the UDD objects the layout registry holds under the editor's figure, the
 * preferences, files on disk, or text printed to `System.out`. The editor's changes go through the
 * host's thread, so checks after an action wait for their condition rather than assert at once.
 * `command`, `type` and `press` run on the event thread and then let the robot go idle. Editors
 * and windows are closed before and after each test, so mouse input lands on the editor under
 * test.
 */
package host;

import static host.GuideUi.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.Prefs;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.action.LayoutActionEnum;
import com.mathworks.toolbox.matlab.guide.action.OpenMRUAction;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolRegistry;
import com.mathworks.toolbox.matlab.guide.template.QuickStartPanel;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.print.PrinterJob;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The layout editor's jobs, each started from the host shell and driven through its windows. */
class GuideCommandsTest {

    /**
     * No other window in the way of the mouse, and the palette's buttons without their names (the tests find them
     * by their component names).
     */
    @BeforeEach
    void clearScreen() throws Exception {
        // Reuses the teardown, so editors and windows left by any earlier test are gone before
        // this one starts.
        closeEditors();
        Prefs.setBooleanPref("LayoutToolNames", false);
    }

    @AfterEach
    void closeEditors() throws Exception {
        // Each editor is closed through `close` first. Then every remaining window, such as a tool
        // frame or a dialog, is disposed. `onEdt` here takes a value-returning task, hence the
        // `return null`.
        for (LayoutEditor e : onEdt(GuideUi::editors)) {
            close(e);
        }
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** The objects of the editor's layout (the registry's children of its figure), in order. */
    static List<UDDObject> objects(LayoutEditor editor) {
        List<UDDObject> list = new ArrayList<>();
        // The list keeps the registry's order, which the tests compare with the order in which
        // objects were dropped.
        for (Object o : ObjectRegistry.getLayoutRegistry().getChildren(editor.getLayoutArea().getRootObject())) {
            list.add((UDDObject) o);
        }
        return list;
    }

    static List<Object> tags(LayoutEditor editor) {
        List<Object> tags = new ArrayList<>();
        for (UDDObject o : objects(editor)) {
            tags.add(o.getPropertyValue("Tag"));
        }
        return tags;
    }

    static double[] position(UDDObject o) {
        HGRectangle r = (HGRectangle) o.getPropertyValue("Position");
        // Returned as x, y, width, height, read from the object's `Position` rectangle.
        return new double[] {r.getX(), r.getY(), r.getWidth(), r.getHeight()};
    }

    @Test
    void placeSelectAndMoveControls() throws Exception {
        LayoutEditor editor = opened("guidenew");
        place(editor, "PalettePushButton", 40, 40, 140, 70);
        place(editor, "PaletteSlider", 40, 100, 200, 120);
        place(editor, "PaletteEdit", 40, 150, 140, 175);
        place(editor, "PalettePanel", 250, 40, 450, 200);
        place(editor, "PaletteAxes", 250, 230, 400, 350);
        waitFor("five objects", () -> objects(editor).size() == 5);
        // Tags count up per kind of object, each starting at 1.
        assertEquals(List.of("pushbutton1", "slider1", "edit1", "uipanel1", "axes1"), tags(editor));
        assertEquals(1, objects(editor).get(1).getPropertyValue("Style"));

        // Select the push button, move it right with the arrow keys: the engine's object follows.
        UDDObject button = objects(editor).get(0);
        double x = position(button)[0];
        // (90, 55) lies inside the button dropped over 40..140 × 40..70, so this click selects it.
        click(editor.getLayoutArea(), 90, 55);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_RIGHT);
        // The x read before the key presses is the baseline. The engine-side position is expected
        // to grow once the host has applied the move.
        waitFor("button moved", () -> position(button)[0] > x);
        waitFor("status bar", () -> editor.getLayoutArea().getLayoutStatusBar().getText().equals("Tag: pushbutton1"));

        // Widen it from its right handle; then a marquee around the slider and the edit text selects both.
        double width = position(button)[2];
        // The right handle's x is worked out from the engine position, so this relies on
        // `Position` matching layout-area pixels. For example, x 40 and width 100 give 140, and
        // the drag goes to 180.
        int right = (int) (position(button)[0] + width);
        drag(editor.getLayoutArea(), right, 55, right + 40, 55);
        // The 20 px threshold, against a 40 px drag, allows for a grid or rounding.
        waitFor("button wider", () -> position(button)[2] > width + 20);
        // The marquee 20..220 × 90..190 encloses the slider (40..200 × 100..120) and the edit text
        // (40..140 × 150..175). It misses the button, which lies above y 90, and the panel and
        // axes, which lie right of x 220.
        drag(editor.getLayoutArea(), 20, 90, 220, 190);
        waitFor("two selected", () -> editor.getLayoutArea().getLayoutStatusBar().getText()
                .equals("Tags: 2 objects selected"));
        close(editor);
    }

    static boolean enabled(LayoutEditor editor, LayoutActionEnum action) {
        return editor.getActionManager().getAction(action).isEnabled();
    }

    @Test
    void undoRedoAndClipboard() throws Exception {
        LayoutEditor editor = opened("guidenew");
        place(editor, "PalettePushButton", 40, 40, 140, 70);
        // UNDO turns on only once the host has recorded the add, so the test waits for both
        // conditions together.
        waitFor("button", () -> objects(editor).size() == 1 && enabled(editor, LayoutActionEnum.UNDO));
        command(editor, LayoutActionEnum.UNDO);
        waitFor("undo of add", () -> objects(editor).isEmpty() && enabled(editor, LayoutActionEnum.REDO));
        command(editor, LayoutActionEnum.REDO);
        waitFor("redo of add", () -> tags(editor).equals(List.of("pushbutton1")));

        click(editor.getLayoutArea(), 90, 55);
        command(editor, LayoutActionEnum.COPY);
        waitFor("paste enabled", () -> enabled(editor, LayoutActionEnum.PASTE));
        command(editor, LayoutActionEnum.PASTE);
        // Copy then paste gives a new object tagged with the next free number, and Duplicate gives
        // the one after that.
        waitFor("paste", () -> tags(editor).equals(List.of("pushbutton1", "pushbutton2")));
        command(editor, LayoutActionEnum.DUPLICATE);
        waitFor("duplicate", () -> tags(editor).equals(List.of("pushbutton1", "pushbutton2", "pushbutton3")));
        command(editor, LayoutActionEnum.SELECT_ALL);
        command(editor, LayoutActionEnum.CLEAR);
        waitFor("clear", () -> objects(editor).isEmpty());
        command(editor, LayoutActionEnum.UNDO);
        // A single undo brings back all three objects removed by one Clear.
        waitFor("undo of clear", () -> objects(editor).size() == 3);
        close(editor);
    }

    @Test
    void undoStaysOffWhileTheHostIsBusyWithTheLastOne() throws Exception {
        LayoutEditor editor = opened("guidenew");
        place(editor, "PalettePushButton", 40, 40, 140, 70);
        place(editor, "PaletteSlider", 40, 100, 200, 120);
        waitFor("two objects", () -> objects(editor).size() == 2 && enabled(editor, LayoutActionEnum.UNDO));
        // The host's worker is kept busy, so the host has not yet answered the undo.
        CountDownLatch busy = new CountDownLatch(1);
        // This worker holds the host's thread until the latch opens, so the undo sent next cannot
        // be answered yet.
        new MatlabWorker<Object>() {
            @Override
            public Object runOnMatlabThread() throws Exception {
                busy.await();
                return null;
            }
        }.start();
        try {
            onEdt(() -> {
                editor.doCommand(LayoutActionEnum.UNDO);
                return null;
            });
            ROBOT.waitForIdle();
            // While the undo is unanswered, UNDO must stay disabled, so a second undo cannot be
            // issued over the first.
            assertFalse(onEdt(() -> enabled(editor, LayoutActionEnum.UNDO)));
        } finally {
            // Released in finally: if the assertion fails, the host thread would otherwise stay
            // blocked for every later test.
            busy.countDown();
        }
        waitFor("undo again", () -> enabled(editor, LayoutActionEnum.UNDO));
        close(editor);
    }

    static void command(LayoutEditor editor, LayoutActionEnum action) throws Exception {
        onEdt(() -> {
            editor.doCommand(action);
            return null;
        });
        // Lets the event queue and any robot input run out before the caller checks anything.
        ROBOT.waitForIdle();
    }

    static Window shown(String name) throws Exception {
        waitFor(name, () -> {
            try {
                // `window(name)` may throw while the window has not appeared yet, so an exception
                // counts as not yet shown.
                return window(name) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return window(name);
    }

    @Test
    void alignGridAndStacking() throws Exception {
        LayoutEditor editor = opened("guidenew");
        place(editor, "PalettePushButton", 40, 40, 140, 70);
        place(editor, "PaletteEdit", 90, 120, 190, 145);
        waitFor("two objects", () -> objects(editor).size() == 2);
        UDDObject button = objects(editor).get(0);
        UDDObject edit = objects(editor).get(1);

        command(editor, LayoutActionEnum.SELECT_ALL);
        command(editor, LayoutActionEnum.ALIGN_OBJECTS);
        Window align = shown("AlignObjectsFrame");
        onEdt(() -> {
            named(align, AbstractButton.class, "AlignLeft").doClick();
            named(align, AbstractButton.class, "AlignApply").doClick();
            return null;
        });
        // Align Left followed by Apply is expected to give both objects the same engine-side x.
        waitFor("left edges aligned", () -> position(button)[0] == position(edit)[0]);

        // The click on an empty spot clears the selection, so the next click selects only the
        // button at (60, 55).
        click(editor.getLayoutArea(), 300, 300);
        click(editor.getLayoutArea(), 60, 55);
        UDDObject figure = (UDDObject) editor.getLayoutArea().getRootObject();
        // The figure lists its children newest first: the edit text dropped later comes before the
        // button.
        assertEquals(List.of(edit, button), figure.getChildren());
        command(editor, LayoutActionEnum.MOVE_TO_FRONT);
        waitFor("button in front", () -> figure.getChildren().indexOf(button) == 0);
        command(editor, LayoutActionEnum.MOVE_TO_BACK);
        waitFor("button at the back", () -> figure.getChildren().indexOf(button) == 1);

        command(editor, LayoutActionEnum.GRID_RULERS);
        Window grid = shown("GridRulersFrame");
        // The preference is read before the toggle, so the wait below holds whichever way it was
        // set.
        boolean rulers = Prefs.getBooleanPref("LayoutShowRulers", false);
        onEdt(() -> {
            named(grid, AbstractButton.class, "SHOW_RULERS").doClick();
            named(grid, AbstractButton.class, "OK_BTN").doClick();
            return null;
        });
        waitFor("rulers switched", () -> Prefs.getBooleanPref("LayoutShowRulers", false) != rulers);
        close(editor);
    }

    static List<UDDObject> children(UDDObject parent, String className) {
        List<UDDObject> list = new ArrayList<>();
        for (UDDObject c : parent.getChildren()) {
            if (c.getClassName().equals(className)) {
                list.add(c);
            }
        }
        return list;
    }

    static void type(JTextField field, String text) throws Exception {
        onEdt(() -> {
            field.requestFocusInWindow();
            field.setText(text);
            // Posts the field's action event as Enter would, so listeners that commit on Enter
            // run. Focus is requested first, as for a user typing.
            field.postActionEvent();
            return null;
        });
        ROBOT.waitForIdle();
    }

    @Test
    void menuEditor() throws Exception {
        LayoutEditor editor = opened("guidenew");
        UDDObject figure = (UDDObject) editor.getLayoutArea().getRootObject();
        command(editor, LayoutActionEnum.MENU_EDITOR);
        Window menus = shown("MenuEditorFrame");
        press(menus, "command.NewMenu");
        waitFor("menu", () -> children(figure, "uimenu").size() == 1);
        JTree tree = named(menus, JTree.class, "menuTree");
        // The wait lasts until row 0 is wider than the text "Untitled 1", that is, until the tree
        // has laid the row out with the new menu's label.
        waitFor("the new row reads its label", () -> tree.getRowBounds(0) != null
                && tree.getRowBounds(0).width > tree.getFontMetrics(tree.getFont()).stringWidth("Untitled 1"));
        UDDObject menu = children(figure, "uimenu").get(0);
        onEdt(() -> {
            tree.setSelectionRow(0);
            return null;
        });
        type(named(menus, JTextField.class, "fieldLabel"), "File");
        waitFor("label", () -> "File".equals(menu.getPropertyValue("Label")));
        press(menus, "command.NewMenuItem");
        press(menus, "command.NewMenuItem");
        waitFor("two items", () -> children(menu, "uimenu").size() == 2);
        UDDObject first = children(menu, "uimenu").get(0);
        UDDObject second = children(menu, "uimenu").get(1);

        onEdt(() -> {
            // Row 0 is the menu and rows 1 and 2 are its two items, so row 2 selects the second
            // item.
            tree.setSelectionRow(2);
            return null;
        });
        type(named(menus, JTextField.class, "fieldTag"), "quit_item");
        press(menus, "checkboxSeparator");
        press(menus, "checkboxChecked");
        waitFor("properties", () -> "quit_item".equals(second.getPropertyValue("Tag"))
                && "on".equals(second.getPropertyValue("Separator")) && "on".equals(second.getPropertyValue("Checked")));
        press(menus, "command.MoveUp");
        // After the move, the second item comes first under the menu.
        waitFor("moved up", () -> children(menu, "uimenu").equals(List.of(second, first)));
        onEdt(() -> {
            // Row 2 now holds the first item, which is then deleted. The wait also expects its UDD
            // object to become invalid.
            tree.setSelectionRow(2);
            return null;
        });
        press(menus, "command.Delete");
        waitFor("deleted", () -> children(menu, "uimenu").equals(List.of(second)) && !first.isValid());
        // Deleting the only menu, its item still showing beneath it, brings back the get-started screen.
        onEdt(() -> {
            tree.setSelectionRow(0);
            return null;
        });
        press(menus, "command.Delete");
        waitFor("get-started screen", () -> children(figure, "uimenu").isEmpty() && !tree.isShowing());

        JTabbedPane tabs = named(menus, JTabbedPane.class, "tabPanel");
        onEdt(() -> {
            // Tab 1 holds the context-menu commands.
            tabs.setSelectedIndex(1);
            return null;
        });
        press(menus, "command.NewContextMenu");
        waitFor("context menu", () -> children(figure, "uicontextmenu").size() == 1);
        close(editor);
    }

    @Test
    void tabOrderAndObjectBrowser() throws Exception {
        LayoutEditor editor = opened("guidenew");
        place(editor, "PalettePushButton", 40, 40, 140, 70);
        place(editor, "PaletteEdit", 40, 120, 140, 145);
        waitFor("two objects", () -> objects(editor).size() == 2);
        UDDObject button = objects(editor).get(0);
        UDDObject edit = objects(editor).get(1);
        UDDObject figure = (UDDObject) editor.getLayoutArea().getRootObject();

        command(editor, LayoutActionEnum.TAB_ORDER);
        Window tabs = shown("TabOrderFrame");
        JList<?> list = find(tabs, JList.class, l -> true);
        // The list shows one entry for each of the two objects.
        waitFor("tab list", () -> list.getModel().getSize() == 2);
        onEdt(() -> {
            list.setSelectedIndex(0);
            return null;
        });
        // The Down button is found by its action's name, not by its text.
        JButton down = find(tabs, JButton.class, b -> b.getAction() != null
                && "COMMAND_DOWN".equals(b.getAction().getValue(Action.NAME)));
        waitFor("down enabled", down::isEnabled);
        onEdt(() -> {
            down.doClick();
            return null;
        });
        // Moving the first entry down reverses the figure's children, which start as [edit,
        // button] because the newest comes first.
        waitFor("tab order changed", () -> figure.getChildren().equals(List.of(button, edit)));

        command(editor, LayoutActionEnum.OBJECT_BROWSER);
        Window browser = shown("ObjectBrowserFrame");
        JTree tree = find(browser, JTree.class, t -> true);
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // The browser is expected at the top right of the usable screen, as a square whose side is
        // 18 tree rows. For a row height of 20 px, that is 360 × 360 with its right edge at the
        // screen width.
        waitFor("an 18-row square at the top right", () -> browser.getY() == 0 && browser.getWidth() > 0
                && browser.getWidth() == 18 * tree.getRowHeight() && browser.getHeight() == browser.getWidth()
                && browser.getX() + browser.getWidth() == screen.width);
        click(editor.getLayoutArea(), 300, 300);
        // (90, 130) lies inside the edit text dropped over 40..140 × 120..145.
        click(editor.getLayoutArea(), 90, 130);
        waitFor("browser follows the selection", () -> tree.getSelectionCount() == 1
                && tree.getSelectionPath().getLastPathComponent().toString().contains("edit1"));
        onEdt(() -> {
            browser.dispose();
            return null;
        });
        close(editor);
    }

    static void press(Window window, String button) throws Exception {
        onEdt(() -> {
            named(window, AbstractButton.class, button).doClick();
            return null;
        });
        ROBOT.waitForIdle();
    }

    static void later(LayoutEditor editor, LayoutActionEnum action) {
        // Queued without waiting, so that a command that opens a modal dialog does not block the
        // test, which then finds and answers that dialog.
        EventQueue.invokeLater(() -> editor.doCommand(action));
    }

    static <T extends Component> T showing(Class<T> type) throws Exception {
        // The one-element array carries the match out of the wait's lambda. The first component of
        // the type in the first showing window is taken.
        Object[] found = new Object[1];
        waitFor("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !all(w, type, c -> true).isEmpty()) {
                    found[0] = all(w, type, c -> true).get(0);
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Answers the host's save dialog with the file. */
    static void saveAs(File file) throws Exception {
        JFileChooser chooser = showing(JFileChooser.class);
        onEdt(() -> {
            // `approveSelection` closes the chooser as if its approve button had been pressed.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /** Answers the question showing with the option. */
    static void answer(int option) throws Exception {
        JOptionPane pane = showing(JOptionPane.class);
        onEdt(() -> {
            // Setting the pane's value closes its dialog with that option, as a button press
            // would.
            pane.setValue(option);
            return null;
        });
        ROBOT.waitForIdle();
    }

    /** What the engine and host stand-ins print while the work runs, once they have printed the text. */
    static String printed(Callable<Object> work, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output is captured only between this line and the finally block. A timeout in the wait
        // still restores `System.out`.
        System.setOut(new PrintStream(bytes, true));
        try {
            work.call();
            waitFor(text, () -> bytes.toString().contains(text));
        } finally {
            System.setOut(out);
        }
        // Returns everything printed while capturing, not just the awaited text.
        return bytes.toString();
    }

    @Test
    void saveCloseOpenRecentAndRun(@TempDir File dir) throws Exception {
        File file = new File(dir, "calc.fig");
        LayoutEditor editor = opened("guidenew");
        place(editor, "PalettePushButton", 40, 40, 140, 70);
        // The editor is dirty after the drop, so SAVE asks for a file.
        waitFor("button", () -> objects(editor).size() == 1 && editor.isDirty());
        later(editor, LayoutActionEnum.SAVE);
        JFileChooser chooser = showing(JFileChooser.class);
        // The chooser's dialog must be owned by the editor's frame.
        assertSame(editor.getFrame(), SwingUtilities.getWindowAncestor(chooser).getOwner(), "opens on the editor");
        saveAs(file);
        waitFor("saved", () -> file.isFile() && !editor.isDirty());
        double[] saved = position(objects(editor).get(0));

        place(editor, "PaletteSlider", 40, 100, 200, 120);
        waitFor("changed", () -> objects(editor).size() == 2 && editor.isDirty());
        later(editor, LayoutActionEnum.CLOSE);
        // Cancel leaves the frame open. No then closes it without saving, so the slider is lost.
        answer(JOptionPane.CANCEL_OPTION);
        assertTrue(onEdt(() -> editor.getFrame().isShowing()));
        later(editor, LayoutActionEnum.CLOSE);
        answer(JOptionPane.NO_OPTION);
        waitFor("closed", () -> !editor.isShowing());

        LayoutEditor again = opened("guide " + file);
        assertEquals(List.of("pushbutton1"), tags(again));
        // Reopening the saved file gives back only the button, at the position it had when saved.
        assertArrayEquals(saved, position(objects(again).get(0)));
        printed(() -> {
            later(again, LayoutActionEnum.RUN);
            return null;
        }, "host: run figure " + file.getAbsolutePath());
        // RUN turns off while the run is pending and is expected to turn on again afterwards.
        waitFor("run again", () -> enabled(again, LayoutActionEnum.RUN));
        close(again);

        LayoutEditor other = opened("guidenew");
        JMenu fileMenu = named(other.getFrame(), JMenu.class, "FileMenu");
        onEdt(() -> {
            fileMenu.setPopupMenuVisible(true);
            return null;
        });
        JMenuItem recent = find(fileMenu.getPopupMenu(), JMenuItem.class, i -> i.getAction() instanceof OpenMRUAction);
        // The most recent file comes first in the File menu, labelled "1 " with mnemonic 1.
        assertTrue(recent.getText().startsWith("1 "), recent.getText());
        assertEquals(KeyEvent.VK_1, recent.getMnemonic());
        int before = onEdt(() -> editors().size());
        onEdt(() -> {
            recent.doClick();
            fileMenu.setPopupMenuVisible(false);
            return null;
        });
        // The editors opened here are left to the teardown to close.
        waitFor("recent file opened", () -> editors().size() == before + 1);
    }

    @Test
    void layoutFileObjectsStartFromTheirDefaults(@TempDir File dir) throws Exception {
        File file = new File(dir, "plain.fig");
        // Each `object` line starts an object, and the lines after it set properties by name, type
        // letter and value. Only Style and Position are given for the control, and only Label for
        // the menu.
        Files.writeString(file.toPath(), "figure\nobject uicontrol 0\nStyle i 4\nPosition r 20 20 120 25\n"
                + "object uimenu 0\nLabel s File\n");
        LayoutEditor editor = opened("guide " + file);
        UDDObject figure = (UDDObject) editor.getLayoutArea().getRootObject();
        UDDObject edit = children(figure, "uicontrol").get(0);
        // The assertions expect the unset properties filled in: Tag edit1, Min 0.0, a white
        // background (RGB 1, 1, 1), and an empty Accelerator.
        assertEquals(List.of("edit1", 0.0), List.of(edit.getPropertyValue("Tag"), edit.getPropertyValue("Min")));
        assertArrayEquals(new double[] {1, 1, 1}, ((HGColor) edit.getPropertyValue("BackgroundColor")).getRGB());
        assertEquals("", children(figure, "uimenu").get(0).getPropertyValue("Accelerator"));

        // A file that still can't be read says why.
        File bad = new File(dir, "bad.fig");
        Files.writeString(bad.toPath(), "figure\nobject uifoo 0\n");
        // The file is opened directly, not from the shell. An unknown graphics class is expected
        // to be reported as the error text.
        printed(() -> LayoutEditor.openLayoutEditor(bad),
                "engine: error in guidefunc: java.lang.IllegalArgumentException: unknown graphics class uifoo");
        close(editor);
    }

    @Test
    void quickStartTemplateSavedUnderANewName(@TempDir File dir) throws Exception {
        File file = new File(dir, "quick.fig");
        List<LayoutEditor> before = onEdt(GuideUi::editors);
        // `guide` without a file is expected to show the quick-start panel rather than open an
        // editor.
        assertEquals("quick start shown", shell("guide").trim());
        QuickStartPanel panel = showing(QuickStartPanel.class);
        JList<?> templates = find(panel, JList.class, l -> l.getModel().getSize() == 3);
        JCheckBox save = find(panel, JCheckBox.class, c -> true);
        JTextField name = find(panel, JTextField.class, t -> true);
        JButton ok = find(panel, JButton.class, b -> "OK".equals(b.getText()));
        onEdt(() -> {
            templates.setSelectedIndex(1);
            save.setSelected(true);
            name.setText("");
            return null;
        });
        // OK is clicked through the event queue, because it opens a modal question that `answer`
        // then closes.
        EventQueue.invokeLater(ok::doClick);
        answer(JOptionPane.OK_OPTION);
        // After the empty name is answered, the panel must still be showing.
        assertTrue(onEdt(panel::isShowing), "an empty name keeps the dialog open");

        // A folder that holds an entry named tempdir can still be saved to.
        assertTrue(new File(dir, "tempdir").mkdir());
        onEdt(() -> {
            name.setText(file.getPath());
            return null;
        });
        EventQueue.invokeLater(ok::doClick);
        // The new editor is found as the one missing from the list taken before the panel opened.
        waitFor("editor", () -> editors().size() == before.size() + 1);
        List<LayoutEditor> after = onEdt(GuideUi::editors);
        after.removeAll(before);
        LayoutEditor editor = after.get(0);
        // Template 1 is expected to bring these four objects in this order.
        waitFor("template objects", () -> tags(editor).equals(List.of("uipanel1", "text1", "edit1", "pushbutton1")));
        assertTrue(file.isFile());
        // The editor's file is the absolute form of the path typed.
        assertEquals(new File(file.getAbsolutePath()), editor.getFile());
        close(editor);
    }

    @Test
    void layoutPreferencesAndPrintingWithoutAPrinter() throws Exception {
        boolean names = Prefs.getBooleanPref("LayoutToolNames", false);
        assertEquals("preferences shown", shell("guideprefs").trim());
        Window prefs = shown("PrefsDialog");
        JCheckBox toolNames = find(prefs, JCheckBox.class, c -> c.getText().equals("Show names in component palette"));
        assertTrue(onEdt(toolNames::isShowing), "the layout editor's page is the one shown");
        onEdt(() -> {
            toolNames.doClick();
            find(prefs, JButton.class, b -> "OK".equals(b.getText())).doClick();
            return null;
        });
        waitFor("preference stored", () -> Prefs.getBooleanPref("LayoutToolNames", false) != names);
        // The preference is put back, so the toggle here does not carry into other tests.
        Prefs.setBooleanPref("LayoutToolNames", names);

        // Skips the rest of the test, rather than failing, on a machine that has print services.
        assumeTrue(PrinterJob.lookupPrintServices().length == 0, "this machine has a printer");
        LayoutEditor editor = opened("guidenew");
        later(editor, LayoutActionEnum.PRINT);
        JOptionPane message = showing(JOptionPane.class);
        assertEquals("No printer is configured.", message.getMessage());
        answer(JOptionPane.OK_OPTION);
        close(editor);
    }

    @Test
    void registeredToolFromTheToolsMenu() throws Exception {
        LayoutEditor editor = opened("guidenew");
        place(editor, "PalettePushButton", 40, 40, 140, 70);
        waitFor("button", () -> objects(editor).size() == 1);
        JMenu tools = named(editor.getFrame(), JMenu.class, "ToolsMenu");
        // The registered tool's item is found in the Tools menu's popup by its component name.
        JMenuItem tool = named(tools.getPopupMenu(), JMenuItem.class, "TOOLSMENU_LAYOUTREPORT");
        assertEquals("Layout Report...", tool.getText());
        printed(() -> onEdt(() -> {
            tool.doClick();
            return null;
        }), "host: tool Layout Report (layoutreport): start on figure1 with [pushbutton1]");
        assertTrue(LayoutToolRegistry.getTools()[0].isRunning());
        printed(() -> {
            click(editor.getLayoutArea(), 300, 300);
            // A click on empty space selects the figure, and the running tool is told of that
            // selection.
            return null;
        }, "host: tool Layout Report (layoutreport): select on figure1 with [figure1]");
        close(editor);
    }
}
