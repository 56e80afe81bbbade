// Stand-in for the host's Quick Start dialog: holds the layout editor's QuickStartPanel, answers its callbacks
// (browse for a file to save to or to open, dismissed) and, when it is dismissed, does what its result asks:
// a template opens untitled or, saved first, under the chosen name; a recent or browsed file opens.
package host.engine;

import com.mathworks.jmi.Callback;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.template.QuickStartPanel;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public final class QuickStartDialog {
    private QuickStartDialog() {
    }

    /** Opens the dialog (mode STARTUP: new and open tabs; NEW: new tab only); returns it. */
    public static JDialog show(String mode) throws Exception {
        QuickStartPanel panel = QuickStartPanel.create(mode);
        JDialog[] dialog = new JDialog[1];
        Runnable build = () -> {
            JDialog d = new JDialog((java.awt.Frame) null, QuickStartPanel.DIALOG_NAME, false);
            d.setName("QuickStartDialog");
            d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            d.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosing(java.awt.event.WindowEvent e) {
                    panel.close();
                }
            });
            d.getContentPane().add(panel);
            d.pack();
            d.setLocationRelativeTo(null);
            dialog[0] = d;
        };
        if (EventQueue.isDispatchThread()) {
            build.run();
        } else {
            EventQueue.invokeAndWait(build);
        }
        Callback callback = panel.getCallback();
        callback.addListener(args -> answer(panel, callback, dialog[0]));
        EventQueue.invokeLater(() -> {
            dialog[0].setVisible(true);
            panel.setInitialFocus();
        });
        return dialog[0];
    }

    private static Object call(Object target, String method) throws ReflectiveOperationException {
        Method m = target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static void answer(QuickStartPanel panel, Callback callback, JDialog dialog) {
        try {
            int id = (Integer) call(callback, "getID");
            if (id == 0) {
                File f = FileDialogs.choose(dialog, true, "Save New Layout As", null);
                if (f != null) {
                    EventQueue.invokeLater(() -> panel.setSaveDestination(f.getAbsolutePath()));
                }
                return;
            }
            if (id == 1) {
                File f = FileDialogs.choose(dialog, false, "Open", null);
                if (f == null) {
                    return;
                }
                panel.setSelectionResult(f.getAbsolutePath());
            }
            Object result = panel.getResult();
            if (result == null) {
                System.out.println("host: quick start cancelled");
                EventQueue.invokeLater(dialog::dispose);
                return;
            }
            String template = (String) call(result, "getTemplateFileName");
            String dest = (String) call(result, "getDestFileName");
            File open;
            if (template != null) {
                open = new File(template + ".fig");
                if ((Boolean) call(result, "isSaveOn")) {
                    File target = new File(dest);
                    Files.copy(open.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    open = target;
                }
            } else {
                open = new File(dest);
            }
            System.out.println("host: quick start opens " + open);
            LayoutEditor editor = LayoutEditor.openLayoutEditor(open);
            if (editor == null) {
                System.out.println("host: no such file: " + open);
            }
            // The dialog goes once the editor is up, so that a window stays open meanwhile.
            for (int i = 0; i < 200 && editor != null && !editor.getFrame().isShowing(); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            System.out.println("host: quick start failed: " + e);
        }
        EventQueue.invokeLater(dialog::dispose);
    }
}
