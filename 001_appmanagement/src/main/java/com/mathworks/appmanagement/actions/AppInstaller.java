/*
 * Installs an app package file by reading its metadata and looking for an installed app with the
 * same GUID. When not silent, it asks the user to confirm an install, reinstall, upgrade or
 * downgrade, then to accept any missing products. It then uninstalls the old copy and builds a new
 * folder in the app installation folder holding the extracted code, a MATLAB wrapper generated
 * from a template and the serialized metadata. Finally it reports that folder to the add-on
 * framework. Exceptions are caught and every path returns an InstallResult, and failures after the
 * folder is chosen delete that folder.
 */
package com.mathworks.appmanagement.actions;

import com.mathworks.addons_common.installation_folder.InstallationFolderView;
import com.mathworks.addons_common.installation_folder.InstallationFolderViewFactory;
import com.mathworks.addons_common.util.VersionComparator;
import com.mathworks.appmanagement.AppMetadataUtils;
import com.mathworks.appmanagement.MlappinstallUtil;
import com.mathworks.appmanagement.addons.AppManagerUtils;
import com.mathworks.appmanagement.addons.InstalledAddOnConverter;
import com.mathworks.appmanagement.desktop.AppInstallNotifier;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.InstalledAppMetadataImpl;
import com.mathworks.appmanagement.model.LegacyPackagingApi;
import com.mathworks.appmanagement.model.ProductDependency;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.InstalledProductFactory;
import com.mathworks.jmi.Matlab;
import com.mathworks.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains all functionality for installing an app file.
 */
public class AppInstaller {

    /**
     * The three install cases that compareVersions maps a version comparison to; they pick which
     * confirmation dialog is shown when the install is not silent.
     */
    private static final int REINSTALL = 0;
    private static final int UPGRADE = 1;
    private static final int DOWNGRADE = 2;

    /**
     * Outcome of one install call; updated is set only on the success path, when an app with the
     * same GUID was already installed.
     */
    public static final class InstallResult {

        private boolean fSuccess = false;
        private boolean fUpdated = false;
        private String fResultMessage;
        private Exception fFailureException;

        InstallResult(boolean succeeded, @Nullable String message) {
            fSuccess = succeeded;
            fUpdated = false;
            fResultMessage = message;
            fFailureException = null;
        }

        InstallResult(boolean succeeded, boolean updated, @Nullable String message) {
            fSuccess = succeeded;
            fUpdated = updated;
            fResultMessage = message;
            fFailureException = null;
        }

        /**
         * A failure built from an exception takes that exception's localized message as its result
         * message and keeps the exception itself.
         */
        InstallResult(@NotNull Exception failureException) {
            fSuccess = false;
            fUpdated = false;
            fResultMessage = failureException.getLocalizedMessage();
            fFailureException = failureException;
        }

        public boolean getSucceeded() {
            return fSuccess;
        }

        public boolean getUpdated() { return fUpdated; }

        @Nullable
        public String getResultMessage() {
            return fResultMessage;
        }

        @Nullable
        public Exception getFailureException() {
            return fFailureException;
        }

        /**
         * Leaves every field at its default: not succeeded, not updated, no message and no
         * exception.
         */
        private InstallResult() {
        }
    }

    /**
     * Same as install(File), so no dialogs and no install or error notifications are shown.
     */
    public static InstallResult silentInstall(File appFile) {
        return install(appFile);
    }

    /**
     * The only entry point that passes silent as false, so the user confirms the install and sees
     * the success or error notification.
     */
    public static InstallResult javaInstall(File appFile) {
        return install(appFile, false);
    }

    /**
     * Passes silent as true, so nothing is shown to the user.
     */
    public static InstallResult install(File appFile) {
        return install(appFile, true);
    }

