/*
 * Serves add-ons of type "app" for the add-on framework and gives each of them the same localized
 * display type from the RES_Appmanagement bundle, whatever the metadata path.
 */
package com.mathworks.appmanagement.addons;

import com.mathworks.addons_common.util.AddonMetadataResolver;

import java.nio.file.Path;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public class AppAddonMetadataResolver implements AddonMetadataResolver {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");

    @NotNull
    @Override
    public String getAddonTypeServiced() {
        return AppManagerUtils.ADDON_TYPE_APP;
    }

    @NotNull
    @Override
    public String deriveDisplayType(@NotNull Path metadataPath) {
        return RESOURCE_BUNDLE.getString("displaytype.app");
    }
}
