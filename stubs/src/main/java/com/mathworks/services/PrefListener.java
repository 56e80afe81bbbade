// Stand-in for the host's PrefListener: told when a preference under its prefix changes.
package com.mathworks.services;

import java.util.EventListener;

public interface PrefListener extends EventListener {
    void prefChanged(PrefEvent event);
}
