// Stand-in for the host's file dialogs: a Swing file chooser for layout files, shown on the EDT.
package host.engine;

import java.awt.EventQueue;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class FileDialogs {
    private FileDialogs() {
    }

    /** Asks for a file to save to (save) or open; null when the user cancels. */
    public static File choose(boolean save, String title, File initial) throws Exception {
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
            int answer = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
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
