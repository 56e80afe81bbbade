package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.jmi.Matlab;

import javax.swing.SwingUtilities;

/**
 * Runs on the host thread: asks the host's object-creation helper for what the new object dialog
 * offers (instrgate privateCreateObjHelper hardware, six outputs: serial ports, the GPIB hardware
 * triples, VISA vendors, VISA resource names, Bluetooth devices, driver files), hands it to the
 * dialog's layout data and makes the dialog ready. A list the host does not give is empty.
 */
public class CreationDialogRunnable implements Runnable {

    private final NewObjectDialog dialog;

    public CreationDialogRunnable(NewObjectDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        Object[] lists = new Object[6];
        try {
            Object answer = Matlab.mtFeval("instrgate", new Object[] {"privateCreateObjHelper", "hardware"}, lists.length);
            if (answer instanceof Object[]) {
                System.arraycopy(answer, 0, lists, 0, Math.min(lists.length, ((Object[]) answer).length));
            }
        } catch (Exception e) {
            // the host found nothing: every list stays empty
        }
        NewObjectDialog.initHardwareForLayout(strings(lists[0]),
            lists[1] instanceof Object[] ? (Object[]) lists[1] : null,
            strings(lists[2]), strings(lists[3]), strings(lists[4]), strings(lists[5]));
        dialog.updateForData();
        SwingUtilities.invokeLater(() -> dialog.setMode(1));
    }

    /** The list's entries as strings; none when it is not a list. */
    private static String[] strings(Object list) {
        if (!(list instanceof Object[])) {
            return new String[0];
        }
        Object[] entries = (Object[]) list;
        String[] result = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            result[i] = String.valueOf(entries[i]);
        }
        return result;
    }
}
