/*
 * Ties each constant to a key in the RES_Appmanagement resource bundle and turns that key's text
 * into a display string. getString looks the pattern up on every call, checks the caller's
 * argument count against the pattern's placeholders, then fills them in with MessageFormat.
 */
package com.mathworks.appmanagement.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Keys for resources that Apps Management view uses.
 */
public enum ResourceKey {
    MESSAGE_INSTALL("message.install"),
    MESSAGE_UPDATE("message.update"),
    MESSAGE_DOWNGRADE("message.downgrade"),
    MESSAGE_REINSTALL("message.reinstall"),

    BUTTON_INSTALL("button.install"),
    BUTTON_INSTALL_ANYWAY("button.install.anyway"),
    BUTTON_UPGRADE("button.upgrade"),
    BUTTON_DOWNGRADE("button.downgrade"),
    BUTTON_REINSTALL("button.reinstall"),
    BUTTON_CANCEL("button.cancel"),

    TITLE_DEPENDENCY_WARNING("title.dependency.warning"),

    MESSAGE_DEPENDENCY_WARNING_TOP("message.dependency.warning.top"),
    MESSAGE_DEPENDENCY_WARNING_BOTTOM("message.dependency.warning.bottom"),

    MESSAGE_RUN("message.run"),

    NOTIFICATION_INSTALL("notification.install"),
    NOTIFICATION_UPGRADE("notification.upgrade"),
    NOTIFICATION_DOWNGRADE("notification.downgrade"),

    TITLE_EXCEPTION("title.exception"),
    MESSAGE_EXCEPTION("message.exception"),

    APPS_INSTALL_LOCATION("apps.install.location"),
    APPS_BROWSE("browse"),
    APPS_CHOOSE_FOLDER("choose.folder"),
    APPS_ERROR_TITLE("apps.error.title"),
    APPS_ERROR_SETTING("apps.error.settings"),
    APPS_ERROR_DELETING("apps.error.delete.settings"),
    APPS_ERROR_INVALID_PATH("apps.error.invalid.path"),
    APPS_ERROR_CANNOT_MKDIR("apps.error.cannot.mkdir"),
    APPS_INSTRUCTION("apps.instruction"),

    UNINSTALL("uninstall"),
    MESSAGE_ERROR("message.error"),
    ;

    /**
     * Bundle key, which can differ from the constant name, e.g. APPS_ERROR_DELETING uses
     * "apps.error.delete.settings".
     */
    private String resourceKey;

    ResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    /**
     * @return String Resource indicating by resource key. It throws out IllegalArgumentException if
     * number of arguments does not match.
     */
    public String getString(Object... arguments) {
        // Loaded for the default locale; a missing bundle or key throws MissingResourceException.
        String string = ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement").getString(resourceKey);
        MessageFormat format = new MessageFormat(string);
        // The array length is the highest placeholder index plus one, so "Install {0} to {1}"
        // needs exactly two arguments, a pattern with no placeholders needs none, and one using
        // only {1} still needs two.
        if (arguments.length != format.getFormatsByArgumentIndex().length) {
            throw new IllegalArgumentException("Wrong number of arguments for " + resourceKey + " (" + string + ").");
        }

        // MessageFormat quoting applies, so bundle text needs doubled single quotes.
        return format.format(arguments);
    }
}
