package com.mathworks.appmanagement;

import java.io.File;

/**
 * Interface to provide utilities for App Management to access Packaging functionality
 */
interface PackagingApi {
	
	void extract(final File appToInstall, final File workingDir) throws Exception;

	/**
	 * Returning does not mean the app has started or succeeded.
	 */
	void run(String identifier, File workingDirectory) throws Exception;

	void uninstall(final File appToInstall, File workingDir) throws Exception;

	AppMetadata getAppMetadata(final File appFileToBeInstalled) throws Exception;

	String getAppPathName(String guid) throws Exception;
	
	
}
