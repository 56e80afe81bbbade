/*
 * Plugs into ResourceBundle.getBundle so that message catalogs are read through native methods
 * instead of class or properties files. The static block loads the native library before any
 * native method can run. getFormats, getCandidateLocales and getFallbackLocale narrow the lookup
 * to one "xml" format and the exact requested locale, so newBundle is asked for just that pair.
 * The XMLResourceBundle it returns loads the catalog natively when built, then asks native code
 * for each message and key list, passing the catalog name and locale string.
 */
package com.mathworks.fl.i18n;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class XMLResourceBundleControl extends ResourceBundle.Control {
    static {
        System.loadLibrary("nativei18n");
    }

    public List<String> getFormats(String baseName) {
        return Collections.singletonList("xml");
    }

    /**
     * For fr_FR, neither fr nor the root locale is tried, so the bundle gets no parent chain.
     */
    public List<Locale> getCandidateLocales(String baseName, Locale locale) {
        return Collections.singletonList(locale);
    }

    /**
     * Null stops getBundle from retrying with the default locale.
     */
    public Locale getFallbackLocale(String baseName, Locale locale) {
        return null;
    }

    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) {

        assert (format.equals("xml"));
        if (baseName == null) {
            throw new IllegalArgumentException("'catalogID' cannot be null");
        }
        if (locale == null) {
            throw new IllegalArgumentException("'locale' cannot be null");
        }

        return (new XMLResourceBundle(baseName, locale));
    }

    private static native Locale nativeLoadMessageCatalog(String catName, String localeID);

    private static native String nativeGetMessageFromCatalog(String catName, String msgKey, String localeID);

    private static native String[] nativeGetKeysFromCatalog(String catName, String localeID);

    private static class XMLResourceBundle extends ResourceBundle {
        XMLResourceBundle(final String catName, final Locale catLocale) {
            this.catName = catName;
            this.catLocale = catLocale;
            // The locale reported by the native loader can differ from catLocale; getLocale
            // returns this one, while lookups keep passing catLocale.
            this.obtainedLocale = nativeLoadMessageCatalog(this.catName, this.catLocale.toString());
        }

        protected Object handleGetObject(final String key) {
            try {
                return (nativeGetMessageFromCatalog(this.catName, key, this.catLocale.toString()));
            } catch (Exception e) {
                return (null);
            }
        }

        public Enumeration<String> getKeys() {
            String[] keys;

            try {
                keys = nativeGetKeysFromCatalog(this.catName, this.catLocale.toString());
            } catch (Exception e) {
                // On failure the enumeration is empty.
                keys = new String[0];
            }

            return (Collections.enumeration(Arrays.asList(keys)));
        }

        public Locale getLocale() {
            return (this.obtainedLocale);
        }

        private final String catName;
        private final Locale catLocale;
        private final Locale obtainedLocale;
    }
}
