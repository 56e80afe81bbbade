/*
 * Supplies the downgrade variant of AbstractConfirmOverwriteRunnable: a Downgrade button, Cancel
 * as the default, a warning icon, and a message naming the app, the installed version and the
 * incoming version.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A <tt>Runnable</tt> that handles a confirmation dialog for downgrade operations.
 */
final class ConfirmDowngradeRunnable extends AbstractConfirmOverwriteRunnable {

    protected final String installedVersion;

    ConfirmDowngradeRunnable(final Component parent,
                            final AtomicInteger result,
                            final AppMetadata appMetadata,
                            final String installedVersion) {
        super(parent, result, appMetadata);
        this.installedVersion = installedVersion;
    }

    @Override
    protected final ResourceKey getButton() {
        return ResourceKey.BUTTON_DOWNGRADE;
    }

    @Override
    protected final ResourceKey getDefaultButton() {
        // Unlike the upgrade and reinstall dialogs, the default choice here does not proceed with
        // the operation.
        return ResourceKey.BUTTON_CANCEL;
    }

    @Override
    protected final boolean shouldShowWarningIcon() {
        return true;
    }

    @Override
    protected final String getLabelText() {
        // The message arguments are, in order, the name, the installed version and the new
        // version.
        return ResourceKey.MESSAGE_DOWNGRADE.getString(
                appMetadata.getName(), installedVersion, appMetadata.getVersion());
    }
}
