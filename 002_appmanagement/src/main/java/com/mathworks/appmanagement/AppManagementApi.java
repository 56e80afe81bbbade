package com.mathworks.appmanagement;

import com.mathworks.addons_import_api.InstallCompletionStatus;
import com.mathworks.toolstrip.factory.TSToolSet;

import java.io.File;

/**
 * Entry point for installing, uninstalling, running and listing MATLAB apps. Apps are addressed in
 * two ways: install and getAppMetadata take the full path of an .mlappinstall file, while
 * uninstall, run and getCodeFolderForInstalledApp take the app GUID. Install and uninstall have
 * variants ending in Asynchronously, and installAndReturnCompletionStatus is the one that reports
 * success or failure. AppManagementApiBuilder.getAppManagementApi returns one shared instance.
 * getAppManagementApiCustomView builds a new one on every call.
 */
public interface AppManagementApi
{    /********************* Installing/Packaging actions ***********************/


    /**
     * Install the matlab app 
     *
     * @param appDir The MATLAB app to be installed.
     */
    void install(String appDir);
    /**
     * Install the matlab app 
     *
     * @param appDir The MATLAB app to be installed. Expected to be the full path of the app file.
     * @return InstallCompletionStatus return InstallCompletionStatus based on the status success or failed
     */
    InstallCompletionStatus installAndReturnCompletionStatus(String appDir);

    /**
     * Install the matlab app 
     *
     * @param appDir The MATLAB app to be installed. Expected to be the full path of the app file.
     */
    void installAsynchronously(String appDir);
    
    /**
     * Uninstall the matlab app, given the guid 
     *
     * @param appGUID The GUID of the MATLAB app to be uninstalled
     */
    void uninstall(final String appGUID);
    
    /**
     * Uninstall the matlab app asynchronously, given the guid 
     *
     * @param appGUID The GUID of the MATLAB app to be uninstalled
     */
    void uninstallAsynchronously(final String appGUID);
    
    /********************* Running actions ***********************/

    /**
     * Get the code folder for the installed matlab app 
     *
     * @param appGuid The MATLAB app guid for which the code folder is to be returned
     * @return File the code folder of the app
     * @throws Exception
     */
    File getCodeFolderForInstalledApp(final String appGuid) throws Exception;


    /**
     * Run the matlab app. 
     *
     * @param appGuid The guid of the MATLAB app to run
     * @throws Exception
     */
    void run(final String appGuid) throws Exception;
    
    /********************* Packaging actions ***********************/

    /**
     * Get the metadata for the app represented by the mlappinstall file. 
     *
     * @param mlappinstallFile The mlappinstall file of which the metadata info is needed
     * @return AppMetadata
     */
    AppMetadata getAppMetadata(String mlappinstallFile);
    /********************* OpenedApps actions ***********************/

    /**
     * Returns the root directory to manage my apps.
     *
     * @return File 
     * @throws Exception
     */
    File getMyAppsLocation() throws Exception;

    /**
     * Returns the path from MY_APPS root to the given app 
     *
     * @param metadata used to get the path to app
     * @return the possible location for My Apps to store folder for the app
     */
    File getAppDir(AppMetadata metadata) throws Exception;
    
    /**
     * Return the toolset used for the apps  
     *
     * @return the toolset used for the apps
     */
    TSToolSet getToolSet();
    
    /**
     * Load metadata for the installed apps
     */
    void loadInstalledApps();

    /********************* MyApps actions ***********************/

    /**
     * Get all installed Apps
     *
     * @return InstalledAppMetadata[]
     */
    InstalledAppMetadata[] getInstalledApps() throws Exception;

    /**
     * update the apps gallery 
     */
    void updateGallery() throws Exception;

	
}
