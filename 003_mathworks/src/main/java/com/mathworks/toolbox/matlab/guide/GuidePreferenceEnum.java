package com.mathworks.toolbox.matlab.guide;

import com.mathworks.services.Prefs;

/**
 * <code>GuidePreferenceEnum</code> defines an enumeration of values for preferences specifically
 * related to GUIDE Layout Editor. It defines simple preferences that can be accessed using the
 * static methods <code>getBooleanPreference</code> or <code>getIntegerPreference</code>.
 */
public enum GuidePreferenceEnum {

    /**
     * Preference key for determining visibility of the Tool Bar Palette
     */
    SHOW_TOOLBAR( "LayoutToolBar", true ),

    /**
     * Preference key for determining visibility of the Status Bar Palette
     */
    SHOW_STATUSBAR( "LayoutStatusBar", true ),

    /**
     * Preference key for determining which tab in the Quick Start panel was last used
     */
    QUICK_START_TAB( "LayoutQuickStartTab", 0 );

    // Fields
    private String fPreferenceKey;
    /**
     * Holds either a Boolean or a Number; each accessor reads only the type it expects and falls
     * back otherwise.
     */
    private Object fDefaultValue;

    // Constructors
    private GuidePreferenceEnum( final String key, final Object defaultValue ) {
        fPreferenceKey = key;
        fDefaultValue = defaultValue;
    }

    // Private Preference Methods
    private String getInternalKey() {
        return fPreferenceKey;
    }

    private boolean getDefaultAsBoolean() {
        // Any non-Boolean default, such as the 0 of QUICK_START_TAB, reads as false.
        return ( fDefaultValue instanceof Boolean ) && ( ( Boolean )fDefaultValue ).booleanValue();
    }

    private int getDefaultAsInteger() {
        // A non-numeric default reads as 0, so asking for SHOW_TOOLBAR as an integer uses 0.
        return ( fDefaultValue instanceof Number ) ? (( Number )fDefaultValue).intValue() : 0;
    }

    // Public Preference Methods

    /**
     * Method for returning the preference key.
     * 
     * @return A String identifying the preference.
     */
    public String getKey() {
        // Same string that Prefs is queried with.
        return fPreferenceKey;
    }

    /**
     * This method returns the Boolean value stored in the Preferences area referenced by the key
     * from the passing <code>GuidePreferenceEnum</code> parameter. If a value does not exist, this
     * method returns the default value specified in <code>GuidePreferenceEnum</code>.
     */
    public static boolean getBooleanPreference( final GuidePreferenceEnum key ) {
        // The enum key string goes to Prefs unchanged; the enum default is used only when nothing
        // is stored under it.
        return Prefs.getBooleanPref( key.getInternalKey(), key.getDefaultAsBoolean() );
    }

    /**
     * This method returns the integer value stored in the Preferences area referenced by the key
     * from the passing <code>GuidePreferenceEnum</code> parameter. If a value does not exist, this
     * method returns the default value specified in <code>GuidePreferenceEnum</code>. If the
     * default value specified in <code>GuidePreferenceEnum</code> is not a number, this method
     * returns 0.
     */
    public static int getIntegerPreference( final GuidePreferenceEnum key ) {
        return Prefs.getIntegerPref( key.getInternalKey(), key.getDefaultAsInteger() );
    }
}
