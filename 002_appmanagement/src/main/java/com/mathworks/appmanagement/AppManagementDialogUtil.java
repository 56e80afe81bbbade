/*
 * Shows an app management information dialog over a parent component; both methods queue the
 * dialog on the Swing event thread through invokeLater, so worker threads such as the install
 * executor can call them, and both build the same dialog type.
 */
package com.mathworks.appmanagement;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Utility that allows showing dialogs on Desktop.
 */
final class AppManagementDialogUtil {

    static void showErrorDialog(final String title, final String errorMessage, final Component parent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new AppManagementInformationDialog(title, errorMessage, parent).show();
            }
        });
    }

    static void showInformationDialog(final String title, final String message, final Component parent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new AppManagementInformationDialog(title, message, parent).show();
            }
        });
    }
}
