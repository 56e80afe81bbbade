// Stand-in for the host's QueueEvent: work posted to the AWT event queue.
package com.mathworks.util;

import java.awt.EventQueue;

public abstract class QueueEvent {
    public abstract void dispatch();

    public static void postQueueEvent(QueueEvent event) {
        EventQueue.invokeLater(event::dispatch);
    }
}
