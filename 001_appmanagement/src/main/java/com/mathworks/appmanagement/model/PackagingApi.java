/*
 * Contract for extracting an app's code and reading its metadata from an app file.
 */
package com.mathworks.appmanagement.model;

import java.io.File;

interface PackagingApi
{
    public void extract(File appFile, File outputDir) throws Exception;

    public AppMetadata getAppMetadata(File appFile) throws Exception;
}
