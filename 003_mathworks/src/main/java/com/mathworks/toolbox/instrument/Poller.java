package com.mathworks.toolbox.instrument;

import java.util.Vector;

/**
 * The poller that services open instrument objects: a background thread that polls each one
 * (its asynchronous reads, writes and events) every delay milliseconds, or at once when woken.
 * The thread runs while objects are registered. Disposing it (when the host shuts down) sets the
 * delay to 0 and stops polling; setDelay restores the default.
 */
public final class Poller {

    static final int DEFAULT_DELAY = 10;

    /** Polls of one object in a row while each completes an action. */
    private static final int MAX_POLLS = 100;

    private static int delay = DEFAULT_DELAY;

    private static final Vector<InstrumentAsync> instruments = new Vector<InstrumentAsync>();

    private static Thread thread;

    private static boolean woken;

    private Poller() {
    }

    public static synchronized int getDelay() {
        return delay;
    }

    public static synchronized void setDelay() {
        delay = DEFAULT_DELAY;
        Poller.class.notifyAll();
    }

    public static synchronized void dispose() {
        delay = 0;
    }

    public static synchronized void addInstrument(InstrumentAsync instrument) {
        if (!instruments.contains(instrument)) {
            instruments.addElement(instrument);
        }
        if (thread == null) {
            thread = new Thread(Poller::run, "Instrument poller");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static synchronized void removeInstrument(Instrument instrument) {
        instruments.removeElement(instrument);
    }

    /** Polls at once instead of after the delay. */
    public static synchronized void wakeUpTimer() {
        woken = true;
        Poller.class.notifyAll();
    }

    private static void run() {
        while (true) {
            InstrumentAsync[] current;
            synchronized (Poller.class) {
                if (instruments.isEmpty()) {
                    thread = null;
                    return;
                }
                current = delay == 0 ? new InstrumentAsync[0]
                    : instruments.toArray(new InstrumentAsync[instruments.size()]);
            }
            for (InstrumentAsync instrument : current) {
                for (int i = 0; i < MAX_POLLS && instruments.contains(instrument) && instrument.poll(); i++) {
                    // poll again while actions complete
                }
            }
            synchronized (Poller.class) {
                try {
                    if (!woken) {
                        Poller.class.wait(delay == 0 ? DEFAULT_DELAY * 10 : delay);
                    }
                } catch (InterruptedException e) {
                    // poll again
                }
                woken = false;
            }
        }
    }
}
