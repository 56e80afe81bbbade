/*
 * Names each metadata field by the exact string key used in the metadata maps. Lookups match
 * exactly, so spellings such as authorCopyrightyear must equal what the producer writes.
 */
package com.mathworks.appmanagement.model;

public enum AppProperty
{
    GUID("GUID"),
    NAME("name"),
    ICON("appIcon"),
    SCALED_ICONS("appScaledIcons"),
    VERSION("version"),
    RELEASE("createdByMATLABRelease"),
    SUMMARY("summary"),
    DEPENDENCIES("requiredProducts"),
    PLATFORMS("supportedPlatforms"),
    DESCRIPTION("description"),
    AUTHOR("authorName"),
    ENTRY_POINT("entryPoint"),
    AUTHOR_CONTACT("authorContact"),
    AUTHOR_ORGANIZATION("authorOrganization"),
    AUTHOR_COPYRIGHT_YEAR("authorCopyrightyear"),
    AUTHOR_COPYRIGHT_OWNER("authorCopyrightowner"),
    NUMFILES("numFiles"),
    APP_ENTRIES("appEntries"),
    SCREENSHOT("appScreenShot"),
    /**
     * Also serves as the key for the product number inside each dependency map.
     */
    ID("id"),
    ;

    private final String key;
    
    AppProperty(final String key)
    {
        this.key = key;
    }
    
    public String get()
    {
        return key;
    }
}
