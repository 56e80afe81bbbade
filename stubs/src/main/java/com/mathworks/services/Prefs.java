// Stand-in for the host's Prefs: the user's preferences, kept in prefs.properties in the per-user folder (system
// property host.userdir, default host-user under the system temp folder); listeners registered for a key prefix
// hear of each change under it.
package com.mathworks.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Prefs {
    private static final Properties PREFS = new Properties();
    private static final Map<PrefListener, String> LISTENERS = new ConcurrentHashMap<>();
    private static final File FILE = new File(System.getProperty("host.userdir",
            new File(System.getProperty("java.io.tmpdir"), "host-user").getPath()), "prefs.properties");

    static {
        if (FILE.isFile()) {
            try (InputStream in = new FileInputStream(FILE)) {
                PREFS.load(in);
            } catch (IOException e) {
                System.err.println("prefs: cannot read " + FILE + ": " + e);
            }
        }
    }

    private Prefs() {
    }

    private static void set(String key, String value) {
        synchronized (PREFS) {
            if (value.equals(PREFS.getProperty(key))) {
                return;
            }
            PREFS.setProperty(key, value);
            FILE.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(FILE)) {
                PREFS.store(out, "host preferences");
            } catch (IOException e) {
                System.err.println("prefs: cannot write " + FILE + ": " + e);
            }
        }
        PrefEvent event = new PrefEvent(Prefs.class);
        LISTENERS.forEach((l, prefix) -> {
            if (key.startsWith(prefix)) {
                l.prefChanged(event);
            }
        });
    }

    public static boolean getBooleanPref(String key, boolean def) {
        String v = PREFS.getProperty(key);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public static void setBooleanPref(String key, boolean value) {
        set(key, Boolean.toString(value));
    }

    public static int getIntegerPref(String key) {
        return getIntegerPref(key, 0);
    }

    public static int getIntegerPref(String key, int def) {
        String v = PREFS.getProperty(key);
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void setIntegerPref(String key, int value) {
        set(key, Integer.toString(value));
    }

    public static String getStringPref(String key, String def) {
        return PREFS.getProperty(key, def);
    }

    public static void setStringPref(String key, String value) {
        set(key, value);
    }

    public static void addListener(PrefListener listener, String prefix) {
        LISTENERS.put(listener, prefix);
    }

    public static void removeListener(PrefListener listener) {
        LISTENERS.remove(listener);
    }
}
