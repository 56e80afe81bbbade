/*
 * Information dialog built by the superclass from a title, message and parent, then given the
 * fixed component name AppManagementInformationDialog.
 */
package com.mathworks.appmanagement;

import com.mathworks.toolbox.shared.computils.dialogs.InformationDialog;

import java.awt.Component;

/**
 * Information dialog used by app management
 */
final class AppManagementInformationDialog extends InformationDialog {

    public AppManagementInformationDialog(String title, String message, Component parent) {
        super(title, message, parent);
        setName("AppManagementInformationDialog"); //$NON-NLS-1$
    }
}
