// Stand-in for the host toolstrip's tool set: its contents and the action bound to each tool; the toolstrip
// showing it hears each action added or removed.
package com.mathworks.toolstrip.factory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TSToolSet {
    private final TSToolSetContents contents;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public TSToolSet(TSToolSetContents contents) {
        this.contents = contents;
    }

    public TSToolSetContents getContents() {
        return contents;
    }

    public void configureAndAdd(String toolName, Action action) {
        actions.put(toolName, action);
        changed();
    }

    public void removeAction(String toolName) {
        actions.remove(toolName);
        changed();
    }

    public Action getAction(String toolName) {
        return actions.get(toolName);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void changed() {
        listeners.forEach(l -> l.stateChanged(new ChangeEvent(this)));
    }
}
