/*
 * Prompts for the name of a new driver function, looping until the entry is a valid variable name
 * that no function of the driver already has (ignoring case), or until the user cancels. Call
 * update first to record the taken names; after showAsDialog, read isCancelled and then
 * getMethodName. The last accepted name is offered as the starting text the next time the dialog
 * is shown.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * Asks for the name of the driver function the test is saved as: a variable name that none of the
 * driver's functions has yet.
 */
public class SaveTestWithDriverDialog {

    private static final String TITLE = "Save Test as Driver Function";

    /**
     * Names are stored lower-cased so the duplicate check ignores case: if "Reset" exists, "reset"
     * is refused.
     */
    private final Vector<String> existing = new Vector<String>();
    private String methodName = "";
    private boolean cancelled = true;

    /** The driver's functions, whose names are taken. */
    public void update(MethodDefinition[] methods) {
        existing.clear();
        for (MethodDefinition m : methods) {
            existing.add(m.getName().toLowerCase());
        }
    }

    public void showAsDialog(MJFrame frame) {
        // Cleared to cancelled on every showing, so an acceptance from an earlier showing is not
        // reported again if the user cancels this time.
        cancelled = true;
        String name = methodName;
        // After an error the prompt reappears with the rejected, trimmed text, so the user can
        // edit it.
        while (true) {
            name = (String) MJOptionPane.showInputDialog(frame, "Name of the new driver function:", TITLE,
                MJOptionPane.QUESTION_MESSAGE, null, null, name);
            // A null result means Cancel or a closed window; methodName keeps its earlier value.
            if (name == null) {
                return;
            }
            // Trimming happens before both checks, so " foo " is tested and stored as "foo".
            name = name.trim();
            if (!TMStringUtil.isvarname(name)) {
                TMStringUtil.error(frame, TITLE, "'" + name + "' is not a valid function name.");
            } else if (existing.contains(name.toLowerCase())) {
                TMStringUtil.error(frame, TITLE, "The driver already has a function named " + name + ".");
            } else {
                methodName = name;
                cancelled = false;
                return;
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getMethodName() {
        return methodName;
    }
}
