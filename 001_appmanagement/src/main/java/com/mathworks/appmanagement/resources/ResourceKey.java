/*
 * Maps each constant to a key in the RES_Appmanagement resource bundle and returns that key's
 * text, formatted with caller-supplied arguments. getString loads the bundle on every call, looks
 * up the key, parses the text as a MessageFormat pattern and rejects calls whose argument count
 * does not match the pattern.
 */
package com.mathworks.appmanagement.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public enum ResourceKey {
  
  // Button Labels and Messages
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
  
  // Dependency Warning
  TITLE_DEPENDENCY_WARNING("title.dependency.warning"),
  MESSAGE_DEPENDENCY_WARNING_TOP("message.dependency.warning.top"),
  MESSAGE_DEPENDENCY_WARNING_BOTTOM("message.dependency.warning.bottom"),
  MESSAGE_RUN("message.run"),
  
  // Notifications
  NOTIFICATION_INSTALL("notification.install"),
  NOTIFICATION_UPGRADE("notification.upgrade"),
  NOTIFICATION_DOWNGRADE("notification.downgrade"),

  // Exceptions
  TITLE_EXCEPTION("title.exception"),
  MESSAGE_EXCEPTION("message.exception"), 
  
  //Location Preferences
  APPS_INSTALL_LOCATION("apps.install.location"),
  APPS_BROWSE("browse"),
  APPS_CHOOSE_FOLDER("choose.folder"),
  
  //Error messages
  APPS_ERROR_TITLE("apps.error.title"),
  APPS_ERROR_SETTING("apps.error.settings"),
  APPS_ERROR_DELETING("apps.error.delete.settings"),
  APPS_ERROR_INVALID_PATH("apps.error.invalid.path"),
  APPS_ERROR_CANNOT_MKDIR("apps.error.cannot.mkdir"),
  APPS_INSTRUCTION("apps.instruction"),
  UNINSTALL("uninstall"), 
  
  MESSAGE_ERROR("message.error"),
  LOAD_APPS_ERROR("load.installed.error"),
  INSTALL_ERROR_CANCELED("install.error.canceled"),
  INSTALL_ERROR_UNINSTALL_FAILED("install.error.uninstall.failed"),
  INSTALL_ERROR_WRAPPER_FAILED("install.error.wrapper.failed"),
  INSTALL_ERROR_METADATA_FAILED("install.error.metadata.failed");
  
  /**
   * Bundle key, set once by the constructor from the constant's declaration.
   */
  private String resourceKey;

  
  ResourceKey(String resourceKey) {
    this.resourceKey = resourceKey;
  }

  public String getString(Object... arguments) {
    // Throws MissingResourceException if the bundle cannot be found, and rb.getString does the
    // same for an absent key.
    ResourceBundle rb = ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");
    String string = rb.getString(resourceKey);
    MessageFormat format = new MessageFormat(string);
    // The array length is the highest argument index in the pattern plus one, so "{0} of {1}"
    // needs exactly two arguments, and a pattern with no placeholders needs none.
    if (arguments.length != format.getFormatsByArgumentIndex().length) {
      throw new IllegalArgumentException("Wrong number of arguments for " + resourceKey + " (" + string + ").");
    }
    // Placeholders are filled in order of index.
    return format.format(arguments);
  }
  
}
