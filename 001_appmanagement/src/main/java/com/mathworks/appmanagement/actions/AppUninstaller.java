/*
 * Uninstalls the app with the given GUID through the add-on framework, passing the GUID and
 * version from its installed metadata.
 */
package com.mathworks.appmanagement.actions;

import com.mathworks.addons_common.notificationframework.AddonManagement;
import com.mathworks.appmanagement.MlappinstallUtil;
import com.mathworks.appmanagement.model.InstalledAppMetadata;

/**
 * Contains all functionality around uninstalling apps.
 */
public class AppUninstaller {

    public static boolean uninstall(String guid) {
        try {
            InstalledAppMetadata metadata = MlappinstallUtil.getAppMetadataByGuid(guid);
            if (metadata != null) {
                AddonManagement.uninstall(metadata.getGuid(), metadata.getVersion());
            }
            // True also when no app has that GUID; false only when a step throws.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
