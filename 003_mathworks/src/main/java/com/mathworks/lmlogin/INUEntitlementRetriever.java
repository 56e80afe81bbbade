package com.mathworks.lmlogin;

import com.mathworks.webservices.mls.LicenseServiceClient;
import com.mathworks.webservices.mls.model.Entitlement;

import java.util.List;

/**
 * Asks the licence web service for the entitlements of the user the login token belongs to.
 */
final class INUEntitlementRetriever
{
    private final LicenseServiceClient client;

    INUEntitlementRetriever()
    {
        this(new LicenseServiceClient());
    }

    INUEntitlementRetriever(LicenseServiceClient client)
    {
        this.client = client;
    }

    /**
     * A refusal or fault of the service becomes a DescribeEntitlementsException.
     */
    List<Entitlement> getEntitlements(String loginToken) throws DescribeEntitlementsException
    {
        try
        {
            return this.client.describeEntitlements(loginToken);
        }
        catch (Exception e)
        {
            throw new DescribeEntitlementsException(ErrorCodes.DESCRIBE_ENTITLEMENTS_FAILED.getErrorCode(),
                    LmLoginResourceKey.ENTITLEMENTS_ERROR.getString(), e);
        }
    }
}
