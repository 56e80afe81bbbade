/*
 * Supplies the upgrade variant of AbstractConfirmOverwriteRunnable: an Upgrade button that is also
 * the default, no warning icon, and a message naming the app, the installed version and the
 * incoming version.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A <tt>Runnable</tt> that handles a confirmation dialog for upgrade operations.
 */
final class ConfirmUpgradeRunnable extends AbstractConfirmOverwriteRunnable {

    protected final String installedVersion;

    ConfirmUpgradeRunnable(final Component parent,
                            final AtomicInteger result,
                            final AppMetadata appMetadata,
                            final String installedVersion) {
        super(parent, result, appMetadata);
        this.installedVersion = installedVersion;
    }

    @Override
    protected final ResourceKey getButton() {
        return ResourceKey.BUTTON_UPGRADE;
    }

    @Override
    protected final ResourceKey getDefaultButton() {
        // Unlike the downgrade dialog, the default here is the action button itself.
        return getButton();
    }

    @Override
    protected final boolean shouldShowWarningIcon() {
        return false;
    }

    @Override
    protected final String getLabelText() {
        // The arguments are the name, then the installed version, then the new version from the
        // metadata.
        return ResourceKey.MESSAGE_UPDATE.getString(
                appMetadata.getName(), installedVersion, appMetadata.getVersion());
    }
}
