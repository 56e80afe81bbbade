/*
 * Finds installed apps under the add-on installation folder's Apps subfolder and turns them into
 * metadata or add-on records. Each public lookup starts from getAppInstallationFolder and walks
 * that folder with an AppFileVisitor. It keeps only folders for which an installation-folder view
 * exists and wraps each one in InstalledAppMetadataImpl. The array-returning and GUID lookups
 * rescan the disk on every call, and nothing is cached. generateWrapperName and hideHyphen are
 * separate string helpers that build a wrapper name from a file name.
 */
package com.mathworks.appmanagement;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.installation_folder.InstallationFolderViewFactory;
import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.appmanagement.addons.InstalledAddOnConverter;
import com.mathworks.appmanagement.model.InstalledAppMetadata;
import com.mathworks.appmanagement.model.InstalledAppMetadataImpl;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.services.settings.SettingException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MlappinstallUtil {
    private static final String APPS = "Apps";
    public static final String APP_GALLERY_REGISTRATION_FILE = "mlappinstall_app_gallery_registration.xml";

    /**
     * Adds an x prefix when the name starts with a digit, replaces each space-hyphen-space with
     * the token 0x2D, and appends App. For example, "3D - Viewer" becomes "x3D0x2DViewerApp". An
     * empty name throws from charAt(0).
     */
    public static String generateWrapperName(final String fileName) {
        String result = fileName;

        if (('0' <= fileName.charAt(0)) && ('9' >= fileName.charAt(0))) {
            result = 'x' + result;
        }

        return hideHyphen(result) + "App";
    }

    public static String hideHyphen(String input) {
        // Only the exact three-character sequence is replaced, so "a-b" and "a -b" pass through
        // unchanged.
        return input.replace(" - ", "0x2D");
    }

    public static File getAppInstallationFolder() throws InterruptedException,
            MvmExecutionException,
            SettingException {
        Path installationFolder = InstallationFolderUtils.getInstallationFolder();
        return installationFolder.resolve(APPS).toFile();
    }

    public static List<File> getInstalledAppsList() throws Exception {
        return getInstalledAppsList(getAppInstallationFolder());
    }

    /**
     * A missing root, or a path that is a regular file, gives an empty list rather than an error.
     * Otherwise the result is whatever the visitor collected during the walk.
     */
    private static List<File> getInstalledAppsList(File rootDir) throws Exception {
        if (rootDir.isDirectory()) {
            final AppFileVisitor appFileVisitor = new AppFileVisitor();
            Files.walkFileTree(rootDir.toPath(), appFileVisitor);
            return appFileVisitor.getInstallList();
        } else {
            return new ArrayList<>();
        }
    }


    public static InstalledAppMetadata[] getInstalledApps() throws Exception {
        return getInstalledApps(getAppInstallationFolder());
    }

    /**
     * Folders for which no installation-folder view exists are skipped. Accepted folders are
     * returned in walk order.
     */
    public static InstalledAppMetadata[] getInstalledApps(File rootDir) throws Exception {
        final List<File> installList = getInstalledAppsList(rootDir);

        final List<InstalledAppMetadata> result = new ArrayList<>();
        for (File installedApp : installList) {
            if (InstallationFolderViewFactory.getViewForExistingFolder(installedApp.toPath())!=null) {
                result.add(new InstalledAppMetadataImpl(installedApp));
            }
        }
        return result.toArray(new InstalledAppMetadata[0]);
    }

    public static InstalledAddon[] getAppsAsInstalledAddons() throws Exception {
        final InstalledAppMetadata[] installedApps = getInstalledApps();
        final InstalledAddon[] result = new InstalledAddon[installedApps.length];
        // The output has the same length and order as getInstalledApps, with one converted entry
        // per index.
        for (int i = 0; i < installedApps.length; i++) {
            final InstalledAppMetadata iam = installedApps[i];
            InstalledAddon installedAddOn = InstalledAddOnConverter.convertAppMetadataToInstalledApp(iam);
            result[i] = installedAddOn;
        }
        return result;
    }

    /**
     * GUIDs are matched case-insensitively, and the first hit in walk order is returned, or null
     * when no installed app matches.
     */
    public static InstalledAppMetadata getAppMetadataByGuid(@NotNull String guid) throws Exception {
        final InstalledAppMetadata[] installedApps = getInstalledApps();
        for (InstalledAppMetadata installedApp : installedApps) {
            if (installedApp.getGuid().equalsIgnoreCase(guid)) {
                return installedApp;
            }
        }
        return null;
    }
}
