package com.mathworks.appmanagement.addons;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.AddOnInstallationObserver;
import com.mathworks.appmanagement.InstalledAppMetadata;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Observers live in one static set for the whole JVM. Registering an equal observer twice keeps a
 * single entry.
 */
public class AppManagerUtils {
    public static final String ADDON_TYPE_APP = "app";
    private static Collection<AddOnInstallationObserver> addOnInstallationObservers = new HashSet<AddOnInstallationObserver>();

    /**
     * This function takes a AppManager {@link InstalledAppMetadata} instance and constructs the
     * installationIdentifier. For Apps the definition of uniqueness is install path and
     * install time; it is not guaranteed to be unique if an App with the same path is
     * uninstalled and then re-installed.
     * The installationIdentifier for an app is string content of the following format
     * absolute path of getInstallFolder() + "|" + getInstallDate().getTime()
     *
     * @param installedAppMetadata {@link InstalledAppMetadata} instance for which the installationIdentifier needs to be generated
     * @return String  installationIdentifier for an app
     * @throws IOException
     */
    public static String generateInstallationIdentifier(InstalledAppMetadata installedAppMetadata) throws IOException {
        Path path = Paths.get(installedAppMetadata.getInstallFolder());
        Date installDate = installedAppMetadata.getInstallDate();
        // Relative folders resolve against the process working directory. For example, apps/Foo
        // under /home/u with a time of 1000 ms gives "/home/u/apps/Foo|1000". A null install date
        // throws NullPointerException.
        return path.toAbsolutePath().toString() + "|" + installDate.getTime();

    }


    /**
     * Adds an {@link com.mathworks.addons_common.notificationframework.AddOnInstallationObserver} to the list of observers
     *
     * @param addOnInstallationObserver an {@link com.mathworks.addons_common.notificationframework.AddOnInstallationObserver}
     *                                  instance observing any add-on installation/uninstallation happening in the app manager
     */
    public static synchronized void addAddOnInstallationObserver(AddOnInstallationObserver addOnInstallationObserver) {
        addOnInstallationObservers.add(addOnInstallationObserver);
    }

    /**
     * @return a collection of {@link com.mathworks.addons_common.notificationframework.AddOnInstallationObserver} classes hooked
     * to listen to add-on installation/uninstallation
     */
    private static synchronized Collection<AddOnInstallationObserver> getAddOnInstallationObservers() {
        return new HashSet<AddOnInstallationObserver>(addOnInstallationObservers);
    }

    /**
     * Function for App Manager classes to notify of any {@link InstalledAddon}
     * installation in App Manager
     *
     * @param installedAddon a {@link InstalledAddon} instance representing a successfully installed add-on in App Manager
     */
    public static void notifyInstalled(InstalledAddon installedAddon) {
        // Observers are called on the caller's thread in unspecified HashSet order. An exception
        // from one stops the observers after it.
        Collection<AddOnInstallationObserver> observers = getAddOnInstallationObservers();
        for (AddOnInstallationObserver addOnInstallationObserver : observers) {
            addOnInstallationObserver.notifyInstalled(installedAddon);
        }
    }

    /**
     * Function for App Manager classes to notify of any {@link InstalledAddon}
     * uninstallation from App Manager
     *
     * @param installedAddon a {@link InstalledAddon} instance representing a successfully uninstalled add-on from App Manager
     */
    public static void notifyUninstalled(InstalledAddon installedAddon) {
        // The same ordering and exception rules apply as for notifyInstalled.
        Collection<AddOnInstallationObserver> observers = getAddOnInstallationObservers();
        for (AddOnInstallationObserver addOnInstallationObserver : observers) {
            addOnInstallationObserver.notifyUninstalled(installedAddon);
        }
    }

}
