// Stand-in for the host's ServiceRegistry: services registered by name.
package com.mathworks.beans;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    private final Map<String, Object> fServices = new HashMap<>();

    public void registerService(String name, Object service) {
        fServices.put(name, service);
    }
}
