/*
 * Holds a Function step's input-argument text and output-variable text and extends the base step's
 * file handling with them. The base step's save and load run first, then Inputs and Outputs are
 * written or read beneath the same element.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;

import org.w3c.dom.Element;

/**
 * A Function step: calls a driver function with input arguments (host-language expressions,
 * comma separated) into output variables (names, comma separated).
 */
public class FunctionInfo extends StepInfo {

    private String inputs = "";
    private String outputs = "";

    public FunctionInfo() {
        this("Function");
    }

    /**
     * Lets a subclass such as FunctionSweepInfo start with its own step name while keeping these
     * fields.
     */
    protected FunctionInfo(String name) {
        super(name);
    }

    public String getInputs() {
        return inputs;
    }

    public void setInputs(String inputs) {
        this.inputs = inputs;
    }

    public String getOutputs() {
        return outputs;
    }

    public void setOutputs(String outputs) {
        this.outputs = outputs;
    }

    /**
     * The base step stores the target under a Function tag for this kind of step.
     */
    protected String getTargetTag() {
        return "Function";
    }

    public void save(MIDTestToolFileWriter writer, Element element) {
        super.save(writer, element);
        writer.addNode(element, "Inputs", inputs);
        writer.addNode(element, "Outputs", outputs);
    }

    public void load(Element element) {
        super.load(element);
        // The current values serve as defaults, so a file without these nodes leaves the step's
        // inputs and outputs unchanged (empty for a new step).
        inputs = MIDTestToolFileReader.getText(element, "Inputs", inputs);
        outputs = MIDTestToolFileReader.getText(element, "Outputs", outputs);
    }
}
