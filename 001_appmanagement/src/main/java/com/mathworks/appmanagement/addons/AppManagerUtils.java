/*
 * Holds shared helpers for apps as add-ons: an installation identifier built from the install
 * folder and install date, and installs and uninstalls passed to AddonManagement as folder
 * additions and removals. Observers are kept in a static set and are added under the class lock.
 */
package com.mathworks.appmanagement.addons;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.AddOnInstallationObserver;
import com.mathworks.addons_common.notificationframework.AddonManagement;
import com.mathworks.appmanagement.model.InstalledAppMetadata;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class AppManagerUtils {

    public static final String ADDON_TYPE_APP = "app";
    private static Collection<AddOnInstallationObserver> addOnInstallationObservers = new HashSet<>();

    public static String generateInstallationIdentifier(InstalledAppMetadata appMetadata) throws IOException {
        return generateInstallationIdentifier(Paths.get(appMetadata.getInstallFolder()), appMetadata.getInstallDate());
    }

    public static String generateInstallationIdentifier(Path installFolder, Date installationDate) {
        // Absolute folder path, a bar, then the date in epoch milliseconds, for example
        // /apps/Demo|1500000000000; the same folder and date always give the same string.
        return installFolder.toAbsolutePath().toString() + "|" + installationDate.getTime();
    }

    public static synchronized void addAddOnInstallationObserver(AddOnInstallationObserver observer) {
        addOnInstallationObservers.add(observer);
    }

    public static void notifyInstalled(InstalledAddon installedAppAsAddon, Path addonLocation) {
        // An install is reported as a folder addition, and an uninstall as removal of the add-on's
        // installed folder.
        AddonManagement.addFolder(addonLocation, installedAppAsAddon);
    }

    public static void notifyUninstalled(InstalledAddon installedApp) {
        AddonManagement.removeFolder(installedApp.getInstalledFolder(), installedApp);
    }
}
