/*
 * Validation consumer used when a display is available: it reports that a display exists but
 * supplies no invoking component.
 */
package com.mathworks.lmlogin;

import com.mathworks.widgets.login.ValidationConsumer;

import java.awt.Component;

final class LicenseManagerValidationConsumer implements ValidationConsumer
{
    public LicenseManagerValidationConsumer()
    {
    }

    @Override
    public boolean hasDisplay()
    {
        return true;
    }

    @Override
    public Component getInvoker() {
        return null;
    }
}
