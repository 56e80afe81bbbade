/*
 * Checks that XML message catalogs load as resource bundles for one locale at a time, and that
 * initialization reports whether a catalog loads. The catalogs are written once into a temporary
 * host root before all tests, and the host.root value they replaced is put back after all tests.
 */
package com.mathworks.fl.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLMessageSystemTest {

    @TempDir
    static Path root;

    /**
     * The host.root value that makeRoot replaced, or null if none was set; restoreRoot clears the
     * property in that case.
     */
    private static String hostRoot;

    @BeforeAll
    static void catalogs() throws Exception {
        hostRoot = Catalogs.makeRoot(root);
    }

    @AfterAll
    static void restore() {
        Catalogs.restoreRoot(hostRoot);
    }

    @Test
    void aBundleReadsExactlyTheLocalesCatalog() {
        ResourceBundle ja = XMLMessageSystem.getBundle("TEST:bundle:greetings", new Locale("ja"));
        assertEquals("こんにちは", ja.getString("hello"));
        // The keys are exactly the two entries of the ja file, in this order.
        assertEquals(List.of("bye", "hello"), Collections.list(ja.getKeys()));
        assertEquals(new Locale("ja"), ja.getLocale());
        assertEquals("Hello", XMLMessageSystem.getBundle("TEST:bundle:greetings", Locale.ENGLISH).getString("hello"));

        assertThrows(MissingResourceException.class, () -> ja.getString("nothing"));
        // Locale.JAPAN (ja_JP) has no catalog of its own, and the throw shows that it is not
        // served from the ja catalog.
        assertThrows(MissingResourceException.class,
                () -> XMLMessageSystem.getBundle("TEST:bundle:greetings", Locale.JAPAN));
    }

    @Test
    void initializingAnswersWhetherTheCatalogLoads() {
        assertTrue(XMLMessageSystem.initializeXMLMessageSystem("TEST:init:greetings"));
        // No catalog named nothing exists, so initialization answers false instead of throwing.
        assertFalse(XMLMessageSystem.initializeXMLMessageSystem("TEST:init:nothing"));
    }
}
