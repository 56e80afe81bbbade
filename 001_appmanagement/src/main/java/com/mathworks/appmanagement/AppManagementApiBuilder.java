/*
 * Lazily creates, and keeps for the life of the JVM, one `AppManagementApi`, one
 * `UserAppToolSetFactory` and one `TSToolSet`. The factory is built on that same toolset, so apps
 * added through it appear in the toolset the API returns. The API delegates listing to
 * `MlappinstallUtil`, filters apps through `InstalledAddOnsCache` and installs through
 * `AppInstaller`.
 */
package com.mathworks.appmanagement;

import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.appmanagement.actions.AppInstaller;
import com.mathworks.appmanagement.model.InstalledAppMetadata;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.util.Log;

import java.io.File;

public final class AppManagementApiBuilder
{
    /**
     * Each static field is null until its getter first runs, then reused on every later call.
     */
    private static AppManagementApi appManagementApi = null;
    private static UserAppToolSetFactory userAppToolSetFactory = null;
    private static TSToolSet toolSet = null;

    public static AppManagementApi getAppManagementApi() {
        if ( appManagementApi == null ) {
            appManagementApi = new AppManagementApi() {
                @Override
                public TSToolSet getToolSet() {
                    return AppManagementApiBuilder.getToolSet();
                }

                @Override
                public void loadInstalledApps() {
                    try {
                        for(InstalledAppMetadata metadata:MlappinstallUtil.getInstalledApps()) {
                            // Only apps whose GUID has an enabled version in the add-ons cache are
                            // added; disabled installs are skipped.
                            if ( InstalledAddOnsCache.getInstance().hasEnabledVersion(metadata.getGuid()) ) {
                                AppManagementApiBuilder.getUserAppToolSetFactory().addToToolSet(metadata);
                            }
                        }
                    } catch (Exception e) {
                        // One exception stops the loop, so apps after the failing one are not
                        // added.
                        Log.logException(e);
                    }
                }

                @Override
                public void installAsynchronously(String parameter) {
                    // The parameter is treated as a file path and handed straight to
                    // `javaInstall`.
                    AppInstaller.javaInstall(new File(parameter));
                }
            };
        }

        // hand back what we have
        return appManagementApi;
    }

    public static class AppAPILegacyNonsense {
        public File getMyAppsLocation() throws Exception {
            return MlappinstallUtil.getAppInstallationFolder();
        }
    }

    /**
     * The argument is ignored, and a new instance is returned on each call.
     */
    public static AppAPILegacyNonsense getAppManagementApiCustomView(AppManagementViewSilent nonsense) {
        return new AppAPILegacyNonsense();
    }

    public static UserAppToolSetFactory getUserAppToolSetFactory() {
        if ( userAppToolSetFactory == null ) {
            // we'll allow it to live for the duration of the JVM run.
            userAppToolSetFactory = new UserAppToolSetFactory(getToolSet());
        }

        return userAppToolSetFactory;
    }

    private static TSToolSet getToolSet() {
        if ( toolSet == null ) {
            // The id "user_apps_toolset" is the same id that `AppMetadataUtils` uses when it
            // writes registration files.
            TSToolSetContents tsContents = new TSToolSetContents("user_apps_toolset");
            toolSet = new TSToolSet(tsContents);
        }

        return toolSet;
    }
}
