// Stand-in for the host docking desktop's group event; a closing event carries the data that approves or vetoes that close.
package com.mathworks.widgets.desk;

import java.util.EventObject;

public class DTGroupEvent extends EventObject {

    private final String type;
    private final Object data;

    DTGroupEvent(String groupName, String type, Object data) {
        super(groupName);
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String toString() {
        return "DTGroupEvent[" + type + " " + getSource() + "]";
    }
}
