package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.resources.ResourceKey;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills in the shared overwrite confirmation for a downgrade: a Downgrade button, Cancel as the
 * default, a warning icon, and a message built from the app name, the installed version and the
 * incoming version.
 */
final class ConfirmDowngradeRunnable extends AbstractConfirmOverwriteRunnable {

    protected final String installedVersion;

     ConfirmDowngradeRunnable(final Component component,
                              final AtomicInteger result,
                              final AppMetadata metadata,
                              final String installedVersion) {
        super(component, result, metadata);
        this.installedVersion = installedVersion;
    }

    @Override
    protected final ResourceKey getButton() {
        return ResourceKey.BUTTON_DOWNGRADE;
    }

    @Override
    protected final ResourceKey getDefaultButton() {
        // Cancel is the initial choice, so pressing Enter straight away does not downgrade.
        return ResourceKey.BUTTON_CANCEL;
    }

    @Override
    protected final boolean shouldShowWarningIcon() {
        return true;
    }

    @Override
    protected final String getLabelText() {
        // Argument order is name, then installedVersion, then the version of the metadata being
        // installed.
        return ResourceKey.MESSAGE_DOWNGRADE.getString(appMetadata.getName(), installedVersion, appMetadata.getVersion());
    }
}
