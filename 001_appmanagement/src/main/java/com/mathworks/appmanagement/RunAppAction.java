/*
 * Swing action tied to one app folder that runs the app through AppExecutor when fired; any
 * exception from the run is printed to standard error and not rethrown.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.actions.AppExecutor;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.event.ActionEvent;
import java.io.File;

class RunAppAction extends MJAbstractAction {
    private final File fAppFolder;

    RunAppAction(File appFolder) {
        fAppFolder = appFolder;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            AppExecutor.run(fAppFolder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
