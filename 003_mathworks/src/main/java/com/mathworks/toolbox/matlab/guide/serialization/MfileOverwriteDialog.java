package com.mathworks.toolbox.matlab.guide.serialization;

import com.jgoodies.forms.factories.Borders;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.services.Prefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Utility class to show a confirmation dialog box when saving a code file on top of an existing file.
 * Replace, append, cancel.
 */
public class MfileOverwriteDialog {

    private static final ResourceBundle SRES = ResourceBundle.getBundle("com.mathworks.toolbox.matlab.guide.resources.RES_Layout"); //$NON-NLS-1$

    /**
     * Shows a [Replace] [Append] [Cancel] confirmation which when saving a code file on top of an existing
     * file with the same name.
     * @param parent the logical parent for this dialog
     * @param fileName the file to be saved
     * @return the response; one of the javax.swing.JOptionPane.*_OPTION values.
     */
	public static int showOverwriteDialog(Component parent, String fileName) {
		// The file name fills the {0} placeholder of the localized message; any quotes or braces
		// inside that resource text follow MessageFormat rules.
		String message = MessageFormat.format(SRES.getString("overwrite.message"), new Object[]{fileName});
		String replaceString = SRES.getString("button.replace");
		// The buttons are ordered so that the position of each lines up with the *_OPTION value
		// the caller compares against: Replace is 0 (YES), Append is 1 (NO) and Cancel is 2
		// (CANCEL). Replace is the default button.
		int confirmation = MJOptionPane.showOptionDialog(parent,
	            message,
	            SRES.getString("overwrite.title"),
	            JOptionPane.YES_NO_CANCEL_OPTION,
	            MJOptionPane.WARNING_MESSAGE,
	            null, new Object[] {replaceString, SRES.getString("button.append"), SRES.getString("button.cancel")},
	            replaceString);

        return confirmation;
	}

	/**
	 * Shows a [Save As...] [Overwrite Anyway ] [Cancel] dialog when attempting to save a read-only file.
	 * @param parent the logical parent for this dialog
	 * @param options 2 when two files are affected; any other value for a single file
	 * @param fileName the file to be saved (prior to any file being written)
	 * @return the response; one of the javax.swing.JOptionPane.*_OPTION values.
	 */
	public static int showSaveReadOnly(Component parent, int options, String fileName) {

		String childMessage;
		// Only exactly 2 selects the two-file wording. Every other value, including 0 or a
		// negative number, gets the single-file message.
		if (options == 2) {
			childMessage = MessageFormat.format(SRES.getString("overwrite.readOnlyTwoFiles"), new Object[]{fileName});
		} else {
			childMessage = MessageFormat.format(SRES.getString("overwrite.readOnlyOneFile"), new Object[]{fileName});
		}
		// Save As is both the first button (0) and the default. Overwrite is 1 and Cancel is 2.
		String saveAsString = SRES.getString("button.save_as");
		int confirmation = MJOptionPane.showOptionDialog(parent,
				childMessage,
                SRES.getString("overwrite.title"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                MJOptionPane.WARNING_MESSAGE,
                null, new Object[] {saveAsString, SRES.getString("button.overwrite"), SRES.getString("button.cancel")},
                saveAsString);
		return confirmation;
	}

    
    /**
     * The pref key picks the message and is also the preference written back. Keys other than the
     * two named ones fall through to the export message.
     */
    public static int showSaveProceed(Component parent, String pref) {

        String childMessage;
        if("LayoutActivate".equals(pref)){
            childMessage = SRES.getString("overwrite.activate");
        }
        else if ("LayoutChangeDefaultCallback".equals(pref)) {
            childMessage = SRES.getString("overwrite.changedefaultcallback");
        }
        else {
            childMessage = SRES.getString("overwrite.export");
        }
        
        final JOptionPane optionPane = new JOptionPane();
        String noMsg = SRES.getString("overwrite.noShowAgain");
        final MJCheckBox showAgainCheckBox = new MJCheckBox(noMsg);
        showAgainCheckBox.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		MJCheckBox cb = (MJCheckBox) evt.getSource();
        		// The checkbox state travels back through the pane's input value. If the box is
        		// never toggled, the value stays non-Boolean and the preference is left untouched.
        		optionPane.setInputValue(cb.isSelected());
        	}
        });
        MJPanel showAgainPanel = new MJPanel(new BorderLayout());
        showAgainPanel.setBorder(Borders.createEmptyBorder("8dlu, 0dlu, 8dlu, 0dlu"));
        showAgainPanel.add(showAgainCheckBox, BorderLayout.WEST);
        // The message array stacks the text above the checkbox row.
        optionPane.setMessage(new Object[] {childMessage, showAgainPanel});
        optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
        JDialog dialog = optionPane.createDialog(parent, SRES.getString("overwrite.title"));
        // The dialog from createDialog is modal, so this call blocks until the user answers or
        // closes it.
        dialog.setVisible(true);

        // 2 is the result whenever no Yes/No button was pressed; the buttons themselves give 0 and
        // 1.
        int confirmation = 2;
        
        // Unfortunately, the option pane lets the user close the dialog and return
        // NULL from getValue().
        
        Object val = optionPane.getValue();
        if (val != null && val instanceof Integer) {
        	confirmation = ((Integer) val).intValue();
        	if (optionPane.getInputValue() instanceof Boolean) {
            	// The stored preference is the inverse of the checkbox: ticking "don't show again"
            	// stores false. It is only written when a button was pressed.
            	Prefs.setBooleanPref(pref, !((Boolean)optionPane.getInputValue()).booleanValue());
        	}
        } else {
        	confirmation = 2;
        }
        dialog.dispose();
        return confirmation;
    }

}
