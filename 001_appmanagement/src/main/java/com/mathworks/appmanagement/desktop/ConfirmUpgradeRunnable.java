package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.resources.ResourceKey;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills in the shared overwrite confirmation for an upgrade: an Upgrade button that is also the
 * default, no warning icon, and a message built from the app name, the installed version and the
 * incoming version.
 */
final class ConfirmUpgradeRunnable extends AbstractConfirmOverwriteRunnable {

    protected final String installedVersion;

     ConfirmUpgradeRunnable(final Component component,
                            final AtomicInteger result,
                            final AppMetadata metadata,
                            final String installedVersion) {
        super(component, result, metadata);
        this.installedVersion = installedVersion;
    }

    @Override
    protected final ResourceKey getButton() {
        return ResourceKey.BUTTON_UPGRADE;
    }

    @Override
    protected final ResourceKey getDefaultButton() {
        return getButton();
    }

    @Override
    protected final boolean shouldShowWarningIcon() {
        return false;
    }

    @Override
    protected final String getLabelText() {
        // Uses the MESSAGE_UPDATE key; the arguments are name, installedVersion, then the version
        // of the metadata being installed.
        return ResourceKey.MESSAGE_UPDATE.getString(appMetadata.getName(), installedVersion, appMetadata.getVersion());
    }
}
