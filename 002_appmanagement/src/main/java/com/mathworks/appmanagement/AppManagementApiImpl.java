/*
 * Installs, uninstalls, lists and runs user apps packaged as .mlappinstall files kept under the
 * Apps subfolder of the add-on installation folder. Installed apps are not cached: each lookup
 * walks that folder, pairs every installer with a code folder, and finds apps by guid through
 * InstalledAppsVisitor. An install copies the installer to a temp folder and picks an install type
 * by comparing versions with any installed copy. It then asks the view to confirm, removes the old
 * copy, extracts into a fresh folder, and updates the gallery and add-on listeners. PackagingApi
 * does the packaging work, DesktopApi and UserAppToolSetFactory hold the gallery, and
 * AppManagementView handles all user interaction.
 */
package com.mathworks.appmanagement;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.AddonEnabledStateUtil;
import com.mathworks.addons_common.util.FolderNameUtils;
import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.addons_import_api.InstallCompletionStatus;
import com.mathworks.appmanagement.addons.AppManagerUtils;
import com.mathworks.appmanagement.addons.InstalledAddOnConverter;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.InstalledProductFactory;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.util.Log;
import com.mathworks.widgets.desk.Desktop;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

final class AppManagementApiImpl implements AppManagementApi {
    
    private static final String RESOURCE_FILE = "com.mathworks.appmanagement.resources.RES_Appmanagement"; //$NON-NLS-1$
    private static final String APPS = "Apps"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESOURCE_FILE);

    /**
     * Order matters: getAppInstallType returns the first type whose isType is true, and
     * DefaultAppInstallType accepts every app, so it must stay last to catch installs that match
     * no installed copy.
     */
    private final AppInstallType[] appInstallTypes = {
        new UpgradeAppInstallType(), new DowngradeAppInstallType(), new ReinstallInstallType(), new DefaultAppInstallType()
    };

    private final PackagingApi packagingApi;
    private final DesktopApi desktopApi;
    private final AppManagementView appManagementView;
    private final UserAppToolSetFactory userAppToolSetFactory;
    private final TSToolSet toolSet;
    private final ExecutorService appManagementExecutorService;

    /**
     * Constructor for {@link com.mathworks.appmanagement.AppManagementApi}
     */
    AppManagementApiImpl(PackagingApi packagingApi,
                         DesktopApi desktopApi,
                         AppManagementView appManagementView,
                         UserAppToolSetFactory userAppToolSetFactory,
                         TSToolSet toolSet,
                         ExecutorService appManagementExecutorService) {
        this.packagingApi = packagingApi;
        this.desktopApi = desktopApi;
        this.appManagementView = appManagementView;
        this.userAppToolSetFactory = userAppToolSetFactory;
        this.toolSet = toolSet;
        this.appManagementExecutorService = appManagementExecutorService;
    }

    /**
     * Loads already installed apps
     */
    @Override
    public void loadInstalledApps() {
        // Only enabled apps are added to the gallery; any failure is logged and not rethrown, so
        // callers such as updateGallery carry on without the gallery entries.
        try {
            userAppToolSetFactory.addApps(this, getEnabledApps());
        } catch (Exception e) {
            Log.logException(e);
        }
    }


    /**
     * Runs the full install on the executor thread; install failures are already passed to the
     * view inside installAndReturnCompletionStatus, so this catch prints only what escapes that
     * path.
     */
    @Override
    public final void installAsynchronously(final String appInstallerFilePath) {
        appManagementExecutorService.submit(new Runnable() {
            @Override
            @SuppressWarnings("PMD")
            public void run() {
                try {
                    install(appInstallerFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Discards the completion status; use installAndReturnCompletionStatus when the caller must
     * know whether the app was installed.
     */
    @Override
    public final void install(String appInstallerFilePath) {
        installAndReturnCompletionStatus(appInstallerFilePath);
    }

    /**
     * Returns SUCCESS only when the user confirms, the dependencies are accepted and extraction
     * completes; a declined prompt returns FAILURE, and any Throwable goes to the view's
     * handleInstallException before FAILURE is returned.
     */
    @Override
    public final InstallCompletionStatus installAndReturnCompletionStatus(String appInstallerFilePath) {
        // Declared outside the try so the finally block can remove the temporary copy whatever
        // happens.
        File target = null;
        try {
            // Working on a copy in a new temp folder leaves the user's installer untouched and
            // lets the finally block delete the whole folder.
            target = copyMlappinstallFileToTempDirectory(appInstallerFilePath);
            final AppMetadata appMetadata = getAppMetadata(target);
            final AppInstallType appInstallType = getAppInstallType(appMetadata);

            // checkProductDependencies runs only after the user confirms, so a declined install
            // never shows the dependency warning; both checks must pass before anything is
            // removed.
            if (appInstallType.confirm(appMetadata) && checkProductDependencies(appMetadata)) {
                // Removes any installed app with the same guid first, so upgrade, downgrade and
                // reinstall replace it; uninstall returns silently when no such app exists.
                uninstall(appMetadata.getGuid());
                final Path codeDirectory = install(target, appMetadata);
                // The type-specific notification appears only when a gallery path configuration
                // exists; the add-on notification below is sent either way.
                if(UserAppToolSetFactory.getAppGalleryPathConfiguration()!= null) {
                    appInstallType.notification(appMetadata);
                }
                // Metadata is read back from the installer expected in the new app's metadata
                // folder under the temp copy's file name, so the reported add-on points at the
                // installed location.
                File mlappinstallLocation = FolderNameUtils.getMetadataFolderFor(codeDirectory).resolve(target.getName()).toFile();
                File codeDirectoryLocation = FolderNameUtils.getCodeFolderFor(codeDirectory).toFile();
                InstalledAddon addon = InstalledAddOnConverter.convertAppMetadataToInstalledApp(new InstalledAppMetadataImpl(getAppMetadata(mlappinstallLocation).getInfoMap(), codeDirectoryLocation));
                AppManagerUtils.notifyInstalled(addon);
                return InstallCompletionStatus.SUCCESS;
            }

            return InstallCompletionStatus.FAILURE;
        } catch (Throwable e) {
            appManagementView.handleInstallException(e);
        } finally {
            if (target != null) {
                // Deletes the temp folder made by copyMlappinstallFileToTempDirectory, not just
                // the copied file.
                FileUtils.deleteQuietly(target.getParentFile());
            }
        }

        return InstallCompletionStatus.FAILURE;
    }

    /**
     * For /downloads/MyApp.mlappinstall, creates a temp folder whose name starts with MyApp and
     * copies the file into it under the same name; Files.copy throws if the source does not exist.
     */
    private File copyMlappinstallFileToTempDirectory(String appInstallerFilePath) throws IOException {
        final Path source = Paths.get(appInstallerFilePath);
        final String fileName = FilenameUtils.getName(appInstallerFilePath);
        final Path tempPath = Files.createTempDirectory(FilenameUtils.getBaseName(fileName));
        final Path target = tempPath.resolve(fileName);
        Files.copy(source, target);
        return target.toFile();
    }

    @Override
    public final void uninstallAsynchronously(final String guid) {
        appManagementExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                uninstall(guid);
            }
        });
    }

    /**
     * Resolves the installer and code folder by guid; an unknown guid is a no-op, while any other
     * failure is logged and rethrown as IllegalStateException, which the install flow reports
     * through its own catch.
     */
    @Override
    public final void uninstall(String guid) {
        try {
            final File mlappinstall = getAppFileByGuid(guid);
            final AppMetadata appMetadata = getAppMetadata(mlappinstall);
            uninstallUsingPackagingApi(mlappinstall, getCodeFolderForInstalledApp(guid), appMetadata);
        } catch (MissingAppException e) {
            // No installed app has this guid, so there is nothing to remove.
        } catch (Exception e) {
            Log.logException(e);
            throw new IllegalStateException(e);
        }
    }

    private void uninstallUsingPackagingApi(final File mlappinstall, final File codeFolder, AppMetadata appMetadata) {
        // The add-on record comes from the passed metadata, not from disk, so the same record can
        // be sent in either branch below after the files are gone.
        InstalledAddon addon = InstalledAddOnConverter.convertAppMetadataToInstalledApp(new InstalledAppMetadataImpl(appMetadata.getInfoMap(), codeFolder));        
        try {
            packagingApi.uninstall(mlappinstall, codeFolder);
            updateAppsGalleryAndAddOns(appMetadata, addon);
        } catch (Exception e) {
            final Desktop desktop = MatlabDesktopServices.getDesktop();
            // The app folder is the parent of the code folder, and it is the path shown to the
            // user in both dialogs.
            final String appFolderPath = codeFolder.getParentFile().getAbsolutePath();
            // If the installer survived, removal counts as failed and the gallery is left as is;
            // if it is gone, the app counts as removed despite the exception, so the gallery and
            // add-on listeners are still updated.
            if (mlappinstall.exists()) {
                AppManagementDialogUtil.showErrorDialog(
                        RESOURCE_BUNDLE.getString("uninstall.errordialog.title"),
                        MessageFormat.format(RESOURCE_BUNDLE.getString("uninstall.exception.error"), appFolderPath),
                        desktop.getMainFrame());

            } else {
                AppManagementDialogUtil.showInformationDialog(
                        RESOURCE_BUNDLE.getString("uninstall.informationdialog.title"),
                        MessageFormat.format(RESOURCE_BUNDLE.getString("uninstall.exception.info"), appFolderPath),
                        desktop.getMainFrame());
                updateAppsGalleryAndAddOns(appMetadata, addon);
            }
        }
    }
    
    private void updateAppsGalleryAndAddOns(AppMetadata appMetadata, InstalledAddon addon) {
        removeAppFromAppsGallery(appMetadata);
        AppManagerUtils.notifyUninstalled(addon);
    }


    /**
     * Removes the app from the My Apps gallery
     */
    void removeAppFromAppsGallery(AppMetadata appMetadata) {
        try {
            desktopApi.removeItem(appMetadata);
        } catch (InvocationTargetException | InterruptedException e) {
            Log.logException(e);
        }
    }


    /**
     * Adds the app to MY Apps gallery
     */
    void addAppToAppsGallery(AppMetadata appMetadata) {
        try {
            userAppToolSetFactory.addApp(this, appMetadata);
        } catch (Exception e) {
            Log.logException(e);
        }
    }


    /**
     * Returns the list of Installed Apps that are enabled
     *
     * @return Array of {@link InstalledAppMetadata}
     */
    InstalledAppMetadata[] getEnabledApps() throws Exception {
        // Keeps the order from getInstalledApps and drops apps whose guid AddonEnabledStateUtil
        // reports as disabled; the array is empty when none are enabled.
        final List<InstalledAppMetadata> enabledApps = new ArrayList<InstalledAppMetadata>();
        for (InstalledAppMetadata installedAppMetadata : getInstalledApps()) {
            if (AddonEnabledStateUtil.isEnabled(installedAppMetadata.getGuid())) {
                enabledApps.add(installedAppMetadata);
            }
        }
        return enabledApps.toArray(new InstalledAppMetadata[enabledApps.size()]);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void run(String guid) throws Exception {

        // The entry point named in the app's metadata runs relative to the app folder, the parent
        // of the code folder; both lookups rescan the Apps folder and throw MissingAppException
        // for an unknown guid.
        File mlappinstall = getAppFileByGuid(guid);
        File codeDirPath = getCodeFolderForInstalledApp(guid).getParentFile();
        String fileName = getAppMetadata(mlappinstall).getEntryPoint();
        packagingApi.run(fileName, codeDirPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppMetadata getAppMetadata(String mlappinstallFileLocation) {
        return getAppMetadata(new File(mlappinstallFileLocation));
    }

    @Override
    public TSToolSet getToolSet() {
        return toolSet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateGallery() throws Exception {

        // Clearing first means that afterwards the gallery holds only apps reloaded from disk, so
        // removed or disabled apps drop out.
        desktopApi.clearMyAppsGallery();

        loadInstalledApps();

    }

    @Override
    public InstalledAppMetadata[] getInstalledApps() throws Exception {
        // Apps come back in HashMap iteration order, not sorted; an installer whose metadata
        // cannot be read is reported in the Command Window and skipped instead of failing the
        // whole list.
        final Collection<InstalledAppMetadata> installedApps = new ArrayList<InstalledAppMetadata>();
        final Map<File, File> apps = getInstalledAppsMap();
        for (File mlappinstallFile : apps.keySet()) {
            try {
                File codeFolder = apps.get(mlappinstallFile);
                installedApps.add(new InstalledAppMetadataImpl(getAppMetadata(mlappinstallFile).getInfoMap(), codeFolder));
            } catch (Exception e) {
                final String fileName = mlappinstallFile.getName();
                // Builds a readable name from the file name, e.g. My_Cool_App.mlappinstall gives
                // My Cool App.
                final String appName = fileName.substring(0, fileName.lastIndexOf('.')).replace("_", " "); //$NON-NLS-1$ //$NON-NLS-2$
                final String folderPath = mlappinstallFile.getParent();
                desktopApi.logToCommandWindow(ResourceKey.LOAD_APPS_ERROR.getString(appName, folderPath));
            }
        }

        return installedApps.toArray(new InstalledAppMetadata[installedApps.size()]);
    }

    /**
     * Installs the app. This extracts the app into a new folder in the "My Apps" location and adds it to the gallery.
     *
     * @param mlappinstall - A File object pointing to the app installer
     * @return Path of the directory associated with the installed app instance
     */
    private Path install(File mlappinstall, AppMetadata appMetadata) throws Exception {
        // getAppDir returns a folder name not yet present, so extraction does not write into
        // another app's folder; the gallery entry is added only after extract returns without
        // error.
        final File appLocation = getAppDir(appMetadata);
        packagingApi.extract(mlappinstall, appLocation);
        desktopApi.addItem(this, appMetadata);
        // When the installation-folder setting is empty, the default folder is stored in it.
        ifInstallationFolderIsUndefinedThenSetItToTheDefault();
        return appLocation.toPath();
    }

    /**
     * Compares the incoming version with the installed copy of the same guid and tests the sign
     * with comparison; with no installed copy, MissingAppException gives false, so a first install
     * matches only DefaultAppInstallType. An installed copy of the same version gives 0, which
     * EqualToZero accepts, selecting reinstall.
     */
    private boolean compare(AppMetadata appMetadata, Comparison comparison) throws Exception {
        try {
            return comparison.compare(new InstalledAppsVisitor<Integer>(new AppVisitor<Integer>() {
                @Override
                public Integer visit(File mlappinstall) {
                    return VersionUtils.compareVersionNumbers(appMetadata.getVersion(), getAppMetadata(mlappinstall).getVersion());
                }
            }).visit(appMetadata.getGuid()));
        } catch (MissingAppException e) {
            return false;
        }
    }

    /**
     * Returns the installed copy's version for the upgrade and downgrade prompts; it is reached
     * only after compare has found that copy.
     */
    private String getVersionMovingFrom(String guid) throws Exception {
        return new InstalledAppsVisitor<String>(new AppVisitor<String>() {
            @Override
            public String visit(File mlappinstall) {
                return getAppMetadata(mlappinstall).getVersion();
            }
        }).visit(guid);
    }

    /**
     * @return the code folder associated with an installed app matching the given guid
     * @param guid identifying an app
     */
    @Override
    public File getCodeFolderForInstalledApp(String guid) throws Exception {
        // The map is built once here and read by the visitor, which still rescans the folder
        // itself to find the guid.
        final Map<File, File> appFolders = getInstalledAppsMap();
        return new InstalledAppsVisitor<File>(new AppVisitor<File>() {
            @Override
            public File visit(File file) {
                return appFolders.get(file);
            }
        }).visit(guid);
    }

    /**
     * @return the mlappinstall file associated with an installed app matching the given guid
     * @param guid identifying an app
     */
    File getAppFileByGuid(String guid) throws Exception {
        return new InstalledAppsVisitor<File>(new AppVisitor<File>() {
            @Override
            public File visit(File file) {
                return file;
            }
        }).visit(guid);
    }

    /**
     * Wraps any PackagingApi failure in AppMetadataException carrying the installer's absolute
     * path; since no throws clause is declared, callers receive it unchecked.
     */
    AppMetadata getAppMetadata(File mlappinstall) {
        try {
            return packagingApi.getAppMetadata(mlappinstall);
        } catch (Exception e) {
            throw new AppMetadataException(mlappinstall.getAbsolutePath(), e);
        }
    }

    /**
     * Finds a new, unique location for the app.
     *
     * @return The location named after the app path name, or [app path name] - [Index]
     *         (if the folder already exists) inside MyApps location.
     */
    @Override
    public File getAppDir(AppMetadata appMetadata) throws Exception {

        return getAppDir(appMetadata.getName());
    }

    /**
     * Finds a new, unique location for the app.
     *
     * @param appName - The name of the app.
     * @return The location named after the app path name, or [app path name] - [Index]
     *         (if the folder already exists) inside MyApps location.
     */
    private File getAppDir(String appName) throws Exception {
        final File myAppsDir = getMyAppsLocation();

        // The folder is named after the path name from PackagingApi, not the raw app name.
        String appPathName = packagingApi.getAppPathName(appName);
        // Create app directory named after the app path name
        File appLocation = new File(myAppsDir, appPathName);

        // For path name MyApp: if MyApp exists, tries MyApp - 1, then MyApp - 2 and so on,
        // returning the first that does not exist; the folder itself is not created here.
        if (appLocation.exists()) {
            int index = 1;
            // Create app directory with convention [app path name] - [Index]
            appLocation = new File(myAppsDir, MessageFormat.format("{0} - {1}", appPathName, index++)); //$NON-NLS-1$
            while (appLocation.exists()) {
                appLocation = new File(myAppsDir, MessageFormat.format("{0} - {1}", appPathName, index++)); //$NON-NLS-1$
            }
        }

        return appLocation;

    }

    @Override
    public File getMyAppsLocation() throws Exception {
        final Path installationFolder = InstallationFolderUtils.getInstallationFolder();
        return installationFolder.resolve(APPS).toFile();
    }

    /**
     * @return Map from mlappinstall file location to the code folder of the corresponding installed app
     */
    Map<File, File> getInstalledAppsMap() throws Exception {
        final Map<File, File> apps = new HashMap<File, File>();
        final File myAppsDir = getMyAppsLocation();

        // An Apps folder that does not exist yet gives an empty map, so every guid lookup then
        // throws MissingAppException.
        if (myAppsDir.isDirectory()) {
            final AppFileVisitor appFileVisitor = new AppFileVisitor();

            Files.walkFileTree(myAppsDir.toPath(), appFileVisitor);

            for (Path mlappinstallFilePath : appFileVisitor.getMlappinstallFiles()) {
                final File mlappinstallFile = mlappinstallFilePath.toFile();
                final File codeFolder = getCodeDirPathFromMlappinstallFilePath(mlappinstallFilePath).toFile();
                apps.put(mlappinstallFile, codeFolder);
            }
        }

        return apps;
    }

    /**
     * Goes two levels up from the installer and appends code: A/B/app.mlappinstall maps to A/code,
     * so each installer is expected one folder below its app folder.
     */
    private Path getCodeDirPathFromMlappinstallFilePath(Path mlappinstallFilePath) {
        return mlappinstallFilePath.getParent().getParent().resolve("code");
    }


    /**
     * Returns true if no required product is missing, or if the user chooses to continue after
     * a warning about the missing products.
     */
    private boolean checkProductDependencies(final AppMetadata appMetadata) {
        final Collection<ProductDependency> missingProducts = getMissingProductDependencies(Arrays.asList(appMetadata.getRequiredProducts()));

        // The warning appears only when something is missing, and the user's answer then decides
        // whether the install goes on.
        return missingProducts.isEmpty()
               || appManagementView.showDependencyWarning(appMetadata, missingProducts.toArray(new ProductDependency[missingProducts.size()]));
    }


    /**
     * Finds required products that are missing from the set of installed products
     */
    private Collection<ProductDependency> getMissingProductDependencies(Collection<ProductDependency> requiredProducts) {
        Collection<ProductDependency> missingProducts = new ArrayList<ProductDependency>();
        Collection<InstalledProduct> installedProductInfo = InstalledProductFactory.getInstalledProducts(Matlab.matlabRoot());

        // When no installed products can be read, nothing is reported missing and the check
        // passes.
        if (!installedProductInfo.isEmpty()) {
            for (ProductDependency product : requiredProducts) {
                // Dependencies with a product number of zero or below are never checked; the
                // others are met when any installed product has the same number, whatever its
                // version.
                if (product.getNumber() > 0 && !productDependencyMet(product, installedProductInfo)) {
                    missingProducts.add(product);
                }
            }
        }

        return missingProducts;
    }

    /**
     * Checks for the availability of the specified product dependency.
     */
    private boolean productDependencyMet(final ProductDependency dependency,
                                         Collection<InstalledProduct> installedProductInfo) {
        for (InstalledProduct installed : installedProductInfo) {
            if (installed.getNumber() == dependency.getNumber()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the first match in appInstallTypes order; DefaultAppInstallType always matches, so
     * the null return is not reached with the array as defined.
     */
    private AppInstallType getAppInstallType(AppMetadata appMetadata) throws Exception {
        for (AppInstallType appInstallType : appInstallTypes) {
            if (appInstallType.isType(appMetadata)) {
                return appInstallType;
            }
        }
        return null;
    }

    private static void ifInstallationFolderIsUndefinedThenSetItToTheDefault() throws Exception {
        if (InstallationFolderUtils.isSettingEmpty()) {
            InstallationFolderUtils.setInstallationFolder(InstallationFolderUtils.getDefaultInstallationFolder());
        }
    }

    /**
     * Finds an installed app by guid and applies appVisitor to its installer file; each call
     * rescans the Apps folder, so the result reflects the disk at call time.
     */
    private class InstalledAppsVisitor<V> {
        private AppVisitor<V> appVisitor;

        InstalledAppsVisitor(AppVisitor<V> appVisitor) {
            this.appVisitor = appVisitor;
        }

        V visit(String guid) throws Exception {
            for (File mlappinstallFile : getInstalledAppsMap().keySet()) {
                try {
                    // Guids are compared without regard to case, and installers whose guid cannot
                    // be read are skipped.
                    if (guid.equalsIgnoreCase(packagingApi.getAppGuid(mlappinstallFile))) {
                        return appVisitor.visit(mlappinstallFile);
                    }
                } catch (Exception ignored) {
                    // Ignore unreadable installers and keep searching
                }
            }
            // Reached when no readable installer matches; uninstall and compare treat this as not
            // installed.
            throw new MissingAppException(guid);
        }
    }

    private interface AppVisitor<V> {
        V visit(File mlappinstall);
    }

    /**
     * Chosen when the incoming version is above the installed one; the prompt also shows the
     * version being replaced.
     */
    private class UpgradeAppInstallType implements AppInstallType {
        @Override
        public boolean confirm(AppMetadata appMetadata) throws Exception {
            return appManagementView.confirmUpgrade(appMetadata, getVersionMovingFrom(appMetadata.getGuid()));
        }

        @Override
        public void notification(AppMetadata appMetadata) {
            appManagementView.showUpgradeNotification(appMetadata);
        }

        @Override
        public boolean isType(AppMetadata appMetadata) throws Exception {
            return compare(appMetadata, new GreaterThanZero());
        }
    }

    /**
     * Chosen when the incoming version is below the installed one; the prompt also shows the
     * version being replaced.
     */
    private class DowngradeAppInstallType implements AppInstallType {
        @Override
        public boolean confirm(AppMetadata appMetadata) throws Exception {
            return appManagementView.confirmDowngrade(appMetadata, getVersionMovingFrom(appMetadata.getGuid()));
        }

        @Override
        public void notification(AppMetadata appMetadata) {
            appManagementView.showDowngradeNotification(appMetadata);
        }

        @Override
        public boolean isType(AppMetadata appMetadata) throws Exception {
            return compare(appMetadata, new LessThanZero());
        }
    }

    /**
     * Fallback for apps with no installed copy; it matches every app, so it must stay last in
     * appInstallTypes.
     */
    private class DefaultAppInstallType implements AppInstallType {
        @Override
        public boolean confirm(AppMetadata appMetadata) throws Exception {
            return appManagementView.confirmInstall();
        }

        @Override
        public void notification(AppMetadata appMetadata) {
            appManagementView.showInstallNotification(appMetadata);
        }

        @Override
        public boolean isType(AppMetadata appMetadata) {
            return true;
        }
    }

    /**
     * Chosen when the incoming version equals the installed one; it shows the same notification as
     * a plain install.
     */
    private class ReinstallInstallType implements AppInstallType {
        @Override
        public boolean confirm(AppMetadata appMetadata) throws Exception {
            return appManagementView.confirmReinstall(appMetadata);
        }

        @Override
        public void notification(AppMetadata appMetadata) {
            appManagementView.showInstallNotification(appMetadata);
        }

        @Override
        public boolean isType(AppMetadata appMetadata) throws Exception {
            return compare(appMetadata, new EqualToZero());
        }
    }

    /**
     * confirm asks the user and returns whether to proceed, notification reports a finished
     * install, and isType decides whether the type applies to the incoming app.
     */
    private interface AppInstallType {
        boolean confirm(AppMetadata appMetadata) throws Exception;

        void notification(AppMetadata appMetadata);

        boolean isType(AppMetadata appMetadata) throws Exception;
    }

    private interface Comparison {
        boolean compare(int result);
    }

    private static class EqualToZero implements Comparison {
        public boolean compare(int result) {
            return result == 0;
        }
    }

    private static class GreaterThanZero implements Comparison {
        public boolean compare(int result) {
            return result > 0;
        }
    }

    private static class LessThanZero implements Comparison {
        public boolean compare(int result) {
            return result < 0;
        }
    }

}
