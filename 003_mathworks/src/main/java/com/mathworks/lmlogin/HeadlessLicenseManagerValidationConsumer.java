/*
 * Validation consumer for a headless environment: it reports that no display exists and supplies
 * no invoking component.
 */
package com.mathworks.lmlogin;

import com.mathworks.widgets.login.ValidationConsumer;

import java.awt.Component;

final class HeadlessLicenseManagerValidationConsumer implements ValidationConsumer
{
    public HeadlessLicenseManagerValidationConsumer()
    {

    }

    @Override
    public boolean hasDisplay()
    {
        return false;
    }

    @Override
    public Component getInvoker()
    {
        return null;
    }
}
