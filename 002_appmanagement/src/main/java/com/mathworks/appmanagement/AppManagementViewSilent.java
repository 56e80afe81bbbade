package com.mathworks.appmanagement;

/**
 * Silent implementation of the <tt>AppManagementView</tt> interface. It does not report
 * exceptions or results (beyond basic flags to indicate to the caller whether the app just
 * installed/upgraded was an install or an upgrade) and automatically confirms all user actions.
 */
public final class AppManagementViewSilent implements AppManagementView {

    /**
     * Holds the most recent install or uninstall failure. A later failure overwrites an earlier
     * one.
     */
    private Throwable fError = null;
    /**
     * The flags are only ever set to true, so an instance reports the combined history of every
     * operation it has seen.
     */
    private boolean fDidInstall = false;
    private boolean fDidUpgrade = false;
    private String errorMessage;

    public final Throwable getError() {
        return fError;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final boolean wasInstall() {
        return fDidInstall;
    }

    public final boolean wasUpgrade() {
        return fDidUpgrade;
    }

    @Override
    public final void handleInstallException(final Throwable t) {
        fError = t;
    }

    @Override
    public final void handleUninstallException(final Throwable t) {
        fError = t;
    }

    /**
     * Always true, so the install goes ahead even when required products are missing.
     */
    @Override
    public final boolean showDependencyWarning(final AppMetadata metaData,
                                               final ProductDependency[] missingDependencies) {
        return true;
    }

    @Override
    public final void showInstallNotification(final AppMetadata metaData) {
        fDidInstall = true;
    }

    @Override
    public final void showUpgradeNotification(final AppMetadata metaData) {
        fDidUpgrade = true;
    }

    @Override
    public final void showDowngradeNotification(final AppMetadata metaData) {
        // Downgrades are not recorded.
    }

    /**
     * Every confirmation returns true, so install, upgrade, downgrade and reinstall run without
     * prompting.
     */
    @Override
    public final boolean confirmInstall() {
        return true;
    }

    @Override
    public final boolean confirmUpgrade(final AppMetadata newApp, final String installedVersion) {
        return true;
    }

    @Override
    public final boolean confirmDowngrade(final AppMetadata newApp, final String installedVersion) {
        return true;
    }

    @Override
    public final boolean confirmReinstall(final AppMetadata existingApp) {
        return true;
    }
}
