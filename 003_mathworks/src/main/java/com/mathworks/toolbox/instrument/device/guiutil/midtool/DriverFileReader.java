/*
 * Copies a driver that the Parser has already read into a DefaultDriverModel. The summary fields
 * and the connect and cleanup code are read first; then each property group is found in the model
 * or created, and its properties and methods are added. Each property is built from its XML
 * element, with one DriverDataType per PermissibleType child. Code types are stored as text and
 * mapped to 1 for "MCode" and 0 for anything else, which is the reverse of the writer's CODE_TYPES
 * table.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;

import org.w3c.dom.Element;

/**
 * Builds a driver model from a parsed driver file.
 */
public class DriverFileReader {

    private final Parser parser;

    public DriverFileReader(Parser parser) {
        this.parser = parser;
    }

    /** A new model holding the driver the parser read. */
    public DriverModel parserToModel() {
        // The constructor already takes the type id; fill sets it again so that fill alone also
        // works on a model that already exists.
        DefaultDriverModel model = new DefaultDriverModel(parser.getDriverTypeId());
        fill(model);
        return model;
    }

    void fill(DefaultDriverModel model) {
        model.setDriverType(parser.getDriverTypeId());
        model.setDriverName(parser.getText("DriverName"));
        model.setInstrumentType(parser.getText("InstrumentType"));
        model.setInstrumentManufacturer(parser.getText("InstrumentManufacturer"));
        model.setInstrumentModel(parser.getText("InstrumentModel"));
        model.setInstrumentVersion(parser.getText("InstrumentVersion"));
        model.setIdentifyCommand(parser.getText("Identify"));
        model.setResetCommand(parser.getText("Reset"));
        model.setSelfTestCommand(parser.getText("Selftest"));
        model.setErrorCommand(parser.getText("Error"));
        model.setCreateCode(parser.getInitCode("CreateInitCode"));
        model.setConnectInitType(codeType(parser.getInitType("ConnectInitCode")));
        model.setConnectCode(parser.getInitCode("ConnectInitCode"));
        model.setConnectCommands(parser.getInitCommands("ConnectInitCode"));
        model.setDisconnectType(codeType(parser.getInitType("CleanupCode")));
        model.setDisconnectCode(parser.getInitCode("CleanupCode"));
        model.setDisconnectCommands(parser.getInitCommands("CleanupCode"));

        for (String groupName : parser.getPropertyGroups()) {
            DriverGroup group = model.getGroup(groupName);
            // A group the model already holds, looked up by name, is kept and only its id mappings
            // are replaced from the definition; any other group is built from the definition and
            // added.
            if (group == null) {
                group = new DriverGroup(parser.getPropertyGroupDefinition(groupName));
                model.add(group);
            } else {
                group.setIdMappings(parser.getPropertyGroupDefinition(groupName).getMappings());
            }
            // Help text and command are refreshed on both kept and new groups.
            group.setHelpText(parser.getPropertyGroupDefinition(groupName).getDescription());
            group.setCommand(parser.getPropertyGroupDefinition(groupName).getCommand());
            for (String propertyName : parser.getProperties(groupName)) {
                // Each property is created already bound to the group and is then added through
                // the model.
                model.add(readProperty(parser.getPropertyElement(groupName, propertyName), propertyName, group));
            }
            for (MethodDefinition method : parser.getMethods(groupName)) {
                model.add(DriverFunction.createFromMethodDefinition(method, group));
            }
        }
    }

    private static int codeType(String type) {
        // Case-insensitive: "mcode" also gives 1.
        return type.equalsIgnoreCase("MCode") ? 1 : 0;
    }

    private static DriverProperty readProperty(Element e, String name, DriverGroup group) {
        DriverProperty p = new DriverProperty(name, group);
        p.setCodeType(codeType(Parser.text(Parser.child(e, "Type"))));
        p.setReadOnly(Parser.text(Parser.child(e, "ReadOnly")));
        p.setConfigureCommand(Parser.text(Parser.child(e, "ConfigureCommand")));
        p.setQueryCommand(Parser.text(Parser.child(e, "QueryCommand")));
        p.setGetCodeToEvaluate(Parser.text(Parser.child(e, "GetMCode")));
        p.setSetCodeToEvaluate(Parser.text(Parser.child(e, "SetMCode")));
        for (Element t : Parser.children(e, "PermissibleType")) {
            DriverDataType type = new DriverDataType();
            // The data type is set before the constraint because setDataType may force the
            // constraint to None; setting the constraint afterwards keeps the one in the file.
            // Unknown names throw IllegalArgumentException.
            type.setDataType(t.getAttribute("DataType"));
            type.setConstraintType(t.getAttribute("Constraint"));
            // A missing bound keeps the 0.0 default rather than becoming open; Double.valueOf
            // throws NumberFormatException on text that is not a number.
            if (t.hasAttribute("Min")) {
                type.setRangeMin(Double.valueOf(t.getAttribute("Min")));
            }
            if (t.hasAttribute("Max")) {
                type.setRangeMax(Double.valueOf(t.getAttribute("Max")));
            }
            type.setDependentPropertyName(t.getAttribute("DependentProperty"));
            type.setDependentPropertyValue(t.getAttribute("DependentValue"));
            for (Element d : Parser.children(t, "DoubleEnum")) {
                type.addDoubleEnum(Double.valueOf(d.getAttribute("Value")));
            }
            // Name and Value are appended together, which keeps the key and value vectors aligned
            // by index.
            for (Element en : Parser.children(t, "Enum")) {
                type.addStringEnumKey(en.getAttribute("Name"));
                type.addStringEnumVal(en.getAttribute("Value"));
            }
            // The parent is set before the type is handed to the property.
            type.setParentProperty(p);
            p.addPropertyType(type);
        }
        p.setDefaultValue(Parser.text(Parser.child(e, "DefaultValue")));
        p.setDescription(Parser.text(Parser.child(e, "Description")));
        return p;
    }
}
