// Stand-in for the host's event-thread helpers.
package com.mathworks.jmi;

import javax.swing.SwingUtilities;

public final class AWTUtilities {

    private AWTUtilities() {
    }

    /** Runs the runnable on the event thread and waits for it (directly when already there). */
    public static void invokeAndWait(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }
}
