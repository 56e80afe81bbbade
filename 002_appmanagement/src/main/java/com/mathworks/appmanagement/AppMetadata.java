/*
 * Read-only description of a MATLAB App: display data, identity, version, author details,
 * supported platforms, required products, entries and the raw property map behind them.
 */
package com.mathworks.appmanagement;

import com.mathworks.instutil.Arch;

import java.util.Map;

import javax.swing.ImageIcon;

public interface AppMetadata {

    String getName();

    ImageIcon getIcon();

    /**
     * iconSize is an index such as AppMetadataImpl.ICON64, ICON24 or ICON16, not a pixel size.
     */
    ImageIcon getScaledIcon(final int iconSize);

    ImageIcon getScreenShot();

    String getGuid();

    String getEntryPoint();

    String getVersion();

    String getSummary();

    String getDescription();

    String getAuthorName();

    String getAuthorContact();

    String getAuthorOrganization();

    int getAuthorCopyrightYear();

    String getAuthorCopyrightOwner();

    Arch[] getSupportedPlatforms();

    ProductDependency[] getRequiredProducts();

    String[] getAppEntries();

    String getCreatedByMatlabRelease();

    Map<String, Object> getInfoMap();
}
