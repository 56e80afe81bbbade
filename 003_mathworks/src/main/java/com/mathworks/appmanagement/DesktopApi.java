/*
 * Lists the desktop operations App Management needs: adding and removing an app in the My Apps
 * gallery, clearing that gallery, and looking up an app's install directory.
 */
package com.mathworks.appmanagement;

import java.lang.reflect.InvocationTargetException;

/**
 * Interface to provide utilities for App Management to access MATLAB/Desktop functionality
 */
interface DesktopApi {

	void addItem(final AppManagementApi appManagementApi, final AppMetadata appMetadata)
			throws InvocationTargetException, InterruptedException;

	void removeItem(final AppMetadata appMetadata) throws InvocationTargetException, InterruptedException;

	String getUserPath(final String AppPathName, Object[] returnedResults) throws Exception;

	void clearMyAppsGallery() throws InvocationTargetException, InterruptedException;
}
