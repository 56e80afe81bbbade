/*
 * Callbacks through which install logic asks the user to confirm, warns about missing products,
 * shows results and hands over exceptions; confirm methods return whether the user agreed, and
 * versionInstalled is the installed copy's version.
 */
package com.mathworks.appmanagement;

interface AppManagementView {
    void handleInstallException(Throwable exception);

    void handleUninstallException(Throwable e);

    boolean showDependencyWarning(AppMetadata appMetadata, ProductDependency[] products);

    void showInstallNotification(AppMetadata appMetadata);

    void showUpgradeNotification(AppMetadata appMetadata);

    void showDowngradeNotification(AppMetadata appMetadata);

    boolean confirmInstall();

    boolean confirmUpgrade(AppMetadata appMetadata, String versionInstalled);

    boolean confirmDowngrade(AppMetadata appMetadata, String versionInstalled);

    boolean confirmReinstall(AppMetadata appMetadata);
}
