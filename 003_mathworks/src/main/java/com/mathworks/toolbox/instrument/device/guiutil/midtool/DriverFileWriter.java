/*
 * Builds a DOM tree from a DriverModel and writes it to a file as indented UTF-8 XML. writeXML
 * creates the document in the doc field, adds the summary elements, adds the init and cleanup
 * sections only for a DefaultDriverModel, and then calls writeGroup for each group; writeGroup in
 * turn calls writeProperty and writeFunction. Every element is made by add, which needs doc, so
 * the helpers work only during a writeXML call. Any failure while building or writing is reported
 * as a TMException.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a driver model to a driver file (.mdd) in the format the driver Parser reads.
 */
public class DriverFileWriter {

    /**
     * Indexed by the model's code types, 0 for commands and 1 for M-code; the reader maps "MCode"
     * back to 1 and every other text to 0, so both values survive a round trip.
     */
    private static final String[] CODE_TYPES = {"InstrumentCommand", "MCode"};

    private final DriverModel model;
    /**
     * Created afresh by each writeXML call and used by add, so it always belongs to the file
     * currently being written.
     */
    private Document doc;

    public DriverFileWriter(DriverModel model) {
        this.model = model;
    }

    /** The name of a driver type id, as the file holds it. */
    static String driverTypeName(int id) {
        // Id 0 and any unlisted id are named "interface"; the Id attribute written next to the
        // name keeps the exact number.
        switch (id) {
        case DriverModel.VXIPNP_DRIVER: return "VXIplug&play";
        case DriverModel.IVI_COM_DRIVER: return "IVI-COM";
        case DriverModel.GENERIC_DRIVER: return "generic";
        case DriverModel.IVI_C_DRIVER: return "IVI-C";
        default: return "interface";
        }
    }

