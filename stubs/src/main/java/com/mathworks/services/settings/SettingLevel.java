// Stand-in for the host settings' levels.
package com.mathworks.services.settings;

public enum SettingLevel {
    FACTORY, USER
}
