/*
 * Contract for app package operations: extract, run and uninstall an app, read a package's
 * metadata or guid, and map an app file name to a path.
 */
package com.mathworks.appmanagement;

import java.io.File;

interface PackagingApi {

	void extract(File appFile, File appDir) throws Exception;

	void run(String guid, File appFile) throws Exception;

	void uninstall(File appFile, File appDir) throws Exception;

	AppMetadata getAppMetadata(File appFile) throws Exception;

	String getAppGuid(File appFile) throws Exception;

	String getAppPathName(String appFile) throws Exception;
	
}
