// Stand-in for the host's ServiceClient: a bean told when the services of its container come and go.
package com.mathworks.beans;

public interface ServiceClient {
    void servicesAvailable(ServiceRegistry registry);

    void servicesUnavailable(ServiceRegistry registry);
}
