package com.mathworks.appmanagement.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Packaging API backed by the native mlapp_jni library.
 */
public class LegacyPackagingApi implements PackagingApi
{
    static
    {
        // Loaded once, when the class is first initialised. If loading fails, the class cannot be
        // used, including from AppMetadataImpl.getAppMetadata.
        System.loadLibrary("mlapp_jni");
    }

    private native Map<String, Object> getMatlabAppInfo(File appFile);

    public native byte[] getMatlabAppIcon(File appFile);

    public native byte[] getMatlabAppScaledIcon(File appFile, int size);

    public native byte[] getMatlabAppScreenshot(File appFile);

    public native void extractAppCode(File appFile, File outputDir);

    @Override
    public void extract(File appFile, File outputDir)
    {
        extractAppCode(appFile, outputDir);
    }

    private void putImageDataInMap(Map<String, Object> metadata, String property, byte[] data)
    {
        // An empty array means the image is absent. The key is left unset so the getters fall back
        // to generic images.
        if (data.length > 0)
        {
            metadata.put(property, data);
        }
    }

    @Override
    public AppMetadata getAppMetadata(File appFile)
    {
        // This map is modified in place with the image entries and must therefore be mutable.
        // AppMetadataImpl then copies it.
        Map<String, Object> appInfo = getMatlabAppInfo(appFile);

        byte[] screenshotPngBytes = getMatlabAppScreenshot(appFile);
        putImageDataInMap(appInfo, AppProperty.SCREENSHOT.get(), screenshotPngBytes);

        byte[] iconPngBytes = getMatlabAppIcon(appFile);
        putImageDataInMap(appInfo, AppProperty.ICON.get(), iconPngBytes);

        // Get the scaled icons if any were provided
        boolean useScaledIcons = false;
        List<Object> scaledIconDataList = new ArrayList<Object>();
        for (int i = 0; i < 3; i++)
        {
            // 0 = 48x48, 1 = 24x24, 2 = 16x16
            byte[] thisPngBytes = getMatlabAppScaledIcon(appFile, i);
            if (thisPngBytes.length > 0)
            {
                // add at index i on a list of size i appends, so list position always equals the
                // size index.
                scaledIconDataList.add(i, thisPngBytes);
                // The list is indexed by icon size, so a missing size is kept
                // as a null entry. The boolean is set so that the scaled icons
                // are not set into the map if all of the array lengths are 0.
                useScaledIcons = true;
            }
            else
            {
                scaledIconDataList.add(i, null);
            }
        }
        // With no scaled icon at all, the key stays absent and getScaledIcon uses generic icons
        // for every size.
        if (useScaledIcons)
        {
            appInfo.put(AppProperty.SCALED_ICONS.get(), scaledIconDataList);
        }
        return new AppMetadataImpl(appInfo);
    }
}
