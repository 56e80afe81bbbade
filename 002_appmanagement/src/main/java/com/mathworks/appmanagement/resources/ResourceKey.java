/*
 * Turns each constant into localized text by looking up its key in the RES_Appmanagement resource
 * bundle and filling the pattern's placeholders with the caller's arguments. A call with the wrong
 * number of arguments is rejected rather than formatted.
 */
package com.mathworks.appmanagement.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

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
    LOAD_APPS_ERROR("load.installed.error");    
    
    private String resourceKey;
    
    private ResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }
    
    /**
     * Resolves the bundle for the default locale on every call, then formats the stored pattern
     * with the given arguments.
     */
    public String getString(Object... arguments) {
        ResourceBundle bundle = ResourceBundle.getBundle(
            "com.mathworks.appmanagement.resources.RES_Appmanagement");
        // A key that is missing from the bundle makes getString throw MissingResourceException
        // before any formatting.
        String result = bundle.getString(resourceKey);
        final MessageFormat messageFormat = new MessageFormat(result);
        // The length is the highest placeholder index plus one. For "Install {0} to {1}?" it is 2,
        // so exactly two arguments are needed. A pattern using only {1} also needs two, and a
        // pattern with no placeholders needs none.
        if (arguments.length != messageFormat.getFormatsByArgumentIndex().length) {
            throw new IllegalArgumentException(
                "Wrong number of arguments for " + resourceKey +
                " (" + result + ").");
        } else {
            return messageFormat.format(arguments);
        }
    }
}
