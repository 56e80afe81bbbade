// Stand-in for the host docking desktop's client event.
package com.mathworks.widgets.desk;

import java.awt.Component;
import java.util.EventObject;

public class DTClientEvent extends EventObject {

    private final String type;

    DTClientEvent(Component client, String type) {
        super(client);
        this.type = type;
    }

    public Component getClient() {
        return (Component) getSource();
    }

    public String toString() {
        return "DTClientEvent[" + type + " " + getClient().getName() + "]";
    }
}
