/*
 * Configures the login workflow (forced fresh authentication, ninety-day validation criteria,
 * client string, proxy settings and the short login display) and lets another thread wait for it
 * to end. The workflow calls workFlowComplete, which stores the result and releases a semaphore
 * that awaitComplete acquires, so the waiting thread then reads the stored return.
 * getPreferredSize reads the login handler's size on the Swing event thread.
 */
package com.mathworks.lmlogin;

import com.mathworks.widgets.login.AbstractDialogValidationStrategy;
import com.mathworks.widgets.login.AuthenticationListener;
import com.mathworks.widgets.login.LoginProxyConfigurationToProxySettingsAdapter;
import com.mathworks.widgets.login.ProxySettings;
import com.mathworks.widgets.login.UniversalLoginComponent;
import com.mathworks.widgets.login.ValidationConsumer;
import com.mathworks.widgets.login.ValidationCriteria;
import com.mathworks.widgets.login.WorkFlowReturn;

import java.awt.Dimension;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

final class LicenseManagerLoginValidationStrategy extends AbstractDialogValidationStrategy implements BlockingValidationStrategy
{
    private WorkFlowReturn workFlowReturn;
    /**
     * Starts with zero permits, so awaitComplete blocks until the first workFlowComplete, and each
     * completion lets exactly one wait through.
     */
    private Semaphore semaphore;

    public LicenseManagerLoginValidationStrategy()
    {
        this.semaphore = new Semaphore(0);
    }

    public boolean forceNewAuthentication()
    {
        return true;
    }

    public void workFlowComplete( WorkFlowReturn workFlowReturn )
    {
        // The result is stored before the release, so a thread returning from acquire sees it.
        this.workFlowReturn = workFlowReturn;
        this.semaphore.release();
    }

    public String getValidationCriteria() {
        return ValidationCriteria.NINETY_DAY.getLabel();
    }

    public String getClientString() {
        return LmLoginResourceKey.LOGIN_CLIENTSTRING.getString();
    }

    public ProxySettings getProxySettings() {
        return new LoginProxyConfigurationToProxySettingsAdapter().adaptProxyConfiguration();
    }

    public void doAuthentication(final AuthenticationListener authListener)
    {
        getUniversalLoginHandler().invokeLogin( authListener, getLoginPersistenceStrategy(),
                null, null, UniversalLoginComponent.LoginDisplayType.SHORT_LOGIN);
    }

    public ValidationConsumer getValidationConsumer()
    {
        // Builds a new consumer on each call, chosen by whether the graphics environment is
        // headless.
        return new LicenseManagerValidationConsumerFactory().createValidationConsumer();
    }

    @Override
    public WorkFlowReturn getWorkFlowReturn()
    {
        return this.workFlowReturn;
    }

    @Override
    public void awaitComplete() throws InterruptedException
    {
        semaphore.acquire();
    }

    @Override
    public Dimension getPreferredSize()
    {
        // The Runnable writes its result here because an anonymous class cannot assign a local
        // variable, and invokeAndWait may run it on another thread.
        final AtomicReference<Dimension> preferredSize = new AtomicReference<Dimension>();
        Runnable run = new Runnable()
        {
            public void run()
            {
                preferredSize.set(getUniversalLoginHandler().getPreferredSize());
            }
        };

        // invokeAndWait throws when called on the event thread, so there the size is read
        // directly.
        if (SwingUtilities.isEventDispatchThread())
        {
            run.run();
        } else
        {
            try
            {
                SwingUtilities.invokeAndWait(run);
            } catch (Exception e)
            {
                // If the event-thread call fails or is interrupted, a zero size is returned
                // instead of a null.
                return new Dimension(0, 0);
            }
        }

        return preferredSize.get();
    }
}
