// Stand-in for the host add-on framework's observer of add-on installs and uninstalls.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;

public interface AddOnInstallationObserver {
    void notifyInstalled(InstalledAddon addon);

    void notifyUninstalled(InstalledAddon addon);
}
