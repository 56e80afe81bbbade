package com.mathworks.lmlogin;

/**
 * The licence web service refused or failed to describe the user's entitlements; the message is
 * shown to the user with the support code.
 */
final class DescribeEntitlementsException extends Exception
{
    private final String errorCode;

    DescribeEntitlementsException(String errorCode, String message, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    String getErrorCode()
    {
        return this.errorCode;
    }
}
