/*
 * Runs the interactive login workflow and turns its outcome into a LicenseManagerResponseObject
 * holding a token, an entitlement id and a status code. startWorkflow must be called first: it
 * starts the workflow, blocks on the strategy until the workflow reports completion, and stores
 * the completion status and return value. getLicenseManagerResponseObject then reads those fields;
 * on success it fetches entitlements for the token and either uses the only one, lets the user
 * choose among several, or offers activation when there are none, and on failure it shows an error
 * dialog. Each outcome is recorded by one of the create methods, which overwrite the shared
 * response field.
 */
package com.mathworks.lmlogin;

import com.mathworks.webservices.mls.model.Entitlement;
import com.mathworks.widgets.login.CompletionStatus;
import com.mathworks.widgets.login.ValidationWorkFlow;
import com.mathworks.widgets.login.WorkFlowReturn;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JOptionPane;

final class LicenseManagerLogin
{
    private BlockingValidationStrategy validationStrategy;
    private ValidationWorkFlow validationWorkFlow;
    private CompletionStatus completionStatus;
    private WorkFlowReturn workFlowReturn;
    private LicenseManagerResponseObject licenseManagerResponseObject;
    private INUEntitlementRetriever entitlementRetriever;
    /**
     * Preferred size of the login UI, captured on success and reused as the size of the
     * entitlement chooser dialog.
     */
    private Dimension dim;

    public LicenseManagerLogin()
    {
        this.validationStrategy = null;
        this.validationWorkFlow = null;
        this.completionStatus = null;
        this.licenseManagerResponseObject = null;
        this.entitlementRetriever = null;
        this.validationStrategy = new LicenseManagerLoginValidationStrategy();
        this.validationWorkFlow = new ValidationWorkFlow(this.validationStrategy);
        this.entitlementRetriever = new INUEntitlementRetriever();
    }

    public CompletionStatus startWorkflow()
    {
        this.validationWorkFlow.startWorkFlow();

        try
        {
            // Blocks until the strategy's workFlowComplete releases its semaphore.
            validationStrategy.awaitComplete();

        } catch (InterruptedException e)
        {
            // An interrupted wait cancels the workflow; the strategy's return value is still read
            // below.
            this.validationWorkFlow.cancelWorkFlow();
        }

        this.workFlowReturn = validationStrategy.getWorkFlowReturn();
        this.completionStatus = this.workFlowReturn.getCompletionStatus();

        return this.completionStatus;
    }

    public LicenseManagerResponseObject getLicenseManagerResponseObject()
    {
        // completionStatus is set only by startWorkflow, so that call must come first.
        if (this.completionStatus.equals(CompletionStatus.SUCCEEDED))
        {
            // Read before any entitlement dialog opens so that dialog can match the login window's
            // size.
            dim = this.validationStrategy.getPreferredSize();
            successfulCompletion();
        }
        else
        {
            createErrorDialog(ErrorCodes.LOGIN_UNSUCCESSFUL.getErrorCode(), LmLoginResourceKey.LOGIN_GENERIC_ERROR.getString());
        }

        return this.licenseManagerResponseObject;
    }

    private void successfulCompletion()
    {
        final String loginToken = this.workFlowReturn.getLoginResponse().getToken();
        try
        {
            final List<Entitlement> entitlements = this.entitlementRetriever.getEntitlements(loginToken);

            // Exactly one entitlement is used without asking; for example, a list holding only
            // entitlement A yields status 0 with A's id.
            if (entitlements.size() == 1)
            {
                createSuccessfulResponseObject(loginToken, entitlements.get(0).getId());
            }
            else if (entitlements.size() == 0)
            {
                createDialogWhenZeroEntitlements(loginToken);
            }
            else if (entitlements.size() > 1)
            {
                // With several entitlements the user chooses; cancelling or closing the dialog
                // leaves no selection, which gives the cancelled status -1.
                final EntitlementDialogCreator creator = new EntitlementDialogCreator(entitlements, this.dim);
                creator.display();

                if (! creator.hasSelectedEntitlement())
                {
                    createCancelledResponseObject();
                }
                else
                {
                    createSuccessfulResponseObject(loginToken, creator.getSelectedEntitlement());
                }
            }
        }
        catch (DescribeEntitlementsException e)
        {
            // Entitlement lookup failures carry their own error code and message into the error
            // dialog.
            createErrorDialog(e.getErrorCode(), e.getMessage());
        }
        catch (Exception e)
        {
            // Any other failure, including an interrupted or failed dialog display, gets the
            // generic code and message.
            createErrorDialog(ErrorCodes.DIALOG_GENERIC_EXCEPTION.getErrorCode(), LmLoginResourceKey.LOGIN_GENERIC_ERROR.getString());
        }
    }

    private void createDialogWhenZeroEntitlements(String loginToken)
    {
        final Object [] options = { LmLoginResourceKey.ACTIVATION_ERROR_ACTIVATE_BUTTON.getString(),
                LmLoginResourceKey.ACTIVATION_ERROR_CANCEL_BUTTON.getString() };
        // The two custom buttons map by index to YES_OPTION (activate) and NO_OPTION (cancel), and
        // the cancel button is the default.
        final int n = JOptionPane.showOptionDialog(null,
                     LmLoginResourceKey.ACTIVATION_ERROR_MESSAGE.getString(),
                     LmLoginResourceKey.ACTIVATION_ERROR_TITLE.getString(),
                     JOptionPane.YES_NO_CANCEL_OPTION,
                     JOptionPane.ERROR_MESSAGE,
                     null,
                     options,
                     options[1]);

        if (n == JOptionPane.YES_OPTION)
        {
            createActivateResponseObject(loginToken);
        }
        else if (n == JOptionPane.NO_OPTION || n == JOptionPane.CLOSED_OPTION)
        {
            createCancelledResponseObject();
        }
    }

    /**
     * Shows the message plus a support line built from the error code, then records status 1 with
     * an empty token and id.
     */
    private void createErrorDialog(String errorCode, String message)
    {
        JOptionPane.showMessageDialog(null,
                                      message + System.getProperty("line.separator") +
                                              LmLoginResourceKey.LOGIN_GENERIC_ERROR_SUPPORT.getString(errorCode),
                                      LmLoginResourceKey.ACTIVATION_ERROR_TITLE.getString(),
                                      JOptionPane.ERROR_MESSAGE);
        this.licenseManagerResponseObject = new LicenseManagerResponseObject("", "", 1);
    }

    private void createActivateResponseObject(String loginToken)
    {
        // Activation keeps the token but has no entitlement id, status 2.
        this.licenseManagerResponseObject = new LicenseManagerResponseObject(loginToken, "", 2);
    }

    private void createSuccessfulResponseObject(String loginToken, String entitlementId)
    {
        this.licenseManagerResponseObject = new LicenseManagerResponseObject(loginToken, entitlementId, 0);
    }

    private void createCancelledResponseObject()
    {
        // Cancellation clears both token and id, status -1.
        this.licenseManagerResponseObject = new LicenseManagerResponseObject("", "", -1);
    }
}
