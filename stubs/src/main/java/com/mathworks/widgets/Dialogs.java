// Stand-in for the host's Dialogs: the save-changes question (0 save, 1 don't save, 2 cancel).
package com.mathworks.widgets;

import java.awt.Component;
import javax.swing.JOptionPane;

public final class Dialogs {
    private Dialogs() {
    }

    public static int showSaveDirtyFile(Component parent, String document, String application) {
        int answer = JOptionPane.showConfirmDialog(parent, "Save changes to " + document + "?", application,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        return answer == JOptionPane.CLOSED_OPTION ? 2 : answer;
    }
}
