/*
 * Declares the one wizard component name this module uses, the notification.
 */
package com.mathworks.appmanagement.resources;

import com.mathworks.instutil.wizard.ComponentName;

public enum AppManagementComponentName implements ComponentName {
    NOTIFICATION;
}