    public void writeXML(String fileName) throws TMException {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(Parser.ROOT);
            doc.appendChild(root);
            add(root, "FileVersion", "1.0");
            add(root, "DriverName", model.getDriverName());
            // add returns the new element, so the attribute goes on DriverType itself.
            add(root, "DriverType", driverTypeName(model.getDriverType()))
                .setAttribute("Id", String.valueOf(model.getDriverType()));
            add(root, "InstrumentType", model.getInstrumentType());
            add(root, "InstrumentManufacturer", model.getInstrumentManufacturer());
            add(root, "InstrumentModel", model.getInstrumentModel());
            add(root, "InstrumentVersion", model.getInstrumentVersion());
            add(root, "Identify", model.getIdentifyCommand());
            add(root, "Reset", model.getResetCommand());
            add(root, "Selftest", model.getSelfTestCommand());
            add(root, "Error", model.getErrorCommand());
            // Other DriverModel implementations get no CreateInitCode, ConnectInitCode or
            // CleanupCode elements at all.
            if (model instanceof DefaultDriverModel) {
                DefaultDriverModel m = (DefaultDriverModel) model;
                // CreateInitCode holds only a Code child, with no Type or Commands.
                add(add(root, "CreateInitCode", null), "Code", m.getCreateCode());
                writeInit(add(root, "ConnectInitCode", null), m.getConnectInitType(), m.getConnectCode(),
                    m.getConnectCommands());
                writeInit(add(root, "CleanupCode", null), m.getDisconnectType(), m.getDisconnectCode(),
                    m.getDisconnectCommands());
            }
            Element groups = add(root, "GroupInfo", null);
            for (DriverGroup group : model.getGroups()) {
                writeGroup(groups, group);
            }
            File file = new File(fileName);
            // Indenting and UTF-8 are set explicitly; the file named is created or overwritten by
            // the transform.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            // Checked exceptions and runtime ones alike, such as a code type outside 0 or 1
            // indexing CODE_TYPES, end up here as a TMException carrying the file name and the
            // original message.
            throw new TMException("The driver file " + fileName + " could not be written: " + e.getMessage());
        }
    }

    private void writeInit(Element init, int type, String code, Vector<String> commands) {
        // The type must be 0 or 1, otherwise the lookup throws and writeXML reports it.
        add(init, "Type", CODE_TYPES[type]);
        add(init, "Code", code);
        Element list = add(init, "Commands", null);
        for (String command : commands) {
            add(list, "Command", command);
        }
    }

    private void writeGroup(Element parent, DriverGroup group) {
        Element g = add(parent, "Group", null);
        g.setAttribute("Name", group.getName());
        add(g, "Description", group.getHelpText());
        add(g, "Command", group.getCommand());
        Element mappings = add(g, "Mappings", null);
        Hashtable<Integer, String> ids = group.getIdMappings();
        // A TreeSet sorts the indexes, so mappings {3, 1, 2} are written as 1, 2, 3 whatever order
        // the Hashtable holds them in.
        for (Integer i : new TreeSet<Integer>(ids.keySet())) {
            if (ids.get(i) != null) {
                Element map = add(mappings, "ChannelMap", null);
                map.setAttribute("Index", String.valueOf(i));
                map.setAttribute("Name", ids.get(i));
            }
        }
        Element props = add(g, "PropertyInfo", null);
        for (Object o : group.getProperties()) {
            writeProperty(props, (DriverProperty) o);
        }
        Element methods = add(g, "MethodInfo", null);
        for (DriverFunction f : group.getFunctions()) {
            writeFunction(methods, f);
        }
    }

    private void writeProperty(Element parent, DriverProperty p) {
        Element e = add(parent, "Property", null);
        e.setAttribute("Name", p.getName());
        add(e, "Type", CODE_TYPES[p.getCodeType()]);
        add(e, "ReadOnly", p.getReadOnly());
        add(e, "ConfigureCommand", p.getConfigureCommand());
        add(e, "QueryCommand", p.getQueryCommand());
        add(e, "GetMCode", p.getGetCodeToEvaluate());
        add(e, "SetMCode", p.getSetCodeToEvaluate());
        for (DriverDataType t : p.getPropertyTypes()) {
            Element type = add(e, "PermissibleType", null);
            type.setAttribute("DataType", t.getDataTypeString());
            type.setAttribute("Constraint", t.getConstraintString());
            // Null bounds are left out; reading such a file back then leaves that bound at the 0.0
            // default instead of null.
            if (t.getRangeMin() != null) {
                type.setAttribute("Min", String.valueOf(t.getRangeMin()));
            }
            if (t.getRangeMax() != null) {
                type.setAttribute("Max", String.valueOf(t.getRangeMax()));
            }
            type.setAttribute("DependentProperty", t.getDependentPropertyName());
            type.setAttribute("DependentValue", t.getDependentPropertyValue());
            // Each number is written with String.valueOf, so 2.0 becomes "2.0", which the reader
            // parses back with Double.valueOf.
            for (int i = 0; i < t.getDoubleEnumCount(); i++) {
                add(type, "DoubleEnum", null).setAttribute("Value", String.valueOf(t.getDoubleEnum(i)));
            }
            // The loop runs over the key count and reads value i by the same index, so the value
            // vector must be at least as long as the key vector.
            for (int i = 0; i < t.getStringEnumKeyCount(); i++) {
                Element en = add(type, "Enum", null);
                en.setAttribute("Name", t.getStringEnumKey(i));
                en.setAttribute("Value", t.getStringEnumVal(i));
            }
        }
        // The default is an Object, so String.valueOf writes its text form, and a null default
        // becomes "null"; the reader always reads it back as a String.
        add(e, "DefaultValue", String.valueOf(p.getDefaultValue()));
        add(e, "Description", p.getDescription());
    }

    private void writeFunction(Element parent, DriverFunction f) {
        Element e = add(parent, "Method", null);
        e.setAttribute("Name", f.getName());
        add(e, "Type", CODE_TYPES[f.getCodeType()]);
        add(e, "Description", f.getDescription());
        Element code = add(e, "Code", null);
        add(code, "MCode", f.getMCodeToEvaluate());
        Element commands = add(code, "Commands", null);
        // Command, output type and output format for line i are read by the same index and go in
        // the same Line element.
        for (int i = 0; i < f.getCommandCount(); i++) {
            Element line = add(commands, "Line", null);
            line.setAttribute("Command", f.getCommand(i));
            line.setAttribute("Output", f.getOutputType(i));
            line.setAttribute("Format", f.getOutputFormat(i));
        }
        Element inputs = add(e, "Inputs", null);
        for (String input : f.getInputs()) {
            add(inputs, "Input", input);
        }
    }

    private Element add(Element parent, String tag, String text) {
        // A null text leaves the element without content, which is how the container elements are
        // made. Text goes in through setTextContent, so the transformer escapes XML characters on
        // output.
        Element e = doc.createElement(tag);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }
}
