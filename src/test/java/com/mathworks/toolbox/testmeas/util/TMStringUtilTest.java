/*
 * Checks that findPropertyCompleteName matches names without regard to case and prefers an exact
 * match over longer names that share its prefix.
 */
package com.mathworks.toolbox.testmeas.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TMStringUtilTest {

    @Test
    void anExactNameWinsOverLongerNamesListedBeforeIt() throws Exception {
        String[] names = {"TimeoutMode", "TimeoutValue", "Timeout"};
        assertEquals(2, TMStringUtil.findPropertyCompleteName("timeout", names));
        // "Timeo" is a prefix of all three names and exactly equals none of them, so the match is
        // ambiguous and throws TMException.
        assertThrows(TMException.class, () -> TMStringUtil.findPropertyCompleteName("Timeo", names));
    }
}
