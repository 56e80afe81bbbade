/*
 * Holds one app's metadata and forwards each getter to it. The metadata is either fetched by guid
 * through the app management API or passed in directly.
 */
package com.mathworks.appmanagement;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppFileData {

    private static ImageIcon fImage = null;
    private AppMetadata fData;

    /**
     * Looks the metadata up once, at construction. Later getters never query the API again.
     */
    public AppFileData(String guid) {
        fData = AppManagementApiBuilder.getAppManagementApi().getAppMetadata(guid);
    }

    public AppFileData(AppMetadata data) {
        fData = data;
    }

    public String getName() {
        return fData.getName();
    }

    public ImageIcon getScreenShot() {
        return fData.getScreenShot();
    }

    public Icon getIcon() {
        return fData.getIcon();
    }

    public String getAuthorName() {
        return fData.getAuthorName();
    }

    public String getSummary() {
        return fData.getSummary();
    }

    public String getDescription() {
        return fData.getDescription();
    }

    public String getVersion() {
        return fData.getVersion();
    }

    public String[] getAppEntries() {
        return fData.getAppEntries();
    }

    public ProductDependency[] getRequiredProducts() {
        return fData.getRequiredProducts();
    }

    public String getGuid() {
        return fData.getGuid();
    }

}
