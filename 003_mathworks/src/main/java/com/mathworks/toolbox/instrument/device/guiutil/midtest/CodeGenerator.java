/*
 * Turns the test tree the client holds into host-language code, where each child of the root is
 * one step whose node type and StepInfo user data pick the code written for it. All three public
 * entry points go through steps and step. The tool run and the M-file save also pass through test,
 * which adds a header and, when needed, code that makes and cleans up the device object. The
 * resultVariables list is shared state: step appends to it on every call, and only
 * generateMCodeForTestRun clears it. Each step's code is guarded by testRunning, so a Stop fail
 * action skips every later step.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.FunctionInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.FunctionSweepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.PropertyInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.PropertySweepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.SetupPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.StepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Vector;

/**
 * Writes a test as host-language code: each step in turn on the device object, checked (the value
 * read back, the instrument's error response against the test's no-error response, warnings when
 * reported), printed as passed or failed, and followed by the test's fail action when it fails.
 * The code is run by the tool, saved as an M-code file, or saved into the driver as a function.
 */
public class CodeGenerator {

    /** The tool's client class, whose isTestRunning tells a run in the host that Stop was pressed. */
    private static final String CLIENT = MIDTestToolClient.class.getName();

    /**
     * Supplies the test tree, the setup panel and the run settings (fail action, no-error
     * response, warnings) that every generated step reads.
     */
    private final MIDTestToolClient client;
    /**
     * Holds Get Property variables and function outputs in the order the steps are written; a save
     * or a driver function made after a run adds to what that run left.
     */
    private final Vector<String> resultVariables = new Vector<String>();

    public CodeGenerator(MIDTestToolClient client) {
        this.client = client;
    }

    /**
     * The code the tool runs for the steps startIndex to finishIndex (the root's children, both
     * included): the device object is made first (unless the setup made it) and deleted last.
     */
    public String generateMCodeForTestRun(int startIndex, int finishIndex) {
        // Cleared so the list holds only this run's variables.
        resultVariables.clear();
        // With fromTool true, each step also checks isTestRunning, and the object is made here
        // only if the setup has not already made it.
        return test(startIndex, finishIndex, true);
    }

    /** The variables the last test run leaves its results in: Get Property steps' and functions' outputs. */
    Vector<String> getResultVariables() {
        return resultVariables;
    }

    /** Saves the whole test as an M-code file the user chooses. */
    public void generateMCode() {
        // When the dialog returns false, nothing is written.
        if (!ICSaveDialog.save(".m", "Save Test as M-Code", "M-Code Files (*.m)", client.getBrowserFrame())) {
            return;
        }
        try (Writer w = new FileWriter(ICSaveDialog.getFileNameWithPath())) {
            // Passes every step, 0 to childCount - 1; with no steps the range is 0 to -1, so no
            // step code is written but the object code is still written.
            w.write(test(0, client.getRoot().getChildCount() - 1, false));
        } catch (IOException e) {
            TMStringUtil.error(client.getBrowserFrame(), "Save Error",
                "The file " + ICSaveDialog.getFileNameWithPath() + " could not be written: " + e.getMessage());
        }
    }

    /** The code of a driver function named methodName that runs the test's steps on its object, obj. */
    public String generateDriverMethodCode(String methodName) {
        StringBuilder code = new StringBuilder();
        code.append("function ").append(methodName).append("(obj)\n");
        code.append("% Runs the steps of the test ").append(client.getRoot().getName()).append(" on OBJ.\n");
        code.append("testRunning = true;\n");
        // The object is the function's argument obj, so no object is made or deleted, and no
        // isTestRunning check is written.
        steps(code, 0, client.getRoot().getChildCount() - 1, "obj", false);
        return code.toString();
    }

