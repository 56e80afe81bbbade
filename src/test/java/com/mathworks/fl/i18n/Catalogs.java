package com.mathworks.fl.i18n;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Test catalogs in a host root of the test's own: TEST:<component>:greetings in en and ja. */
public final class Catalogs {

    private Catalogs() {
    }

    /** Writes the catalogs under root and points host.root there; returns the host root it replaced. */
    public static String makeRoot(Path root) throws IOException {
        for (String component : new String[] {"shell", "bundle", "init"}) {
            write(root, component, "en", "Hello", "Goodbye");
            write(root, component, "ja", "こんにちは", "さようなら");
        }
        return System.setProperty("host.root", root.toString());
    }

    public static void restoreRoot(String hostRoot) {
        if (hostRoot == null) {
            System.clearProperty("host.root");
        } else {
            System.setProperty("host.root", hostRoot);
        }
    }

    private static void write(Path root, String component, String locale, String hello, String bye)
            throws IOException {
        Path file = root.resolve("resources/TEST/" + locale + "/" + component + "/greetings.xml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
                + "<properties>\n"
                + "  <entry key=\"hello\">" + hello + "</entry>\n"
                + "  <entry key=\"bye\">" + bye + "</entry>\n"
                + "</properties>\n");
    }
}
