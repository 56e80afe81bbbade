package com.mathworks.toolbox.instrument.device.guiutil.panels;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.PropertyInfo;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Picks a property of a device object, or of one of its group objects, to get or set: the object
 * (obj, the device, or obj.Group(i)), its property and the value to set (one of the property's
 * values when it has a list of them). Get and Set tell the panels' listeners.
 */
public class PropertyPanel extends MJPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The device in the code the panel gives. */
    private static final String DEVICE = "obj";

    private static final Vector<PropertyPanelListener> listeners = new Vector<PropertyPanelListener>();

    private final MJComboBox objects = new MJComboBox();
    private final MJComboBox properties = new MJComboBox();
    private final MJComboBox values = new MJComboBox();
    private final MJButton get = new MJButton("Get");
    private final MJButton set = new MJButton("Set");

    private ICDevice device = null;
    private Parser parser = null;

    /** The objects offered (the device's code, then each group object's). */
    private String[] objectNames = new String[0];

    // the property chosen, as described by the device or its driver
    private PropertyInfo info = null;

    // the property last chosen, chosen again when another object has it
    private String wantedProperty = null;

    // set while the panel changes its own lists
    private boolean updating = false;

    public PropertyPanel() {
        super(new BorderLayout(0, 5));
        objects.setName("Object");
        properties.setName("Property");
        values.setName("Value");
        get.setName("Get Button");
        set.setName("Set Button");
        MJPanel fields = new MJPanel(new GridLayout(3, 2, 5, 5));
        fields.add(new MJLabel("Object:"));
        fields.add(objects);
        fields.add(new MJLabel("Property:"));
        fields.add(properties);
        fields.add(new MJLabel("Value:"));
        fields.add(values);
        add(fields, BorderLayout.CENTER);
        MJPanel buttons = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttons.add(get);
        buttons.add(set);
        add(buttons, BorderLayout.SOUTH);
        objects.addActionListener(this);
        properties.addActionListener(this);
        get.addActionListener(this);
        set.addActionListener(this);
    }

    public static void addPropertyPanelListener(PropertyPanelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public static void removePropertyPanelListener(PropertyPanelListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Shows the device's objects; helper is the list of objects kept from an earlier update (null
     * the first time: the device and the group objects its driver maps).
     */
    public void update(ICDevice device, Parser parser, Object helper) {
        this.device = device;
        this.parser = parser;
        objectNames = helper instanceof String[] ? (String[]) helper : objectNames(parser);
        updating = true;
        objects.removeAllItems();
        for (String name : objectNames) {
            objects.addItem(name);
        }
        updating = false;
        setObject(DEVICE);
    }

    private static String[] objectNames(Parser parser) {
        Vector<String> names = new Vector<String>();
        names.add(DEVICE);
        for (String group : parser.getPropertyGroups()) {
            if (group.equals("parent")) {
                continue;
            }
            Hashtable<Integer, String> mappings = parser.getPropertyGroupDefinition(group).getMappings();
            for (int i = 1; i <= Math.max(1, mappings.size()); i++) {
                names.add(DEVICE + "." + Device.groupProperty(group) + "(" + i + ")");
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** The group of an object's code: "parent" for the device, "channel" for obj.Channel(1). */
    private String group(String object) {
        if (object.equals(DEVICE)) {
            return "parent";
        }
        String property = object.substring(DEVICE.length() + 1, object.indexOf('('));
        for (String group : parser.getPropertyGroups()) {
            if (Device.groupProperty(group).equals(property)) {
                return group;
            }
        }
        return "parent";
    }

    public Object getDeviceDriverHelper() {
        return objectNames;
    }

    public String getObject() {
        return (String) objects.getSelectedItem();
    }

    /** Chooses the object (null keeps the one chosen) and lists its properties. */
    public void setObject(String object) {
        if (object != null) {
            objects.setSelectedItem(object);
        }
        updating = true;
        properties.removeAllItems();
        for (String name : getObject().equals(DEVICE) ? device.getAllProperties()
                : parser.getProperties(group(getObject()))) {
            properties.addItem(name);
        }
        updating = false;
        setProperty(null);
    }

    public String getProperty() {
        return (String) properties.getSelectedItem();
    }

    /**
     * Chooses the property (null: the one chosen last, when the object has it) and offers its
     * values.
     */
    public void setProperty(String property) {
        if (property != null) {
            wantedProperty = property;
        }
        updating = true;
        properties.setSelectedItem(wantedProperty);
        updating = false;
        String name = getProperty();
        info = null;
        if (name != null) {
            try {
                info = getObject().equals(DEVICE) ? device.getPropertyInfo(name)
                    : Device.propertyInfo(parser.getPropertyElement(group(getObject()), name));
            } catch (TMException e) {
                info = null;
            }
        }
        setConstraintValues(null);
    }

    /** The values offered for the property. */
    public String[] getConstraintValues() {
        String[] result = new String[values.getItemCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) values.getItemAt(i);
        }
        return result;
    }

    /** Offers these values (null: the property's own list, or none to type a value). */
    public void setConstraintValues(String[] list) {
        if (list == null) {
            list = info != null && info.constraintValue instanceof String[] ? (String[]) info.constraintValue : new String[0];
        }
        updating = true;
        values.removeAllItems();
        for (String value : list) {
            values.addItem(value);
        }
        values.setEditable(list.length == 0);
        updating = false;
        set.setEnabled(info != null && !info.readOnly.equalsIgnoreCase("always"));
        get.setEnabled(info != null);
    }

    public int getSelectedValueIndex() {
        return values.getSelectedIndex();
    }

    public void setSelectedValueIndex(int index) {
        if (index < values.getItemCount()) {
            values.setSelectedIndex(index);
        }
    }

    /** The value to set, as code: quoted text for a text property, else as typed. */
    public String getValueToSet() {
        Object value = values.isEditable() ? values.getEditor().getItem() : values.getSelectedItem();
        String text = value == null ? "" : value.toString();
        boolean quoted = info != null && (info.type.equals("string") || info.constraint.equals("enum"))
            && !(info.constraintValue instanceof String[] && TMStringUtil.isNumber(text));
        return quoted ? "'" + text.replace("'", "''") + "'" : text;
    }

    /** The code that gets the property: get(obj, 'Name'). */
    public String getGetCode() {
        return "get(" + getObject() + ", '" + getProperty() + "')";
    }

    /** The code that sets the property to the value: set(obj, 'Name', value); */
    public String getSetCode() {
        return "set(" + getObject() + ", '" + getProperty() + "', " + getValueToSet() + ");";
    }

    public void cleanup() {
        if (values.isEditable() && values.getEditor() != null) {
            values.setSelectedItem(values.getEditor().getItem());
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (updating) {
            return;
        }
        if (e.getSource() == objects) {
            setObject(null);
        } else if (e.getSource() == properties) {
            setProperty(getProperty());
        } else {
            for (PropertyPanelListener l : new Vector<PropertyPanelListener>(listeners)) {
                if (e.getSource() == get) {
                    l.propertyGet(getProperty(), getObject());
                } else {
                    l.propertySet(getProperty(), getObject());
                }
            }
        }
    }
}
