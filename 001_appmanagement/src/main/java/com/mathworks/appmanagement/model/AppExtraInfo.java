package com.mathworks.appmanagement.model;

import com.mathworks.matlab.api.explorer.FileSystemEntry;

import java.io.File;

/**
 * Provides the application summary of an app file for display in a file browser.
 */
public class AppExtraInfo
{    
    /* private member data */
    private AppMetadata fData;
       
    /**
     * Reads the app metadata of the given entry through the legacy packaging API.
     * @param aEntry the file system entry
     */
    public AppExtraInfo(FileSystemEntry aEntry)
    {
        // Any exception while reading leaves fData null, so a file that is not a readable app
        // still yields a summary object.
        try
        {
            fData = new LegacyPackagingApi().getAppMetadata(new File(aEntry.toString()));
        }
        catch (Exception ex)
        {
            // squash exceptions into an empty summary
        }
    }

    /**
     * 
     * @return returns the application summary field
     */
    public String getSummary()
    {
      // The result can still be null when the metadata holds no summary entry.
      return (fData != null ? fData.getSummary() : "");
    }
}