    /**
     * The old copy is uninstalled before the new folder exists, and tempAppDir stays null until
     * that folder is chosen, so a failure up to then deletes nothing while a later one deletes
     * only the new folder.
     */
    private static InstallResult install(File appFile, boolean silent) {
        File tempAppDir = null;
        try {
            LegacyPackagingApi packagingAPI = new LegacyPackagingApi();

            // Extract app metadata from file
            AppMetadata fileAppMetadata = packagingAPI.getAppMetadata(appFile);

            // Get installed app's metadata
            AppMetadata installedMetadata = MlappinstallUtil.getAppMetadataByGuid(fileAppMetadata.getGuid());

            // Created even when silent, but used only on the paths where silent is false.
            AppInstallNotifier notifier = new AppInstallNotifier();

            // Display install confirmation dialog
            if (!silent) {
                boolean confirmInstall;
                if (installedMetadata == null) {
                    confirmInstall = notifier.confirmInstall();
                } else {
                    String installedAppVersion = installedMetadata.getVersion();
                    String fileAppVersion = fileAppMetadata.getVersion();
                    // The installed version is passed first and the file's version second; the
                    // case returned chooses the dialog.
                    int install_case = compareVersions(installedAppVersion, fileAppVersion);
                    if (install_case == REINSTALL) {
                        confirmInstall = notifier.confirmReinstall(fileAppMetadata);
                    } else if (install_case == UPGRADE) {
                        confirmInstall = notifier.confirmUpgrade(fileAppMetadata, installedAppVersion);
                    } else {
                        confirmInstall = notifier.confirmDowngrade(fileAppMetadata, installedAppVersion);
                    }
                }
                // Once confirmed, missing required products are warned about before anything changes.
                if (confirmInstall) {
                    ProductDependency[] missingProducts = getMissingProductDependencies(fileAppMetadata.getRequiredProducts());
                    // The dependency warning appears only when a product is missing, and its
                    // answer replaces the earlier confirmation.
                    confirmInstall = missingProducts.length == 0 || notifier.showDependencyWarning(fileAppMetadata, missingProducts);
                }
                if (!confirmInstall) {
                    // A cancel at either dialog returns a failed result naming the package path
                    // before anything on disk changes.
                    return new InstallResult(false, ResourceKey.INSTALL_ERROR_CANCELED.getString(appFile.getAbsolutePath()));
                }
            }

            // Uninstall existing install if it exists
            if (null != installedMetadata) {
                // uninstall returns false only when its lookup or the add-on uninstall throws; an
                // app that disappeared in the meantime counts as removed.
                if (!AppUninstaller.uninstall(installedMetadata.getGuid())) {
                    return new InstallResult(false, ResourceKey.INSTALL_ERROR_UNINSTALL_FAILED.getString(
                            installedMetadata.getVersion(),
                            installedMetadata.getName(),
                            appFile.getAbsolutePath()));
                }
            }

            // Create the app directory in the app installation folder
            File appDir = getAppDir(fileAppMetadata.getName());
            // Recorded here so the catch block can delete a half-built folder; exceptions thrown
            // before this point leave it null.
            tempAppDir = appDir;
            InstallationFolderView installFolderView = InstallationFolderViewFactory.getDefaultView(appDir.toPath());
            Path appCodeDir = installFolderView.getCodeFolder();
            if (!Files.exists(appCodeDir)) {
                // getAppDir only returns a folder that does not exist yet, so the missing parents
                // are created along with the code folder.
                Files.createDirectories(appCodeDir);
            }

            // Create the metadata folder that would be eventually populated by the installer.
            Path appMetadataDir = installFolderView.getMetadataFolder();
            if (!Files.exists(appMetadataDir)) {
                Files.createDirectories(appMetadataDir);
            }

            // Extract all files from the MLAPPINSTALL to the app code directory
            packagingAPI.extractAppCode(appFile, appCodeDir.toFile());

            // Create a wrapper file
            File appWrapperFile = new File(appCodeDir.toFile(), MlappinstallUtil.generateWrapperName(appDir.getName()) + ".m");
            if (!generateWrapperFile(appWrapperFile, fileAppMetadata.getEntryPoint(), appDir.getName())) {
                // A failed wrapper write removes the whole new folder, extracted code included,
                // before the wrapper path is reported.
                abortInstallation(tempAppDir.toPath());
                return new InstallResult(false, ResourceKey.INSTALL_ERROR_WRAPPER_FAILED.getString(appWrapperFile.getAbsolutePath(), fileAppMetadata.getName(), appFile.getAbsolutePath()));
            }

            // Serialize the metadata to the appmetadata folder.
            if (!AppMetadataUtils.appMetadataToMetadataFolder(appDir, fileAppMetadata)) {
                // A metadata write failure rolls back the new folder in the same way; the previous
                // version has already been uninstalled by now.
                abortInstallation(tempAppDir.toPath());
                return new InstallResult(false, ResourceKey.INSTALL_ERROR_METADATA_FAILED.getString(appMetadataDir.toAbsolutePath(), fileAppMetadata.getName()));
            }

            // The installed app as read back from its app folder, as every later listing reads it.
            InstalledAppMetadataImpl newAppMetadata = new InstalledAppMetadataImpl(appDir);

            if (!silent) {
                notifier.showInstallNotification(fileAppMetadata);
            }

            // Registers the new folder with the add-on framework; if this throws, the catch block
            // deletes the folder even though its metadata was written.
            AppManagerUtils.notifyInstalled(InstalledAddOnConverter.convertAppMetadataToInstalledApp(newAppMetadata), appDir.toPath());

            // updated is true exactly when an app with this GUID existed before, whatever the
            // version comparison said.
            return new InstallResult(true, null != installedMetadata, null);

        } catch (Exception e) {
            // An unexpected exception still yields a result: an error dialog only when not silent,
            // the exception logged, the new folder removed if one was chosen, and the exception
            // kept in the result.
            if (!silent) {
                AppInstallNotifier notifier = new AppInstallNotifier();
                notifier.showErrorNotification(e.getLocalizedMessage());
            }

            Log.logException(e);

            if (null != tempAppDir) {
                abortInstallation(tempAppDir.toPath());
            }

            return new InstallResult(e);
        }
    }

