// Stand-in for the host's dialogs: a confirm dialog whose default answer the caller supplies, and the save-changes
// question (0 save, 1 don't save, 2 cancel).
package com.mathworks.widgets;

import java.awt.Component;
import javax.swing.JOptionPane;

public final class Dialogs {
    private Dialogs() {
    }

    /**
     * Asks the question; returns the JOptionPane answer. The default answer is preselected.
     */
    public static int showOptionalConfirmDialog(Component parent, String message, String title, int optionType,
                                                int messageType, String prefKey, int defaultAnswer,
                                                boolean remember) {
        Object[] options = optionType == JOptionPane.YES_NO_OPTION
            ? new Object[] {"Yes", "No"} : new Object[] {"Yes", "No", "Cancel"};
        int initial = defaultAnswer >= 0 && defaultAnswer < options.length ? defaultAnswer : 0;
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, null, options,
            options[initial]);
    }

    public static int showSaveDirtyFile(Component parent, String document, String application) {
        int answer = JOptionPane.showConfirmDialog(parent, "Save changes to " + document + "?", application,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        return answer == JOptionPane.CLOSED_OPTION ? 2 : answer;
    }
}