    private String test(int startIndex, int finishIndex, boolean fromTool) {
        SetupPanel setup = client.getSetupPanel();
        // A saved file always makes and deletes its own object; a tool run does so only when the
        // setup has not created one.
        boolean makeObject = !fromTool || !setup.getCreateObject();
        StringBuilder code = new StringBuilder();
        code.append("% Test ").append(client.getRoot().getName()).append(", ").append(new Date()).append("\n");
        code.append("% Driver: ").append(setup.getDriverName()).append("\n");
        if (makeObject) {
            code.append(setup.getObjectCode());
        }
        code.append("testRunning = true;\n");
        // Steps address the object as deviceObj, the same variable the cleanup below disconnects
        // and deletes.
        steps(code, startIndex, finishIndex, "deviceObj", fromTool);
        if (makeObject) {
            code.append("disconnect(deviceObj);\ndelete(deviceObj);\n");
            // interfaceObj is deleted only when the setup reports an interface object.
            if (setup.hasInterfaceObject()) {
                code.append("delete(interfaceObj);\n");
            }
        }
        return code.toString();
    }

    private void steps(StringBuilder code, int startIndex, int finishIndex, String obj, boolean fromTool) {
        for (int i = startIndex; i <= finishIndex; i++) {
            // Step numbers are 1-based: child 0 is printed as Step 1.
            step(code, i + 1, (BrowserTreeNode) client.getRoot().getChildAt(i), obj, fromTool);
        }
    }

