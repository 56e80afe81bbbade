package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The one panel every test step is shown in: the step's name, then (the lower panel) the driver
 * property or function it works on and its values, from the driver the test was set up with. The
 * entries go into the step's StepInfo as they are made; a bad one is refused (error, field
 * restored).
 */
public class StepPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final MIDTestToolClient client;
    private DriverModel model;
    private BrowserTreeNode node;
    private boolean updating = false;

    private final MJTextField nameField = SetupPanel.field("Step name");
    private final MJLabel targetLabel = new MJLabel("Property:");
    private final MJComboBox targetCombo = new MJComboBox();
    private final MJLabel valueLabel = new MJLabel("Value:");
    private final MJTextField valueField = SetupPanel.field("Value");
    private final MJLabel outputsLabel = new MJLabel("Output arguments:");
    private final MJTextField outputsField = SetupPanel.field("Outputs");
    private final MJLabel sweepLabel = new MJLabel("Sweep values:");
    private final MJTextField sweepField = SetupPanel.field("Sweep values");
    private final MJLabel note = new MJLabel(" ");

    public StepPanel(MIDTestToolClient client) {
        super(new GridBagLayout());
        this.client = client;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        targetCombo.setName("Target");
        note.setName("Note");
        SetupPanel.row(this, 0, new MJLabel("Step name:"), nameField);
        SetupPanel.row(this, 1, targetLabel, targetCombo);
        SetupPanel.row(this, 2, valueLabel, valueField);
        SetupPanel.row(this, 3, outputsLabel, outputsField);
        SetupPanel.row(this, 4, sweepLabel, sweepField);
        add(note, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
        add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        SetupPanel.onCommit(nameField, this::commitName);
        SetupPanel.onCommit(valueField, () -> cleanupLowerPanel(node));
        SetupPanel.onCommit(outputsField, () -> cleanupLowerPanel(node));
        SetupPanel.onCommit(sweepField, () -> cleanupLowerPanel(node));
        targetCombo.addActionListener(e -> {
            if (!updating) {
                cleanupLowerPanel(node);
                showNote(null);
            }
        });
    }

    private static StepInfo info(BrowserTreeNode node) {
        return (StepInfo) node.getUserData();
    }

    /** The driver's model the lists come from; null without a driver that could be read. */
    public DriverModel getDriverModel() {
        return model;
    }

    /** Reads the lists anew from the driver the client has parsed. */
    public void updateAfterDriverReload() {
        try {
            model = new DriverFileReader(client.getParser()).parserToModel();
        } catch (RuntimeException e) {
            // No driver, or one that could not be read.
            model = null;
        }
    }

    /** Reads the lists anew and shows the node again with them. */
    public void updateAfterDriverReload(BrowserTreeNode node) {
        updateAfterDriverReload();
        update(node);
    }

    /** Shows the node's step. */
    public void update(BrowserTreeNode node) {
        this.node = node;
        StepInfo info = info(node);
        int type = node.getType();
        boolean function = type == MIDTestToolClient.FUNCTION || type == MIDTestToolClient.FUNCTION_SWEEP;
        updating = true;
        nameField.setText(info.getName());
        targetLabel.setText(function ? "Function:" : "Property:");
        targetCombo.removeAllItems();
        for (String entry : entries(type)) {
            targetCombo.addItem(entry);
        }
        String current = entry(info.getGroup(), info.getTarget());
        String problem = null;
        if (info.getTarget().length() > 0 && !entries(type).contains(current)) {
            problem = "The driver has no " + current + ": choose another.";
            targetCombo.setSelectedIndex(-1);
        } else if (info.getTarget().length() > 0) {
            targetCombo.setSelectedItem(current);
        }
        valueLabel.setText(type == MIDTestToolClient.PROPERTY_SET ? "Value:"
            : type == MIDTestToolClient.PROPERTY_GET ? "Expected value:" : "Input arguments:");
        showRow(valueLabel, valueField, type != MIDTestToolClient.PROPERTY_SWEEP);
        showRow(outputsLabel, outputsField, function);
        showRow(sweepLabel, sweepField, type == MIDTestToolClient.FUNCTION_SWEEP);
        if (info instanceof PropertyInfo) {
            valueField.setText(((PropertyInfo) info).getValue());
        } else if (info instanceof FunctionInfo) {
            valueField.setText(((FunctionInfo) info).getInputs());
            outputsField.setText(((FunctionInfo) info).getOutputs());
        }
        if (info instanceof FunctionSweepInfo) {
            sweepField.setText(((FunctionSweepInfo) info).getSweepValues());
        }
        if (problem == null && info.getNeedsToUpdate() && info instanceof PropertyInfo
                && !isValidValue(info, ((PropertyInfo) info).getValue())) {
            problem = "The value no longer suits the driver's property: enter another.";
        }
        info.setNeedsToUpdate(false);
        updating = false;
        showNote(problem);
        revalidate();
        repaint();
    }

    private static void showRow(MJLabel label, JTextField field, boolean visible) {
        label.setVisible(visible);
        field.setVisible(visible);
    }

    /** The name of a property or function in the list: the group's name before it unless it is the device's. */
    private static String entry(String group, String name) {
        return group.equals(DriverGroup.sDeviceGroupName) ? name : group + "." + name;
    }

    /** The properties (settable ones for Set Property and Properties Sweep) or functions a step may use. */
    private Vector<String> entries(int type) {
        Vector<String> entries = new Vector<String>();
        if (model == null) {
            return entries;
        }
        for (DriverGroup group : model.getGroups()) {
            if (type == MIDTestToolClient.FUNCTION || type == MIDTestToolClient.FUNCTION_SWEEP) {
                for (DriverFunction f : group.getFunctions()) {
                    entries.add(entry(group.getName(), f.getName()));
                }
                continue;
            }
            for (Object o : group.getProperties()) {
                DriverProperty p = (DriverProperty) o;
                if (type == MIDTestToolClient.PROPERTY_GET || !p.getReadOnly().equalsIgnoreCase("always")) {
                    entries.add(entry(group.getName(), p.getName()));
                }
            }
        }
        return entries;
    }

    private DriverProperty property(StepInfo info) {
        return model == null ? null : model.getProperty(info.getTarget(), info.getGroup());
    }

    /** A value its property permits, or none yet (a Set Property step without one fails when run). */
    private boolean isValidValue(StepInfo info, String value) {
        DriverProperty p = property(info);
        return value.length() == 0 || p == null || p.isValidDefaultValue(value);
    }

    /** Below the fields: what the property permits or the sweep tests, or the function's inputs; or a problem, in red. */
    private void showNote(String problem) {
        note.setForeground(problem == null ? getForeground() : Color.RED);
        if (problem != null) {
            note.setText(problem);
            return;
        }
        StepInfo info = info(node);
        StringBuilder text = new StringBuilder(" ");
        if (node.getType() == MIDTestToolClient.PROPERTY_SWEEP && property(info) != null) {
            text.append("Values tested: ").append(String.join(", ",
                PropertySweepInfo.getValues(property(info), client.getNumberOfDoublesToTest())));
        } else if (property(info) != null) {
            text.append("Permitted values:");
            for (DriverDataType t : property(info).getPropertyTypes()) {
                text.append(" ").append(t.getDataTypeString()).append(" (").append(t.getConstraintString()).append(")");
            }
        } else if (info instanceof FunctionInfo && model != null && info.getTarget().length() > 0) {
            DriverFunction f = model.getFunction(info.getTarget(), model.getGroup(info.getGroup()));
            if (f != null) {
                text.append("Inputs of the function: ").append(String.join(", ", f.getInputs()));
            }
        }
        note.setText(text.toString());
    }

    private void commitName() {
        if (node == null) {
            return;
        }
        String name = nameField.getText().trim();
        StepInfo info = info(node);
        if (name.length() == 0) {
            nameField.setText(info.getName());
        } else if (!name.equals(info.getName())) {
            info.setName(name);
            info.setIsNodeDirty(true);
            client.updateNodeName(node, name);
        }
    }

    /** Writes the panel's name and lower entries into the node's step, when the panel shows it. */
    public void cleanup(BrowserTreeNode node) {
        if (node == this.node) {
            commitName();
        }
        cleanupLowerPanel(node);
    }

    /**
     * Writes the panel's property or function and values into the node's step, when the panel
     * shows it. A bad value is refused: the field goes back to the step's value and an error says
     * why.
     */
    public void cleanupLowerPanel(BrowserTreeNode node) {
        if (node == null || node != this.node || updating) {
            return;
        }
        StepInfo info = info(node);
        String old = info.getGroup() + "." + info.getTarget();
        Object selected = targetCombo.getSelectedItem();
        if (selected != null) {
            String s = (String) selected;
            int dot = s.indexOf('.');
            info.setTarget(dot < 0 ? DriverGroup.sDeviceGroupName : s.substring(0, dot), s.substring(dot + 1));
        }
        boolean changed = !old.equals(info.getGroup() + "." + info.getTarget());
        String value = valueField.getText().trim();
        if (info instanceof PropertyInfo) {
            PropertyInfo p = (PropertyInfo) info;
            if (!isValidValue(info, value)) {
                refuse(valueField, p.getValue(), "'" + value + "' is not a valid value for " + info.getTarget() + ".");
            } else if (!value.equals(p.getValue())) {
                p.setValue(value);
                changed = true;
            }
        } else if (info instanceof FunctionInfo) {
            FunctionInfo f = (FunctionInfo) info;
            String outputs = outputsField.getText().trim();
            changed |= !value.equals(f.getInputs());
            f.setInputs(value);
            if (!areVariableNames(outputs)) {
                refuse(outputsField, f.getOutputs(), "'" + outputs + "' is not a list of variable names.");
            } else if (!outputs.equals(f.getOutputs())) {
                f.setOutputs(outputs);
                changed = true;
            }
        }
        if (info instanceof FunctionSweepInfo) {
            FunctionSweepInfo f = (FunctionSweepInfo) info;
            String values = sweepField.getText().trim();
            changed |= !values.equals(f.getSweepValues());
            f.setSweepValues(values);
        }
        if (changed) {
            info.setIsNodeDirty(true);
        }
    }

    /** Empty, or variable names separated by commas. */
    private static boolean areVariableNames(String list) {
        if (list.length() == 0) {
            return true;
        }
        for (String name : list.split(",")) {
            if (!TMStringUtil.isvarname(name.trim())) {
                return false;
            }
        }
        return true;
    }

    /** Puts the field back first, so that leaving it for the error finds nothing more to refuse. */
    private void refuse(JTextField field, String previous, String message) {
        field.setText(previous);
        TMStringUtil.error(client.getBrowserFrame(), "Invalid Step", message);
    }

    /** Makes dst a copy of the step src (the panel's entries for src are taken first). */
    public void duplicateNode(BrowserTreeNode dst, BrowserTreeNode src) {
        cleanup(src);
        StepInfo copy = info(src).copy();
        copy.setName("Copy of " + copy.getName());
        copy.setIsNodeDirty(true);
        dst.setUserData(copy);
        // Named in the tree only: the decoration stays with the step shown.
        dst.setName(copy.getName());
        client.postNodeUpdatedEvent(dst);
    }

    public void save(MIDTestToolFileWriter writer, Element element, BrowserTreeNode node) {
        info(node).save(writer, element);
    }

    /** Reads the node's step from its element of the test file. */
    public void load(Node element, BrowserTreeNode node) {
        StepInfo info = info(node);
        info.load((Element) element);
        info.setIsNodeDirty(false);
        client.updateNodeName(node, info.getName());
    }

    public void updateNameField(String name) {
        nameField.setText(name);
    }

    /** The window closes: the panel forgets the driver and the step it showed. */
    public void cleanup() {
        model = null;
        node = null;
    }
}
