// Stand-in for the host add-on framework's management: records installed add-ons, enables and disables them through the
// registration points and services registered with it, uninstalls them and deletes their folders.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addon_service_management_api.AddonServiceProvider;
import com.mathworks.addons_common.AddonCustomMetadata;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.registration_point_api.RegistrationPoint;
import com.mathworks.resources_folder.ResourcesFolderUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;

public final class AddonManagement {
    private static final List<RegistrationPoint> REGISTRATION_POINTS = new CopyOnWriteArrayList<>();
    private static final List<AddonServiceProvider> SERVICES = new CopyOnWriteArrayList<>();

    private AddonManagement() {
    }

    public static void addRegistrationPoint(RegistrationPoint point) {
        REGISTRATION_POINTS.add(point);
    }

    public static void addServiceProvider(AddonServiceProvider provider) {
        SERVICES.add(provider);
    }

    /** A new add-on folder: recorded as installed and enabled. */
    public static void addFolder(Path folder, InstalledAddon addon) {
        InstalledAddOnsCache.getInstance().put(addon, true);
        enable(folder, addon);
    }

    /** An add-on folder gone: disabled and no longer recorded. */
    public static void removeFolder(Path folder, InstalledAddon addon) {
        disable(folder, addon);
        InstalledAddOnsCache.getInstance().remove(addon.getIdentifier());
    }

    /** Disables the installed add-on, deletes its folder and drops its record. */
    public static void uninstall(String identifier, String version) throws IOException {
        InstalledAddon addon = InstalledAddOnsCache.getInstance().get(identifier);
        if (addon == null || (version != null && !version.equals(addon.getVersion()))) {
            throw new IOException("no installed add-on " + identifier + " version " + version);
        }
        Path folder = addon.getInstalledFolder();
        removeFolder(folder, addon);
        FileUtils.deleteDirectory(folder.toFile());
    }

    /** The add-on manager's Enable / Disable of an installed add-on. */
    public static void setEnabled(String identifier, boolean enabled) throws IOException {
        InstalledAddOnsCache cache = InstalledAddOnsCache.getInstance();
        InstalledAddon addon = cache.get(identifier);
        if (addon == null) {
            throw new IOException("no installed add-on " + identifier);
        }
        if (cache.hasEnabledVersion(identifier) != enabled) {
            cache.put(addon, enabled);
            if (enabled) {
                enable(addon.getInstalledFolder(), addon);
            } else {
                disable(addon.getInstalledFolder(), addon);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void enable(Path folder, InstalledAddon addon) {
        if (ResourcesFolderUtils.hasResourcesSupport(folder)) {
            REGISTRATION_POINTS.forEach(p -> p.enable(folder));
        }
        for (Map.Entry<String, AddonCustomMetadata> e : addon.getCustomMetadata().entrySet()) {
            SERVICES.stream().filter(s -> s.applicableMetadataAttribute().equals(e.getKey()))
                    .forEach(s -> s.register(e.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private static void disable(Path folder, InstalledAddon addon) {
        if (ResourcesFolderUtils.hasResourcesSupport(folder)) {
            REGISTRATION_POINTS.forEach(p -> p.disable(folder));
        }
        for (Map.Entry<String, AddonCustomMetadata> e : addon.getCustomMetadata().entrySet()) {
            SERVICES.stream().filter(s -> s.applicableMetadataAttribute().equals(e.getKey()))
                    .forEach(s -> s.unregister(e.getValue()));
        }
    }
}
