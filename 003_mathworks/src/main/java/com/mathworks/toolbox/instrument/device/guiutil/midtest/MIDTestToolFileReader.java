package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a test file:
 *
 * <pre>
 * &lt;InstrumentDriverTest&gt;
 *   &lt;TestOptions&gt;&lt;RunMode/&gt;&lt;FailAction/&gt;&lt;NoErrorMessage/&gt;&lt;NumDoubleValues/&gt;&lt;/TestOptions&gt;
 *   &lt;OutputPanel&gt;&lt;Verbosity/&gt;&lt;ReportWarnings/&gt;&lt;/OutputPanel&gt;
 *   &lt;Root&gt;(the setup: Name, Driver, InterfaceType, Vendor, Address, CreateObject)&lt;/Root&gt;
 *   &lt;Steps&gt;&lt;SetProperty&gt;(Name, Group, Property, Value)&lt;/SetProperty&gt; ...&lt;/Steps&gt;
 * &lt;/InstrumentDriverTest&gt;
 * </pre>
 */
public class MIDTestToolFileReader {

    private final Document document;

    /** Reads the file; a missing, unreadable or foreign file is an error. */
    public MIDTestToolFileReader(String fileName) throws Exception {
        document = Parser.newFactory().newDocumentBuilder().parse(new File(fileName));
        if (!document.getDocumentElement().getNodeName().equals(MIDTestToolFileWriter.ROOT)) {
            throw new Exception(fileName + " is not a test file.");
        }
    }

    /** The first element named tag below the root, or null. */
    public Node getNode(String tag) {
        return child(document.getDocumentElement(), tag);
    }

    /** The text of the first element named tag below parent, or otherwise when it has none. */
    public static String getText(Node parent, String tag, String otherwise) {
        Element e = child(parent, tag);
        return e == null ? otherwise : e.getTextContent();
    }

    private static Element child(Node parent, String tag) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element && children.item(i).getNodeName().equals(tag)) {
                return (Element) children.item(i);
            }
        }
        return null;
    }
}
