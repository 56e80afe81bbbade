/*
 * Looks up layout strings by key in two resource bundles, one localized and one untranslated, both
 * loaded once when the class initializes.
 */
package com.mathworks.toolbox.matlab.guide;

import java.util.ResourceBundle;

/**
 * ResourceManager for layout 
 */
public class ResourceManager
{
    private static ResourceBundle sLayoutBundle = ResourceBundle.getBundle(
        "com.mathworks.toolbox.matlab.guide.resources.RES_Layout");
    
    private static ResourceBundle sUntranslatedLayoutBundle = ResourceBundle.getBundle(
        "com.mathworks.toolbox.matlab.guide.resources.RES_Layout_notranslation");

    private ResourceManager()
    {
    }

    public static String getString(String key)
    {
        // An unknown key throws MissingResourceException rather than returning null.
        return sLayoutBundle.getString(key);
    }
    
    public static String getUntranslatedString(String key)
    {
        return sUntranslatedLayoutBundle.getString(key);
    }
}
