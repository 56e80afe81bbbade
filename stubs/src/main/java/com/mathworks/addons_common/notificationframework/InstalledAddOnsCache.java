// Stand-in for the host add-on framework's cache of installed add-ons and whether each is enabled.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InstalledAddOnsCache {
    private static final InstalledAddOnsCache INSTANCE = new InstalledAddOnsCache();
    private final Map<String, InstalledAddon> addons = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();

    public static InstalledAddOnsCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasEnabledVersion(String identifier) {
        return Boolean.TRUE.equals(enabled.get(identifier));
    }

    synchronized void put(InstalledAddon addon, boolean isEnabled) {
        addons.put(addon.getIdentifier(), addon);
        enabled.put(addon.getIdentifier(), isEnabled);
    }

    synchronized void remove(String identifier) {
        addons.remove(identifier);
        enabled.remove(identifier);
    }

    public synchronized InstalledAddon get(String identifier) {
        return addons.get(identifier);
    }

    /** The host fills the cache at start with the add-ons each add-on type reports installed. */
    public synchronized void load(InstalledAddon[] installed) {
        for (InstalledAddon addon : installed) {
            if (!addons.containsKey(addon.getIdentifier())) {
                put(addon, true);
            }
        }
    }
}
