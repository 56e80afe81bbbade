// Stand-in for the host's ObjectRegistryListener: told of registrations, removals, changes and moves.
package com.mathworks.services;

import java.util.EventListener;

public interface ObjectRegistryListener extends EventListener {
    void objectRegistered(ObjectRegistryEvent event);

    void objectUnregistered(ObjectRegistryEvent event);

    void objectChanged(ObjectRegistryEvent event);

    void objectMoved(ObjectRegistryEvent event);

    void transactionStarted(ObjectRegistryEvent event);

    void transactionEnded(ObjectRegistryEvent event);
}
