package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;

import org.w3c.dom.Element;

/**
 * What one test step holds: its name and the driver property or function it works on (with the
 * driver group holding it), plus what its kind adds. The step panel shows it and writes the user's
 * edits back; each edit marks it dirty until the test is saved.
 */
public abstract class StepInfo implements Cloneable {

    private String name;
    private String group = "parent";
    private String target = "";
    private boolean isNodeDirty = false;
    private boolean needsToUpdate = false;

    protected StepInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The driver group of the property or function ("parent" for the device itself). */
    public String getGroup() {
        return group;
    }

    /** The property or function the step works on; "" when none is chosen. */
    public String getTarget() {
        return target;
    }

    public void setTarget(String group, String target) {
        this.group = group;
        this.target = target;
    }

    public boolean getIsNodeDirty() {
        return isNodeDirty;
    }

    public void setIsNodeDirty(boolean dirty) {
        isNodeDirty = dirty;
    }

    /** Whether the driver was reloaded since the step was last shown, so its choices need checking. */
    public boolean getNeedsToUpdate() {
        return needsToUpdate;
    }

    public void setNeedsToUpdate(boolean update) {
        needsToUpdate = update;
    }

    /** The tag the target is saved under: Property or Function. */
    protected abstract String getTargetTag();

    /** Writes the step's fields below its element of the test file. */
    public void save(MIDTestToolFileWriter writer, Element element) {
        writer.addNode(element, "Name", name);
        writer.addNode(element, "Group", group);
        writer.addNode(element, getTargetTag(), target);
    }

    /** Reads the step's fields from its element of the test file; missing ones keep their value. */
    public void load(Element element) {
        name = MIDTestToolFileReader.getText(element, "Name", name);
        group = MIDTestToolFileReader.getText(element, "Group", group);
        target = MIDTestToolFileReader.getText(element, getTargetTag(), target);
    }

    /** A copy of the step, for Duplicate. */
    public StepInfo copy() {
        try {
            return (StepInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
