// Stand-in for the host's AWTUtilities: runs work on the EDT and waits (at once when already on the EDT).
package com.mathworks.jmi;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public final class AWTUtilities {
    private AWTUtilities() {
    }

    /** Work that gives back a value. */
    public abstract static class InvocationRunnable implements Runnable {
        private Object fOutput;

        public abstract Object runWithOutput();

        public void run() {
            fOutput = runWithOutput();
        }
    }

    public static void invokeAndWait(Runnable work) throws InterruptedException, InvocationTargetException {
        if (EventQueue.isDispatchThread()) {
            work.run();
        } else {
            EventQueue.invokeAndWait(work);
        }
    }

    public static Object invokeAndWait(InvocationRunnable work) throws InterruptedException, InvocationTargetException {
        invokeAndWait((Runnable) work);
        return work.fOutput;
    }
}
