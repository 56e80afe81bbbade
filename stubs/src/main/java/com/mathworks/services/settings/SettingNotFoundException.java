// Stand-in for the host settings' failure for a setting that does not exist.
package com.mathworks.services.settings;

public class SettingNotFoundException extends SettingException {
    public SettingNotFoundException(String message) {
        super(message);
    }
}
