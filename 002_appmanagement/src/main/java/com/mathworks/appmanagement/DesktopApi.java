/*
 * Defines desktop-side operations for app management: adding or removing an app's item, resolving
 * a user path, clearing the My Apps gallery and logging to the Command Window.
 */
package com.mathworks.appmanagement;

import java.lang.reflect.InvocationTargetException;

interface DesktopApi {

    void addItem(final AppManagementApi api, final AppMetadata app) throws Exception;

    void removeItem(final AppMetadata app) throws InvocationTargetException, InterruptedException;

    String getUserPath(final String name, final Object[] identifier) throws Exception;

    void clearMyAppsGallery() throws InvocationTargetException, InterruptedException;

    void logToCommandWindow(final String string);
}
