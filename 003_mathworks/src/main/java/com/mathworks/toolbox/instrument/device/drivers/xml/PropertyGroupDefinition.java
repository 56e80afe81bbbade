package com.mathworks.toolbox.instrument.device.drivers.xml;

import java.util.Hashtable;

/**
 * A group of a driver file: its name, help text, command and the names its 1-based ids map to.
 */
public class PropertyGroupDefinition {

    private final String name;
    private final String description;
    private final String command;
    private final Hashtable<Integer, String> mappings;

    public PropertyGroupDefinition(String name, String description, String command,
                                   Hashtable<Integer, String> mappings) {
        this.name = name;
        this.description = description;
        this.command = command;
        this.mappings = mappings;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCommand() {
        return command;
    }

    public Hashtable<Integer, String> getMappings() {
        return mappings;
    }
}
