package com.mathworks.toolbox.instrument;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.mathworks.jmi.Matlab;

/**
 * Tests of the instrument objects begin behind the licence check: the toolbox initializer runs
 * its (refused) check on the host thread, then the test sets the flag the check would set.
 */
public final class Licence {

    private Licence() {
    }

    /** Waits for what the host thread was given so far (the initializer, posted callbacks). */
    static void hostThreadIdle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Matlab.whenMatlabReady(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public static void grant() throws Exception {
        Class.forName(Instrument.class.getName());
        hostThreadIdle();
        Instrument.IS_TOOLBOX_INSTALLED = true;
    }

    public static void revoke() {
        Instrument.IS_TOOLBOX_INSTALLED = false;
    }
}
