package com.mathworks.appmanagement;

/**
 * <tt>AppPrefKey</tt> enumerates those Java preference keys that are important to MATLAB App
 * installation.
 */
enum AppPrefKey {

    /** The destination folder to use when installing MATLAB Apps. */
    APPSINSTALLFOLDER("AppsInstallFolder");

    private final String key;

    private AppPrefKey(final String key) {
        this.key = key;
    }

    /**
     * The raw preference key string, e.g. "AppsInstallFolder".
     */
    String get() {
        return key;
    }
}
