// Stand-in for the host engine's callback object: a Java component posts event data through it to the
// host-language code listening on it. The host side (here the host shell or a test) listens with addListener;
// a post reaches every listener, in order, on the host thread.
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Callback {

    private final List<Consumer<Object[]>> listeners = new CopyOnWriteArrayList<>();

    /** What the host does when host-language code sets the callback's function. */
    public void addListener(Consumer<Object[]> listener) {
        listeners.add(listener);
    }

    public void postCallback() {
        postCallback(new Object[0]);
    }

    public void postCallback(Object[] args) {
        Matlab.whenMatlabReady(() -> listeners.forEach(l -> l.accept(args)));
    }
}
