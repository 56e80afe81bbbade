package com.mathworks.toolbox.instrument.device.drivers.xml;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an instrument driver file (.mdd), the XML that DriverFileWriter writes:
 *
 * <pre>
 * &lt;InstrumentDriver&gt;
 *   &lt;FileVersion/&gt; &lt;DriverName/&gt; &lt;DriverType Id="0"/&gt; &lt;InstrumentType/&gt;
 *   &lt;InstrumentManufacturer/&gt; &lt;InstrumentModel/&gt; &lt;InstrumentVersion/&gt;
 *   &lt;Identify/&gt; &lt;Reset/&gt; &lt;Selftest/&gt; &lt;Error/&gt;
 *   &lt;CreateInitCode&gt;&lt;Code/&gt;&lt;/CreateInitCode&gt;
 *   &lt;ConnectInitCode&gt;&lt;Type/&gt;&lt;Code/&gt;&lt;Commands&gt;&lt;Command/&gt;...&lt;/Commands&gt;&lt;/ConnectInitCode&gt;
 *   &lt;CleanupCode&gt;(the same)&lt;/CleanupCode&gt;
 *   &lt;GroupInfo&gt;
 *     &lt;Group Name="parent"&gt;&lt;Description/&gt;&lt;Command/&gt;&lt;Mappings&gt;&lt;ChannelMap Index="1" Name=""/&gt;&lt;/Mappings&gt;
 *       &lt;PropertyInfo&gt;&lt;Property Name=""&gt;...&lt;/Property&gt;&lt;/PropertyInfo&gt;
 *       &lt;MethodInfo&gt;&lt;Method Name=""&gt;...&lt;/Method&gt;&lt;/MethodInfo&gt;
 *     &lt;/Group&gt;
 *   &lt;/GroupInfo&gt;
 * &lt;/InstrumentDriver&gt;
 * </pre>
 */
public class Parser {

    public static final String ROOT = "InstrumentDriver";

    private final String fileName;
    private Document document;

    public Parser(String fileName) {
        this.fileName = fileName;
    }

    public void parse() throws TMException {
        try {
            document = newFactory().newDocumentBuilder().parse(new File(fileName));
        } catch (Exception e) {
            throw new TMException("The driver file " + fileName + " could not be read: " + e.getMessage());
        }
        if (!document.getDocumentElement().getNodeName().equals(ROOT)) {
            throw new TMException(fileName + " is not an instrument driver file.");
        }
    }

    /** A factory for files from elsewhere (drivers, tests): entities they declare read no outside file or DTD. */
    public static DocumentBuilderFactory newFactory() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory;
    }

    public void dispose() {
        document = null;
    }

    /** The name the driver was opened by: its file. */
    public String getLogicalName() {
        return fileName;
    }

    /** The driver type's name, e.g. "VXIplug&play". */
    public String getDriverType() {
        return getText("DriverType");
    }

    public int getDriverTypeId() {
        Element type = child(document.getDocumentElement(), "DriverType");
        return type == null ? 0 : Integer.parseInt(type.getAttribute("Id"));
    }

    /** The text of the driver element named tag (summary and standard commands), or "". */
    public String getText(String tag) {
        return text(child(document.getDocumentElement(), tag));
    }

    /** The initialization element named tag (CreateInitCode, ConnectInitCode, CleanupCode). */
    public String getInitType(String tag) {
        return text(child(child(document.getDocumentElement(), tag), "Type"));
    }

    public String getInitCode(String tag) {
        return text(child(child(document.getDocumentElement(), tag), "Code"));
    }

    public Vector<String> getInitCommands(String tag) {
        Vector<String> commands = new Vector<String>();
        Element list = child(child(document.getDocumentElement(), tag), "Commands");
        for (Element c : children(list, "Command")) {
            commands.add(text(c));
        }
        return commands;
    }

    /** The names of the driver's groups, in file order. */
    public Vector<String> getPropertyGroups() {
        return names(children(child(document.getDocumentElement(), "GroupInfo"), "Group"));
    }

    public PropertyGroupDefinition getPropertyGroupDefinition(String group) {
        Element g = group(group);
        Hashtable<Integer, String> mappings = new Hashtable<Integer, String>();
        for (Element m : children(child(g, "Mappings"), "ChannelMap")) {
            mappings.put(Integer.valueOf(m.getAttribute("Index")), m.getAttribute("Name"));
        }
        return new PropertyGroupDefinition(group, text(child(g, "Description")), text(child(g, "Command")), mappings);
    }

    /** The names of the group's properties, in file order. */
    public Vector<String> getProperties(String group) {
        return names(children(child(group(group), "PropertyInfo"), "Property"));
    }

    /** The Property element of the named property of the group, or null. */
    public Element getPropertyElement(String group, String property) {
        for (Element p : children(child(group(group), "PropertyInfo"), "Property")) {
            if (p.getAttribute("Name").equals(property)) {
                return p;
            }
        }
        return null;
    }

    /** What the driver says of the named property of the group, or null when it has no such property. */
    public PropertyDefinition getPropertyInformation(String property, String group) {
        Element p = getPropertyElement(group, property);
        return p == null ? null : new PropertyDefinition(text(child(p, "ReadOnly")));
    }

    private static Vector<String> names(Vector<Element> elements) {
        Vector<String> names = new Vector<String>();
        for (Element e : elements) {
            names.add(e.getAttribute("Name"));
        }
        return names;
    }

    public MethodDefinition[] getMethods(String group) {
        Vector<Element> methods = children(child(group(group), "MethodInfo"), "Method");
        MethodDefinition[] result = new MethodDefinition[methods.size()];
        for (int i = 0; i < result.length; i++) {
            Element m = methods.get(i);
            Element code = child(m, "Code");
            Vector<String> inputs = new Vector<String>();
            for (Element in : children(child(m, "Inputs"), "Input")) {
                inputs.add(text(in));
            }
            Vector<String> commands = new Vector<String>();
            Vector<String> outputTypes = new Vector<String>();
            Vector<String> formats = new Vector<String>();
            for (Element line : children(child(code, "Commands"), "Line")) {
                commands.add(line.getAttribute("Command"));
                outputTypes.add(line.getAttribute("Output"));
                formats.add(line.getAttribute("Format"));
            }
            result[i] = new MethodDefinition(m.getAttribute("Name"), group, text(child(m, "Type")),
                text(child(m, "Description")), text(child(code, "MCode")), inputs, commands, outputTypes, formats);
        }
        return result;
    }

    private Element group(String name) {
        for (Element g : children(child(document.getDocumentElement(), "GroupInfo"), "Group")) {
            if (g.getAttribute("Name").equals(name)) {
                return g;
            }
        }
        return null;
    }

    /** The first child element of parent named tag, or null. */
    public static Element child(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The child elements of parent named tag (none for a null parent). */
    public static Vector<Element> children(Element parent, String tag) {
        Vector<Element> result = new Vector<Element>();
        if (parent == null) {
            return result;
        }
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) instanceof Element && list.item(i).getNodeName().equals(tag)) {
                result.add((Element) list.item(i));
            }
        }
        return result;
    }

    /** The text of the element, or "" for none. */
    public static String text(Element e) {
        return e == null ? "" : e.getTextContent();
    }
}