    private void step(StringBuilder code, int number, BrowserTreeNode node, String obj, boolean fromTool) {
        StepInfo info = (StepInfo) node.getUserData();
        int type = node.getType();
        // A device-group step works on the object itself; any other group's step works on the
        // group object fetched with get(obj, quoted group name).
        String target = info.getGroup().equals(DriverGroup.sDeviceGroupName) ? obj
            : "get(" + obj + ", " + SetupPanel.quote(info.getGroup()) + ")";
        String name = SetupPanel.quote(info.getTarget());
        code.append("\n% Step ").append(number).append(": ").append(info.getName())
            .append(" (").append(MIDTestToolClient.STEP_NAMES[type]).append(")\n");
        // In a tool run, this extra check lets Stop take effect before each remaining step starts.
        code.append("if testRunning").append(fromTool ? " && " + CLIENT + ".isTestRunning()" : "").append("\n");
        code.append("    stepPassed = true;\n");
        if (client.reportWarnings()) {
            // Clearing lastwarn first means any warning seen after the step came from this step.
            code.append("    lastwarn('');\n");
        }
        code.append("    try\n");
        switch (type) {
        case MIDTestToolClient.PROPERTY_SET:
            // An empty value fails the step without calling set.
            if (((PropertyInfo) info).getValue().length() == 0) {
                code.append("        stepPassed = false;\n        fprintf('  no value to set\\n');\n");
                break;
            }
            // literal leaves "2.5" unquoted and quotes "on".
            String value = literal(((PropertyInfo) info).getValue());
            code.append("        set(").append(target).append(", ").append(name).append(", ").append(value).append(");\n");
            // The step passes only if the value read back equals the value set.
            code.append("        stepPassed = isequal(get(").append(target).append(", ").append(name).append("), ")
                .append(value).append(");\n");
            break;
        case MIDTestToolClient.PROPERTY_GET:
            // The value read is kept in a variable named after the step, so the tool can find it
            // after the run.
            String variable = variableName(info.getName());
            resultVariables.add(variable);
            code.append("        ").append(variable).append(" = get(").append(target).append(", ").append(name).append(");\n");
            String expected = ((PropertyInfo) info).getValue();
            // With no expected value, the step passes unless an error or an instrument error
            // occurs.
            if (expected.length() > 0) {
                code.append("        stepPassed = isequal(").append(variable).append(", ").append(literal(expected)).append(");\n");
            }
            break;
        case MIDTestToolClient.PROPERTY_SWEEP:
            // When the model has no such property, sweepValues is empty and the loop runs zero
            // times.
            DriverProperty property = client.getStepPanel().getDriverModel().getProperty(info.getTarget(), info.getGroup());
            code.append("        sweepValues = {").append(property == null ? "" : String.join(", ",
                PropertySweepInfo.getValues(property, client.getNumberOfDoublesToTest()))).append("};\n");
            code.append("        for k = 1:numel(sweepValues)\n");
            code.append("            set(").append(target).append(", ").append(name).append(", sweepValues{k});\n");
            code.append("            stepPassed = stepPassed && isequal(get(").append(target).append(", ").append(name)
                .append("), sweepValues{k});\n");
            code.append("        end\n");
            break;
        default:
            FunctionInfo f = (FunctionInfo) info;
            // Outputs "a, b" give "[a, b] = " before invoke.
            String outputs = f.getOutputs().length() == 0 ? "" : "[" + f.getOutputs() + "] = ";
            // The pieces are trimmed and empty ones skipped, so an empty Outputs field adds no
            // variable.
            for (String output : f.getOutputs().split(",")) {
                if (output.trim().length() > 0) {
                    resultVariables.add(output.trim());
                }
            }
            String inputs = f.getInputs().length() == 0 ? "" : ", " + f.getInputs();
            if (f instanceof FunctionSweepInfo) {
                code.append("        sweepValues = {").append(((FunctionSweepInfo) f).getSweepValues()).append("};\n");
                // The trailing spaces indent the invoke line inside the loop.
                code.append("        for k = 1:numel(sweepValues)\n    ");
                // The sweep value is passed as the last argument of each call.
                inputs += ", sweepValues{k}";
            }
            code.append("        ").append(outputs).append("invoke(").append(target).append(", ").append(name)
                .append(inputs).append(");\n");
            if (f instanceof FunctionSweepInfo) {
                code.append("        end\n");
            }
        }
        // An error in any step kind fails the step and prints its message instead of ending the
        // run.
        code.append("    catch stepError\n");
        code.append("        stepPassed = false;\n");
        code.append("        fprintf('  error: %s\\n', stepError.message);\n");
        code.append("    end\n");
        // The instrument's error response is checked only when the test sets a no-error response;
        // it is compared after trimming.
        if (client.getNoErrorMessage().length() > 0) {
            code.append("    instrumentError = geterror(").append(obj).append(");\n");
            code.append("    if ~strcmp(strtrim(instrumentError), ").append(SetupPanel.quote(client.getNoErrorMessage())).append(")\n");
            code.append("        stepPassed = false;\n");
            code.append("        fprintf('  instrument error: %s\\n', instrumentError);\n");
            code.append("    end\n");
        }
        if (client.reportWarnings()) {
            code.append("    if ~isempty(lastwarn)\n");
            code.append("        fprintf('  warning: %s\\n', lastwarn);\n");
            code.append("    end\n");
        }
        String label = SetupPanel.quote(info.getName());
        code.append("    if stepPassed\n");
        code.append("        fprintf('Step %d, %s: passed\\n', ").append(number).append(", ").append(label).append(");\n");
        code.append("    else\n");
        code.append("        fprintf('Step %d, %s: failed\\n', ").append(number).append(", ").append(label).append(");\n");
        // RESET only resets, STOP only stops, STOP_RESET does both, and any other action just
        // reports the failure.
        int failAction = client.getFailAction();
        if (failAction == MIDTestToolClient.RESET || failAction == MIDTestToolClient.STOP_RESET) {
            code.append("        devicereset(").append(obj).append(");\n");
        }
        // Setting testRunning false makes every later step's if false, so those steps are skipped.
        if (failAction == MIDTestToolClient.STOP || failAction == MIDTestToolClient.STOP_RESET) {
            code.append("        testRunning = false;\n");
        }
        code.append("    end\n");
        code.append("end\n");
    }

    /** A number as it is; anything else as a string. */
    private static String literal(String value) {
        try {
            // Any string Double.parseDouble accepts is written unquoted: "10" stays 10, while
            // "high" is quoted.
            Double.parseDouble(value);
            return value;
        } catch (NumberFormatException e) {
            return SetupPanel.quote(value);
        }
    }

    /** A variable name made of a step name: other characters become _, and it starts with a letter. */
    static String variableName(String stepName) {
        // Characters outside letters, digits and _ become _: "Read Volts" gives Read_Volts.
        String name = stepName.replaceAll("[^A-Za-z0-9_]", "_");
        // A name that is still not valid gets a prefix: "1st read" becomes 1st_read and then
        // step_1st_read.
        if (!TMStringUtil.isvarname(name)) {
            name = "step_" + name;
        }
        // Names longer than 63 characters are cut to their first 63.
        return name.length() > 63 ? name.substring(0, 63) : name;
    }
}
