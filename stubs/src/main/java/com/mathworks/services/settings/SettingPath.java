// Stand-in for the host settings tree: a node path; settings are kept in settings.properties under the per-user folder
// of the stand-in host (system property host.userdir), a user value under "<path>.<name>" and its default under
// "<path>.<name>.default".
package com.mathworks.services.settings;

import com.mathworks.mvm.MVM;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class SettingPath {
    private final String path;

    public SettingPath(MVM mvm) {
        path = "";
    }

    public SettingPath(SettingPath parent, String[] names) {
        path = parent.path + (parent.path.isEmpty() ? "" : ".") + String.join(".", names);
    }

    String key(String name) {
        return path + "." + name;
    }

    public <T> Setting<T> addSetting(String name, T defaultValue) throws SettingException {
        synchronized (SettingPath.class) {
            Properties p = load();
            p.setProperty(key(name) + ".default", String.valueOf(defaultValue));
            store(p);
        }
        try {
            @SuppressWarnings("unchecked")
            Setting<T> setting = new Setting<T>(this, (Class<T>) defaultValue.getClass(), name);
            return setting;
        } catch (SettingNotFoundException e) {
            throw new SettingException(e.getMessage());
        }
    }

    static Properties load() {
        Properties p = new Properties();
        Path file = file();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    static void store(Properties p) throws SettingException {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                p.store(out, null);
            }
        } catch (IOException e) {
            throw new SettingException(e.toString());
        }
    }

    private static Path file() {
        return Paths.get(System.getProperty("host.userdir",
                Paths.get(System.getProperty("java.io.tmpdir"), "host-user").toString()), "settings.properties");
    }
}
