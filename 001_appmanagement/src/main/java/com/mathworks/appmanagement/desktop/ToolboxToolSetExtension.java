package com.mathworks.appmanagement.desktop;

/**
 * Extension class to handle writing and reading the Toolbox-specific app entry tags
 * in a user generated apps toolset.  These tags consist of the app relative file
 * path of the user-added app-application, and the app summary description value.
 */
public final class ToolboxToolSetExtension {
   
    /**
     * Both values stay null until set. The handler writes each one only when it is non-empty, so
     * null and an empty string are saved the same way.
     */
    private String fAppRelativePath;
    private String fSummary;
   
    /**
     * Obtains the application-relative path value from this extension.
     * 
     * @return the value of the attribute
     */
    public String getAppRelativePath() {
        return fAppRelativePath;
    }
    
    /**
     * Sets the application relative path value for this extension.
     * 
     * @param fAppRelativePath the value of the attribute to be set
     */
    public void setAppRelativePath(String fAppRelativePath) {
        this.fAppRelativePath = fAppRelativePath;
    }
    
    /**
     * Obtains the string-value summary description from this extension.
     * @return the summary string
     */
    public String getSummary() {
        return fSummary;
    }
    
    /**
     * Sets the summary description value for this extension.
     * @param fSummary the value of the summary to be saved
     */
    public void setSummary(String fSummary) {
        this.fSummary = fSummary;
    }     
}
