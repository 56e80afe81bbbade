/*
 * Maps each constant to a bundle key and formats that entry with MessageFormat, so callers get
 * localized text for the default locale.
 */
package com.mathworks.lmlogin;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Each constant names one entry of the RES_lmlogin bundle; arguments fill its {n} slots.
 */
enum LmLoginResourceKey
{
    ENTILTEMENTS_TITLE("entitlements.title"),
    ENTITLEMENTS_INSTRUCTION("entitlements.instruction"),
    ENTITLEMENTS_ERROR("entitlements.error"),
    COLUMN_LABEL("column.label"),
    COLUMN_LICENSE_NUMBER("column.license.number"),
    COLUMN_ENTITLEMENT_ID("column.entitlement.id"),
    LOGIN_GENERIC_ERROR("login.generic.error"),
    LOGIN_GENERIC_ERROR_SUPPORT("login.generic.error.support"),
    ACTIVATION_ERROR_ACTIVATE_BUTTON("activation.error.activate.button"),
    ACTIVATION_ERROR_CANCEL_BUTTON("activation.error.cancel.button"),
    ACTIVATION_ERROR_MESSAGE("activation.error.message"),
    ACTIVATION_ERROR_TITLE("activation.error.title"),
    LOGIN_CLIENTSTRING("login.clientstring");

    private final String key;

    LmLoginResourceKey(String key)
    {
        this.key = key;
    }

    /**
     * Looks the bundle up on every call and formats even with no arguments, so a single quote in
     * an entry must be written twice to show; a key missing from the bundle makes
     * ResourceBundle.getString throw MissingResourceException.
     */
    String getString(Object... arguments)
    {
        ResourceBundle rb = ResourceBundle.getBundle("com.mathworks.lmlogin.resources.RES_lmlogin");
        return MessageFormat.format(rb.getString(this.key), arguments);
    }
}
