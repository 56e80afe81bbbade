package com.mathworks.appmanagement;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Wraps app metadata. Allows some pieces of the metadata to be accessed
 * easily.
 */
public class AppFileData
{
    private static ImageIcon fImage = null;
    
    private AppMetadata fData;
    
    /**
     * Reads the metadata through the app management API. Any exception from the API propagates to
     * the caller; AppFileDetails catches it.
     */
    public AppFileData(String approject) {
        // use API to read the app metadata
        AppManagementApi api = AppManagementApiBuilder.getAppManagementApi();
        fData = api.getAppMetadata(approject);   
    }
    
    /**
     * No null check is made here. Every getter dereferences fData, so a null argument fails on the
     * first access.
     */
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
    
    public Icon getScaledIcon(int dimension) {
        return fData.getScaledIcon(dimension);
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
    
    /**
     * The array returned by the metadata is passed through as is.
     */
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
