/*
 * Public entry point that runs the whole login as soon as it is constructed and exposes the
 * resulting status, token and entitlement id. The constructor sets failure defaults and then calls
 * init, which runs the workflow. Only a succeeded workflow replaces those defaults with the
 * response object's values, so any other completion leaves status LOGIN_FAILURE with empty
 * strings.
 */
package com.mathworks.lmlogin;

import com.mathworks.widgets.login.CompletionStatus;

public final class OnlineLicenseLogin {
    public static final int LOGIN_FAILURE = 1;

    private LicenseManagerLogin licenseManagerLogin;
    private int status;
    private String loginToken;
    private String entitlementId;

    public OnlineLicenseLogin()
    {
        this.status = LOGIN_FAILURE;
        this.loginToken = "";
        this.entitlementId = "";
        this.licenseManagerLogin = new LicenseManagerLogin();
        this.init();
    }

    public void init()
    {
        // Blocks until the login workflow finishes, which may involve user dialogs.
        final CompletionStatus status = this.licenseManagerLogin.startWorkflow();
        if (status.equals(CompletionStatus.SUCCEEDED))
        {
            // This may show more dialogs before returning, such as the entitlement chooser or an
            // error message.
            final LicenseManagerResponseObject responseObject= this.licenseManagerLogin.getLicenseManagerResponseObject();
            this.loginToken = responseObject.getToken();
            this.entitlementId = responseObject.getEntitlementId();
            this.status = responseObject.getLoginStatus();
        }
    }

    public int getLoginStatus()
    {
        return this.status;
    }

    public String getLoginToken()
    {
        return this.loginToken;
    }

    public String getEntitlementId()
    {
        return this.entitlementId;
    }
}
