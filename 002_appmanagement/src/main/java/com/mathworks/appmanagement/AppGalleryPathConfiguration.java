package com.mathworks.appmanagement;

/**
 * API to configure paths to the App Gallery Tab in the MATLAB Desktop.
 */
public interface AppGalleryPathConfiguration {
    /** Get the path to the currently open App Gallery Tab. */
    String[] getPathToOpenedGallery();
    /**
     * Get the path to the MATLAB App Gallery Tab in general. This may differ
     * from {@link #getPathToOpenedGallery() the opened gallery path}.
     */
    String[] getPathToAppsTab();
    /** Get the name of the APPS tab as it appears in the MATLAB Desktop. */
    String getAppsTab();
}
