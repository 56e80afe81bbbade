/*
 * Contract for the user-apps toolset, loading installed apps, and installing packages.
 */
package com.mathworks.appmanagement;

import com.mathworks.toolstrip.factory.TSToolSet;

public interface AppManagementApi
{
    TSToolSet getToolSet();

    void loadInstalledApps();

    void installAsynchronously(String parameter);
}
