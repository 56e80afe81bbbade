// Stand-in for the host's file dialogs: a Swing file chooser for layout files, shown on the EDT over its parent.
package host.engine;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class FileDialogs {
    private FileDialogs() {
    }

    /** Asks for a file to save to (save) or open over the parent (null: the active window); null when cancelled. */
    public static File choose(Component parent, boolean save, String title, File initial) throws Exception {
        File[] chosen = new File[1];
        Runnable ask = () -> {
            JFileChooser chooser = new JFileChooser(initial != null ? initial.getParentFile()
                    : new File(System.getProperty("user.dir")));
            chooser.setName("HostFileChooser");
            chooser.setDialogTitle(title);
            chooser.setFileFilter(new FileNameExtensionFilter("Layout files (*.fig)", "fig"));
            if (initial != null) {
                chooser.setSelectedFile(initial);
            }
            Component on = parent != null ? parent
                    : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            int answer = save ? chooser.showSaveDialog(on) : chooser.showOpenDialog(on);
            chosen[0] = answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        };
        if (EventQueue.isDispatchThread()) {
            ask.run();
        } else {
            EventQueue.invokeAndWait(ask);
        }
        return chosen[0];
    }
}
