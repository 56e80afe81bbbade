// Stand-in for the work of the host's native library nativei18n (stubs/native/nativei18n.c forwards to it):
// reads message catalogs from XML files under the stand-in host root.
package host.nativei18n;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * A catalog id PRODUCT:component:catalog in locale L is the file
 * {@code <host root>/resources/PRODUCT/L/component/catalog.xml} in the java.util.Properties XML form
 * ({@code <entry key="KEY">text</entry>}). The global message locale is the system property host.locale
 * (default en).
 */
public final class MessageCatalogs {

    private MessageCatalogs() {
    }

    /** nativeInitializeMessageCatalog: whether the catalog loads in the global message locale. */
    public static boolean initialize(String catalogId) {
        try {
            read(catalogId, globalLocale().toString());
            return true;
        } catch (MissingResourceException e) {
            return false;
        }
    }

    /** nativeGetGlobalMwMessagesLocale: the message locale the host was started with. */
    public static Locale globalLocale() {
        return toLocale(System.getProperty("host.locale", "en"));
    }

    /** nativeLoadMessageCatalog: the locale loaded; a catalog missing in that locale throws. */
    public static Locale load(String catalogId, String localeId) {
        read(catalogId, localeId);
        return toLocale(localeId);
    }

    /** nativeGetMessageFromCatalog: the text of the key, or null if the catalog lacks it. */
    public static String message(String catalogId, String key, String localeId) {
        return read(catalogId, localeId).getProperty(key);
    }

    /** nativeGetKeysFromCatalog: the catalog's keys, sorted. */
    public static String[] keys(String catalogId, String localeId) {
        return read(catalogId, localeId).stringPropertyNames().stream().sorted().toArray(String[]::new);
    }

    private static Path file(String catalogId, String localeId) {
        String[] id = catalogId.split(":");
        if (id.length != 3) {
            throw new MissingResourceException("not a catalog id PRODUCT:component:catalog: " + catalogId,
                    catalogId, "");
        }
        return Paths.get(System.getProperty("host.root", "stubs/root"), "resources", id[0], localeId, id[1],
                id[2] + ".xml");
    }

    private static Properties read(String catalogId, String localeId) {
        Path file = file(catalogId, localeId);
        Properties catalog = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            catalog.loadFromXML(in);
        } catch (IOException e) {
            throw new MissingResourceException("no catalog " + catalogId + " for locale " + localeId + ": " + file,
                    catalogId, "");
        }
        return catalog;
    }

    /** A locale id in the Locale.toString() form (en, ja, en_US, ...) as a Locale. */
    public static Locale toLocale(String localeId) {
        String[] parts = (localeId + "__").split("_", 3);
        return new Locale(parts[0], parts[1], parts[2].replaceAll("_+$", ""));
    }
}
