package com.mathworks.appmanagement;

import com.mathworks.addon_service_management_api.AddonServiceProvider;
import com.mathworks.addons_common.AddonCustomMetadata;
import com.mathworks.appmanagement.model.InstalledAppMetadata;

import org.jetbrains.annotations.NotNull;

/**
 * Enables a gallery add-on with a mlappinstall file to be registered to the My Apps tab of the MATLAB desktop Apps
 * gallery. Unregistering is also supported. 
 */
public final class AppGalleryServiceProvider implements AddonServiceProvider<String> {
    /**
     * This is the builder's shared gallery factory, captured once when the provider is constructed.
     */
    private final UserAppToolSetFactory userAppToolSetFactory;
    private static final String APP_IDENTIFIER = "appIdentifier";

    public AppGalleryServiceProvider() {
      userAppToolSetFactory = AppManagementApiBuilder.getUserAppToolSetFactory();
    }
    
    /**
     * Adds the app identified by the metadata to the Apps gallery.
     *
     * @param metadata The metadata specific to this service.
     *
     */
    public void register(@NotNull AddonCustomMetadata<String> metadata) {
        try {
            // Only element 0 of the value, the app GUID, is used. An empty array throws, which is
            // printed and otherwise ignored.
            InstalledAppMetadata appMetadata = retrieveAppMetadata(metadata.getValue()[0]);
            userAppToolSetFactory.addToToolSet(appMetadata);
        } catch(Exception ex) {
          ex.printStackTrace();
        }
    }


    /**
     * Removes the app identified by the metadata from the Apps gallery. A missing app is ignored.
     *
     * @param metadata The metadata specific to this plugin service.
     */
    public void unregister(@NotNull AddonCustomMetadata<String> metadata) {
        try {
            // MissingAppException from either the lookup or the removal is dropped without a
            // trace. Other failures are printed.
            InstalledAppMetadata appMetadata = retrieveAppMetadata(metadata.getValue()[0]);
            userAppToolSetFactory.removeAppSpecifiedByGuid(appMetadata.getGuid());
        } catch (MissingAppException e) {
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
    }

    /** Provides the name of the metadata field that is supported by this service. */
    @NotNull
    public String applicableMetadataAttribute() {
        return APP_IDENTIFIER;
    }

    private InstalledAppMetadata retrieveAppMetadata(String appIdentifier) throws Exception {
       // The GUID resolves to the installed app's metadata; an unknown GUID is a missing app.
       InstalledAppMetadata appMetadata = MlappinstallUtil.getAppMetadataByGuid(appIdentifier);
       if (appMetadata == null) {
           throw new MissingAppException(appIdentifier);
       }
       return appMetadata;
    }
}
