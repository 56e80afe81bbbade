// Stand-in for the host settings' one typed setting (string values only, as the callers use them).
package com.mathworks.services.settings;

import java.util.Properties;

public final class Setting<T> {
    private final SettingPath path;
    private final Class<T> type;
    private final String name;

    public Setting(SettingPath path, Class<T> type, String name) throws SettingNotFoundException, SettingTypeException {
        this.path = path;
        this.type = type;
        this.name = name;
        if (!SettingPath.load().containsKey(path.key(name) + ".default")) {
            throw new SettingNotFoundException(path.key(name));
        }
        if (type != String.class) {
            throw new SettingTypeException(path.key(name));
        }
    }

    public T get() throws SettingException {
        Properties p = SettingPath.load();
        return type.cast(p.getProperty(path.key(name), p.getProperty(path.key(name) + ".default")));
    }

    public T get(SettingLevel level) throws SettingException {
        Properties p = SettingPath.load();
        return type.cast(p.getProperty(path.key(name) + (level == SettingLevel.USER ? "" : ".default")));
    }

    public boolean isSet(SettingLevel level) throws SettingException {
        return SettingPath.load().containsKey(path.key(name) + (level == SettingLevel.USER ? "" : ".default"));
    }

    public void set(T value) throws SettingException {
        synchronized (SettingPath.class) {
            Properties p = SettingPath.load();
            p.setProperty(path.key(name), String.valueOf(value));
            SettingPath.store(p);
        }
    }

    public void unset(SettingLevel level) throws SettingException {
        synchronized (SettingPath.class) {
            Properties p = SettingPath.load();
            p.remove(path.key(name) + (level == SettingLevel.USER ? "" : ".default"));
            SettingPath.store(p);
        }
    }
}
