package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;

import org.w3c.dom.Element;

/**
 * A Function Sweep step: calls a driver function once for each sweep value (comma separated),
 * passed after the fixed input arguments.
 */
public class FunctionSweepInfo extends FunctionInfo {

    private String sweepValues = "";

    public FunctionSweepInfo() {
        super("Function Sweep");
    }

    public String getSweepValues() {
        return sweepValues;
    }

    public void setSweepValues(String values) {
        sweepValues = values;
    }

    public void save(MIDTestToolFileWriter writer, Element element) {
        super.save(writer, element);
        writer.addNode(element, "SweepValues", sweepValues);
    }

    public void load(Element element) {
        super.load(element);
        sweepValues = MIDTestToolFileReader.getText(element, "SweepValues", sweepValues);
    }
}
