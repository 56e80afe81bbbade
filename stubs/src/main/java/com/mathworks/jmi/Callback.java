// Stand-in for the host's Callback: posting it tells the listeners the host added (on the engine thread).
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Callback {
    private final List<Runnable> fListeners = new CopyOnWriteArrayList<>();

    public Callback() {
    }

    /** The host's side: work to run each time the callback is posted. */
    public void addListener(Runnable listener) {
        fListeners.add(listener);
    }

    public void postCallback() {
        for (Runnable l : fListeners) {
            Matlab.later(l);
        }
    }
}
