package com.mathworks.lmlogin;

/**
 * Support codes shown in the login error messages.
 */
enum ErrorCodes
{
    LOGIN_UNSUCCESSFUL("LMLOGIN-1"),
    DIALOG_GENERIC_EXCEPTION("LMLOGIN-2"),
    DESCRIBE_ENTITLEMENTS_FAILED("LMLOGIN-3");

    private final String errorCode;

    ErrorCodes(String errorCode)
    {
        this.errorCode = errorCode;
    }

    String getErrorCode()
    {
        return this.errorCode;
    }
}
