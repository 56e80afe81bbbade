/*
 * Shows an AppManagementInformationDialog built from a title, a message and a parent. The dialog
 * is always queued on the Swing event thread with invokeLater, so callers return immediately.
 */
package com.mathworks.appmanagement.desktop;

import java.awt.Component;

import javax.swing.SwingUtilities;

final class AppManagementDialogUtil {
    /**
     * Same body as showInformationDialog, so error dialogs look the same as information dialogs.
     */
    static void showErrorDialog(final String title, final String errorMessage, final Component parent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                AppManagementInformationDialog dialog =
                        new AppManagementInformationDialog(title, errorMessage, parent);
                dialog.show();
            }
        });
    }

    static void showInformationDialog(final String title, final String message, final Component parent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                AppManagementInformationDialog dialog =
                        new AppManagementInformationDialog(title, message, parent);
                dialog.show();
            }
        });
    }
}
