package com.mathworks.appmanagement;

/**
 * <tt>AppProperty</tt> declares each of the keys required to describe a MATLAB App.
 */
enum AppProperty {

    /** The key of the App's Globally Unique Identifier. */
    GUID("GUID"),

    /** The key of the App's public name. */
    NAME("name"),

    /** The key of the App's display icon. */
    ICON("appIcon"),

    /** The key of a list of binary representations of the App's scaled display icons. */
    SCALED_ICONS("appScaledIcons"),

    /** The key of the App's version string. */
    VERSION("version"),

    /** The key of the MATLAB release used to create the App. */
    RELEASE("createdByMATLABRelease"),

    /** The key of the App's short summary string. */
    SUMMARY("summary"),

    /** The key of the App's required products. */
    DEPENDENCIES("requiredProducts"),

    /** The key of the App's list of supported OS platforms. */
    PLATFORMS("supportedPlatforms"),

    /** The key of the App's full description string. */
    DESCRIPTION("description"),

    /** The key of the App's author string. */
    AUTHOR("authorName"),

    /** The key of the App's entry point. */
    ENTRY_POINT("entryPoint"),

    /** The key of the App author's contact string. */
    AUTHOR_CONTACT("authorContact"),

    /** The key of the App's organization string. */
    AUTHOR_ORGANIZATION("authorOrganization"),

    /** The key of the App's copyright year. */
    AUTHOR_COPYRIGHT_YEAR("authorCopyrightyear"),

    /** The key of the App's copyright owner string. */
    AUTHOR_COPYRIGHT_OWNER("authorCopyrightowner"),

    /** The key of the App's file count. */
    NUMFILES("numFiles"),

    /** The key of the App's entries. */
    APP_ENTRIES("appEntries"),

    /** The key of the binary representation of the App's screen shot image. */
    SCREENSHOT("appScreenShot"),

    /** The key of a required product's id. */
    ID("id");

    /**
     * Keys are matched case-sensitively against stored metadata maps, so "authorCopyrightyear" and
     * "authorCopyrightowner" must keep their exact spelling.
     */
    private final String key;

    private AppProperty(final String key) {
        this.key = key;
    }

    /**
     * The map key string. ID, NAME and VERSION are also used as keys inside each required-product
     * map.
     */
    String get() {
        return key;
    }
}
