package com.mathworks.toolbox.matlab.guide.menueditor;

import java.text.MessageFormat;
import java.util.ResourceBundle;

class MenuEditorUtils
{
    private static final String RES_BDL = "com.mathworks.toolbox.matlab.guide.menueditor.resources.RES_MenuEditor";

    /**
     * The resource bundle which contains all the needed strings.
     */
    private static ResourceBundle sBundle = null;

    /**
     * The bundle is loaded once, on the first call. getBundle throws MissingResourceException
     * instead of returning null, and getString does the same for an unknown key.
     */
    protected static String getResource(String key)
    {
        String ans = null;
        if (sBundle == null)
        {
            sBundle = ResourceBundle.getBundle(RES_BDL);
        }

        if (sBundle != null)
        {
            ans = sBundle.getString(key);
        }

        return ans;
    }

    /**
     * Return a string of the value of param corresponding to key.
     */
    protected static String getResource(final String key, final int param) {
        String ans = getResource(key);

        if (ans != null)
        {
            // param fills {0}. Integer.toString keeps digits ungrouped: "Item {0}" with 1000 gives
            // "Item 1000", not "Item 1,000".
            ans = MessageFormat.format(ans, new String[]{ Integer.toString(param) });
        }

        return ans;
    }
}
