// Stand-in for the host settings' failure for a setting of another type.
package com.mathworks.services.settings;

public class SettingTypeException extends SettingException {
    public SettingTypeException(String message) {
        super(message);
    }
}
