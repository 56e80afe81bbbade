package com.mathworks.appmanagement.desktop;

import com.mathworks.toolbox.shared.computils.dialogs.InformationDialog;

import java.awt.Component;

/**
 * Differs from InformationDialog only by a fixed component name, so code that searches components
 * by name can find it.
 */
final class AppManagementInformationDialog extends InformationDialog {
    public AppManagementInformationDialog(final String title, final String message, final Component parent) {
        super(title, message, parent);

        setName("AppManagementInformationDialog");
    }
}
