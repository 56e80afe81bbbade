package com.mathworks.toolbox.instrument.device.drivers.xml;

import java.util.Vector;

/**
 * A function of a driver file: M-code, or instrument commands each of which may read an output
 * (as ASCII, Binary or Binblock, in a format).
 */
public class MethodDefinition {

    private final String name;
    private final String location;
    private final String type;
    private final String description;
    private final String mcode;
    private final Vector<String> inputs;
    private final Vector<String> commands;
    private final Vector<String> outputTypes;
    private final Vector<String> formats;

    public MethodDefinition(String name, String location, String type, String description, String mcode,
                            Vector<String> inputs, Vector<String> commands, Vector<String> outputTypes,
                            Vector<String> formats) {
        this.name = name;
        this.location = location;
        this.type = type;
        this.description = description;
        this.mcode = mcode;
        this.inputs = inputs;
        this.commands = commands;
        this.outputTypes = outputTypes;
        this.formats = formats;
    }

    public String getName() {
        return name;
    }

    /** The group the function belongs to. */
    public String getLocation() {
        return location;
    }

    /** "MCode" or "InstrumentCommand". */
    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getMCodeToEvaluate() {
        return mcode;
    }

    public Vector<String> getRawInputs() {
        return inputs;
    }

    public Vector<String> getRawCommands() {
        return commands;
    }

    /** Whether the command reads an output: its Output is neither "None" nor empty (or missing). */
    public boolean hasOutput(int index) {
        return !outputTypes.get(index).isEmpty() && !outputTypes.get(index).equalsIgnoreCase("none");
    }

    public String getOutputFormat(int index) {
        return formats.get(index);
    }

    /** "ASCII", "Binary", "Binblock" or "None". */
    public String getTypeOfOutputRead(int index) {
        return outputTypes.get(index);
    }
}