    /**
     * Returns a folder that does not exist yet: the cleaned name, or if that is taken, the first
     * free of "name - 1", "name - 2" and so on; with MyApp and MyApp - 1 present it returns MyApp
     * - 2.
     */
    private static File getAppDir(String name) throws Exception {
        int i = 1;
        File appsDir = MlappinstallUtil.getAppInstallationFolder();
        File appDir;
        name = getAppPathName(name);
        appDir = new File(appsDir, name);
        if (!appDir.exists()) {
            return appDir;
        }

        do {
            appDir = new File(appsDir, MessageFormat.format("{0} - {1}", name, i++));
        } while (appDir.exists());

        return appDir;
    }

    private static String getAppPathName(String name) {
        final String[] EXPRESSIONS = new String[]{"private"};
        // The pattern strips every character outside letters, digits and underscore, so "My App-2"
        // becomes "MyApp2"; the result is then capped at 63 characters.
        String appName = name.replaceAll("[^a-zA-Z0-9_]*", "");
        if (appName.length() > 63) {
            appName = appName.substring(0, 63);
        }

        for (String keyword : EXPRESSIONS) {
            // If it matches any of the keywords, append "app" to the name
            if (keyword.equalsIgnoreCase(appName)) {
                appName += "app";
                break;
            }
        }
        return appName;
    }

    /**
     * Copies the template line by line into wrapperFile, putting the wrapper name built from
     * installPath in place of #appClass, a slash plus installPath in place of #appPath, and
     * entryPoint in place of #appMain; returns false on any read or write failure.
     */
    private static boolean generateWrapperFile(File wrapperFile, String entryPoint, String installPath) {
        File templateMFile = new File(Matlab.matlabRoot()).toPath()
                .resolve("toolbox")
                .resolve("matlab")
                .resolve("apps")
                .resolve("+appinstall")
                .resolve("+internal")
                .resolve("@appinstaller")
                .resolve("appcls.template").toFile();
        try (BufferedReader reader = new BufferedReader(new FileReader(templateMFile))) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(wrapperFile)))) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    line = line.replace("#appClass", MlappinstallUtil.generateWrapperName(installPath));
                    line = line.replace("#appPath", "/" + installPath);
                    // #appMain is replaced last, so placeholder text inside the entry point is not
                    // substituted again.
                    line = line.replace("#appMain", entryPoint);
                    writer.write(line);
                    // newLine writes the platform line separator, and both streams use the
                    // platform default charset.
                    writer.newLine();
                }
            }
        } catch (IOException e) {
            // The failure is only printed here; the caller deletes the app folder and reports the
            // wrapper path.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Required products that no installed product has by number. Numbers of 0 or less are ignored,
     * and nothing is missing when no installed product can be found.
     */
    private static ProductDependency[] getMissingProductDependencies(ProductDependency[] requiredProducts) {
        Collection<ProductDependency> missingProducts = new ArrayList<ProductDependency>();
        Collection<InstalledProduct> installedProducts = InstalledProductFactory.getInstalledProducts(Matlab.matlabRoot());
        if (!installedProducts.isEmpty()) {
            for (ProductDependency product : requiredProducts) {
                // Matching is by product number alone, and each required product scans the whole
                // installed list.
                if (product.getNumber() > 0 && installedProducts.stream().noneMatch(p -> p.getNumber() == product.getNumber())) {
                    missingProducts.add(product);
                }
            }
        }
        return missingProducts.toArray(new ProductDependency[0]);
    }

    private static int compareVersions(String version1, String version2) {
        int compare_result = VersionComparator.compare(version1, version2);

        switch (compare_result) {
            case 1:
                return UPGRADE;
            case 0:
                return REINSTALL;
            case -1:
                return DOWNGRADE;
            // Any comparison result other than 1, 0 or -1 is treated as a reinstall.
            default:
                return REINSTALL;
        }
    }

    /**
     * Deletes the folder and everything in it; a deletion error is logged and swallowed so the
     * caller still returns its own failure result.
     */
    private static void abortInstallation(Path tempAppDir) {
        try {
            if (null != tempAppDir && Files.exists(tempAppDir)) {
                FileUtils.forceDelete(tempAppDir.toFile());
            }
        } catch (IOException e) {
            Log.logException(e);
        }
    }
}
