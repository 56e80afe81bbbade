package com.mathworks.fl.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class XMLMessageSystem {
    static {
        // The native methods of this class cannot be called until this library is loaded; if
        // loading fails, class initialization throws UnsatisfiedLinkError.
        System.loadLibrary("nativei18n");
    }

    /**
     * Returns a ResourceBundle for a given catalog name, using the global
     * message locale.
     *
     * @param catalogName is the name of the catalog from which the
     *                    ResourceBundle will be returned.
     * @return ResourceBundle
     */
    public static ResourceBundle getBundle(String catalogName) {
        // The locale comes from native global state, so results follow whatever locale that state
        // holds at call time.
        return (XMLMessageSystem.getBundle(catalogName, nativeGetGlobalMwMessagesLocale()));
    }

    /**
     * Returns a ResourceBundle for a given catalog name and Locale.
     *
     * @param catalogName is the name of the catalog from which the
     *                    ResourceBundle will be returned.
     * @param loc         the requested Locale
     * @return ResourceBundle
     */
    public static ResourceBundle getBundle(String catalogName, Locale loc) {
        // The custom control limits lookup to the exact requested locale in XML format, with no
        // fallback to other locales.
        return (ResourceBundle.getBundle(catalogName, loc, new XMLResourceBundleControl()));
    }

    /**
     * Initializes the global message catalog with the given catalog name.
     *
     * @param msgCatalogName is the base name of the xml catalog
     * @return boolean value true if message catalog initialization is successful otherwise false
     */
    public static boolean initializeXMLMessageSystem(String msgCatalogName) {
        return (nativeInitializeMessageCatalog(msgCatalogName));
    }

    private static native boolean nativeInitializeMessageCatalog(String catName);
    private static native Locale nativeGetGlobalMwMessagesLocale();
}
