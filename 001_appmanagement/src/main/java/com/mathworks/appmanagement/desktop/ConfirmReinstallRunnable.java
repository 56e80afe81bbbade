package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.resources.ResourceKey;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills in the shared overwrite confirmation for a reinstall: a Reinstall button that is also the
 * default, no warning icon, and a fixed message with no arguments.
 */
final class ConfirmReinstallRunnable extends AbstractConfirmOverwriteRunnable {
    ConfirmReinstallRunnable(final Component component, final AtomicInteger result, final AppMetadata metadata) {
        super(component, result, metadata);
    }

    @Override
    protected ResourceKey getButton() {
        return ResourceKey.BUTTON_REINSTALL;
    }

    @Override
    protected ResourceKey getDefaultButton() {
        // Returning getButton keeps the default tied to the action button if that button changes.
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
