// Stand-in for the host's synchronous Swing-thread invoker: runs the event on the Swing thread and waits for it.
package com.mathworks.mwswing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public final class SynchronousInvokeUtility {

    private SynchronousInvokeUtility() {
    }

    public abstract static class SynchronousEvent {
        public abstract void executeOnSwingThread();
    }

    public static class SynchronousEventAdapter extends SynchronousEvent {

        private final Runnable runnable;

        public SynchronousEventAdapter(Runnable runnable) {
            this.runnable = runnable;
        }

        public void executeOnSwingThread() {
            runnable.run();
        }
    }

    public static void queueSynchronousEvent(SynchronousEvent event) {
        if (SwingUtilities.isEventDispatchThread()) {
            event.executeOnSwingThread();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(event::executeOnSwingThread);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
