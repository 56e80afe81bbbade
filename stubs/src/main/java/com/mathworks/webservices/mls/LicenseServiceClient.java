// Stand-in for the host's client of the licence web service: there is no service here, so it refuses.
package com.mathworks.webservices.mls;

import com.mathworks.webservices.mls.model.Entitlement;

import java.io.IOException;
import java.util.List;

public class LicenseServiceClient {

    /** The entitlements of the user signed in with the token. */
    public List<Entitlement> describeEntitlements(String loginToken) throws IOException {
        throw new IOException("the licence service refused the request");
    }
}
