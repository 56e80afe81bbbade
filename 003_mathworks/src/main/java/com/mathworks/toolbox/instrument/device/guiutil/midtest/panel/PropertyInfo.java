package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;

import org.w3c.dom.Element;

/**
 * A Set Property step (the value to set) or a Get Property step (the value expected back; empty
 * when any value passes).
 */
public class PropertyInfo extends StepInfo {

    private String value = "";

    public PropertyInfo(String name) {
        super(name);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected String getTargetTag() {
        return "Property";
    }

    public void save(MIDTestToolFileWriter writer, Element element) {
        super.save(writer, element);
        writer.addNode(element, "Value", value);
    }

    public void load(Element element) {
        super.load(element);
        value = MIDTestToolFileReader.getText(element, "Value", value);
    }
}
