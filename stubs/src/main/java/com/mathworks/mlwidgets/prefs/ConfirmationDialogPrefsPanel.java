// Stand-in for the host's confirmation-dialogs preferences panel: one check box a confirmation a component lists
// (DialogItem: label, preference key, group, default); a checked box means the confirmation is shown.
package com.mathworks.mlwidgets.prefs;

import com.mathworks.services.Prefs;
import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ConfirmationDialogPrefsPanel extends JPanel {
    private final DialogItem[] fItems;
    private final JCheckBox[] fBoxes;

    public ConfirmationDialogPrefsPanel(DialogItem[] items) {
        super(new GridLayout(0, 1));
        fItems = items;
        fBoxes = new JCheckBox[items.length];
        for (int i = 0; i < items.length; i++) {
            fBoxes[i] = new JCheckBox(items[i].fLabel, Prefs.getBooleanPref(items[i].fKey, items[i].fDefault));
            fBoxes[i].setName(items[i].fKey);
            add(fBoxes[i]);
        }
    }

    /** Stores the check boxes as the preferences. */
    public void commit() {
        for (int i = 0; i < fItems.length; i++) {
            Prefs.setBooleanPref(fItems[i].fKey, fBoxes[i].isSelected());
        }
    }

    /** One confirmation: its label, its preference key, its group and whether it is shown by default. */
    public static class DialogItem {
        private final String fLabel;
        private final String fKey;
        private final boolean fDefault;

        public DialogItem(String label, String key, String group, boolean defaultValue) {
            fLabel = label;
            fKey = key;
            fDefault = defaultValue;
        }
    }
}
