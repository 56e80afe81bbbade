/*
 * Points host.userdir at a fresh temporary directory, writes preference values, then reads them
 * back through a second PreferenceFile. The reread shows that the last update of a tag wins and
 * that a tag never written reads as "".
 */
package com.mathworks.toolbox.testmeas.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreferenceFileTest {

    @AfterEach
    void clear() {
        System.clearProperty("host.userdir");
    }

    @Test
    void valuesSurviveARereadAndMissingTagsReadEmpty() throws Exception {
        System.setProperty("host.userdir", Files.createTempDirectory("prefs").toString());
        PreferenceFile pf = new PreferenceFile("instrumentcontrol.cache");
        assertEquals("", pf.read("SaveDirectory"));
        pf.update("SaveDirectory", "/data/drivers");
        pf.update("MIDToolRecentDocumentCount", "2");
        // A second update of the same tag replaces the first value; the reread below finds only
        // "/data/other".
        pf.update("SaveDirectory", "/data/other");

        PreferenceFile again = new PreferenceFile("instrumentcontrol.cache");
        assertEquals("/data/other", again.read("SaveDirectory"));
        assertEquals("2", again.read("MIDToolRecentDocumentCount"));
        assertEquals("", again.read("ScanCommands"));
    }
}
