package com.mathworks.lmlogin;

/**
 * The outcome of a login handed back to the licence manager: the login token, the chosen
 * entitlement id and the status (0 success, 1 error, 2 activate, -1 cancelled).
 */
final class LicenseManagerResponseObject
{
    private final String token;
    private final String entitlementId;
    private final int loginStatus;

    LicenseManagerResponseObject(String token, String entitlementId, int loginStatus)
    {
        this.token = token;
        this.entitlementId = entitlementId;
        this.loginStatus = loginStatus;
    }

    String getToken()
    {
        return this.token;
    }

    String getEntitlementId()
    {
        return this.entitlementId;
    }

    int getLoginStatus()
    {
        return this.loginStatus;
    }
}
