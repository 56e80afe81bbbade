package com.mathworks.toolbox.instrument;

/**
 * The poller that services open instrument objects: its polling delay in milliseconds. Disposing
 * it (when the host shuts down) sets the delay to 0; setDelay restores the default.
 */
public final class Poller {

    static final int DEFAULT_DELAY = 10;

    private static int delay = DEFAULT_DELAY;

    private Poller() {
    }

    public static synchronized int getDelay() {
        return delay;
    }

    public static synchronized void setDelay() {
        delay = DEFAULT_DELAY;
    }

    public static synchronized void dispose() {
        delay = 0;
    }
}
