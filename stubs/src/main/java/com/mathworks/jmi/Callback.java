// Stand-in for the host's callback object: a Java component posts event data through it to the
// host-language code listening on it. The host side (here the host shell or a test) listens with
// addListener; each post is handed to every listener in order.
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Callback {

    private final List<Consumer<Object[]>> fListeners = new CopyOnWriteArrayList<>();

    public Callback() {
    }

    public void postCallback(Object[] data) {
        for (Consumer<Object[]> listener : fListeners) {
            listener.accept(data);
        }
    }

    /** The host side's registration of a listener. */
    public void addListener(Consumer<Object[]> listener) {
        fListeners.add(listener);
    }
}
