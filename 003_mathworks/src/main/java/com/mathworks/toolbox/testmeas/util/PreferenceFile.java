package com.mathworks.toolbox.testmeas.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Tagged values kept in a file of the host's preferences folder (system property host.userdir, by
 * default below the temp folder). Each update is written at once.
 */
public class PreferenceFile {

    private final File file;
    private final Properties values = new Properties();

    public PreferenceFile(String name) {
        String dir = System.getProperty("host.userdir",
            new File(System.getProperty("java.io.tmpdir"), "host-user").getPath());
        file = new File(dir, name);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                // An unreadable file holds no values.
                values.clear();
            }
        }
    }

    /** Whether the file exists. */
    public boolean exist() {
        return file.isFile();
    }

    public synchronized boolean tagExists(String tag) {
        return values.containsKey(tag);
    }

    /** The value of tag, or "" when it has none. */
    public synchronized String read(String tag) {
        return values.getProperty(tag, "");
    }

    public synchronized void update(String tag, String value) {
        values.setProperty(tag, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            System.out.println("The preference file " + file + " could not be written: " + e.getMessage());
        }
    }
}
