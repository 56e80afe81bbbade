// Stand-in for the host toolstrip's tool set: its contents and the action bound to each tool.
package com.mathworks.toolstrip.factory;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

public class TSToolSet {
    private final TSToolSetContents contents;
    private final Map<String, Action> actions = new LinkedHashMap<>();

    public TSToolSet(TSToolSetContents contents) {
        this.contents = contents;
    }

    public TSToolSetContents getContents() {
        return contents;
    }

    public void configureAndAdd(String toolName, Action action) {
        actions.put(toolName, action);
    }

    public void removeAction(String toolName) {
        actions.remove(toolName);
    }

    public Action getAction(String toolName) {
        return actions.get(toolName);
    }
}
