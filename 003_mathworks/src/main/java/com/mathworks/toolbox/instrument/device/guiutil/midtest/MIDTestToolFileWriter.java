package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJOptionPane;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a test file (XML, root InstrumentDriverTest, see MIDTestToolFileReader) and writes it
 * with saveToFile, replacing the file.
 */
public class MIDTestToolFileWriter {

    static final String ROOT = "InstrumentDriverTest";

    private final File file;
    private final Document document;

    public MIDTestToolFileWriter(String fileName) {
        file = new File(fileName);
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        document.appendChild(document.createElement(ROOT));
    }

    /** Adds an element named tag below the root and returns it. */
    public Element addNode(String tag) {
        return addNode(document.getDocumentElement(), tag);
    }

    /** Adds an element named tag below parent and returns it. */
    public Element addNode(Element parent, String tag) {
        Element element = document.createElement(tag);
        parent.appendChild(element);
        return element;
    }

    /** Adds an element named tag holding the text value below parent and returns it. */
    public Element addNode(Element parent, String tag, String value) {
        Element element = addNode(parent, tag);
        element.appendChild(document.createTextNode(value));
        return element;
    }

    /** Writes the file; a failure is shown to the user. */
    public void saveToFile() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            MJOptionPane.showMessageDialog(null, "The test file " + file + " could not be saved: " + e.getMessage(),
                "Save Error", MJOptionPane.ERROR_MESSAGE);
        }
    }
}
