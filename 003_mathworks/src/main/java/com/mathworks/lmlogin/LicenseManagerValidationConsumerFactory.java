/*
 * Chooses the validation consumer by asking the local graphics environment whether it is headless.
 * It returns the display-capable consumer when a display exists and the headless one otherwise,
 * building a new instance on each call.
 */
package com.mathworks.lmlogin;

import com.mathworks.widgets.login.ValidationConsumer;
import com.mathworks.widgets.login.ValidationConsumerFactory;

import java.awt.GraphicsEnvironment;

final class LicenseManagerValidationConsumerFactory implements ValidationConsumerFactory
{
    /**
     * Used to create a ValidationConsumer.
     *
     * @return ValidationConsumer created from this factory.
     */
    @Override
    public ValidationConsumer createValidationConsumer()
    {
        if (! GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance())
        {
            return new LicenseManagerValidationConsumer();
        }
        else
        {
            return new HeadlessLicenseManagerValidationConsumer();
        }
    }
}
