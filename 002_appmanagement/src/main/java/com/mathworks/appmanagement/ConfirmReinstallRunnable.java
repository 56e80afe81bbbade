/*
 * Supplies the reinstall variant of AbstractConfirmOverwriteRunnable: a Reinstall button that is
 * also the default, no warning icon, and a fixed message with no app-specific arguments.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

final class ConfirmReinstallRunnable extends AbstractConfirmOverwriteRunnable {

    ConfirmReinstallRunnable(final Component parent,
                            final AtomicInteger result,
                            final AppMetadata appMetadata) {
        super(parent, result, appMetadata);
    }

    @Override
    protected ResourceKey getButton() {
        return ResourceKey.BUTTON_REINSTALL;
    }

    @Override
    protected ResourceKey getDefaultButton() {
        // Returning getButton keeps the default tied to the action button.
        return getButton();
    }

    @Override
    protected boolean shouldShowWarningIcon() {
        return false;
    }

    @Override
    protected String getLabelText() {
        return ResourceKey.MESSAGE_REINSTALL.getString();
    }
}
