package com.mathworks.appmanagement.model;

import java.io.IOException;
import java.util.Date;

/**
 * An AppMetadata for an application that has been installed on this machine
 * within a MATLAB Apps Folder.
 * 
 */
public interface InstalledAppMetadata extends AppMetadata
{
    /**
     * Returns the location of the Installed Folder for the application
     * 
     * @return absolute path to the install folder
     */
    public String getInstallFolder();

    /**
     * Returns the install date of the application
     * 
     * @return Date of when the App was created
     */
    public Date getInstallDate() throws IOException;
}
