package com.mathworks.appmanagement;

import java.io.IOException;
import java.util.Date;

/**
 * Public interface to allow Java APIs to get metadata on an installed app.
 */
public interface InstalledAppMetadata extends AppMetadata{
    
    /**
     * Get the full path to the application folder.
     */
	public String getInstallFolder();
	
	/**
	 * Get date of installation.
	 */
	public java.util.Date getInstallDate() throws IOException;
	
}
