/*
 * Builds a configuration XML document in memory and writes it to disk in one step. The constructor
 * resolves the file name the same way the reader does and creates the root element. addToolboxNode
 * and addNode then grow the tree, and nothing touches the file until saveToFile writes the whole
 * document into it, indented.
 */
package com.mathworks.toolbox.testmeas.browser;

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
 * Builds a browser configuration file (the format BrowserConfigFileReader reads) and writes it
 * with saveToFile, replacing the file.
 */
public class BrowserConfigFileWriter {

    private final File file;
    private final Document document;

    public BrowserConfigFileWriter(String fileName) {
        file = BrowserConfigFileReader.getFile(fileName);
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        // The root must exist here because addToolboxNode appends to
        // document.getDocumentElement(), which would otherwise be null.
        document.appendChild(document.createElement(BrowserConfigFileReader.ROOT));
    }

    /**
     * Adds the Toolbox element of the named toolbox and returns it.
     */
    public Element addToolboxNode(String toolboxName) {
        Element toolbox = document.createElement(BrowserConfigFileReader.TOOLBOX);
        toolbox.setAttribute(BrowserConfigFileReader.NAME, toolboxName);
        document.getDocumentElement().appendChild(toolbox);
        return toolbox;
    }

    /**
     * Adds an element named tag below parent and returns it.
     */
    public Element addNode(Element parent, String tag) {
        Element element = document.createElement(tag);
        parent.appendChild(element);
        return element;
    }

    public void saveToFile() {
        try {
            // Missing parent folders, such as the preferences folder on first use, are created
            // before the file is written.
            file.getAbsoluteFile().getParentFile().mkdirs();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            // Failures are printed, not thrown, so a caller closing the browser carries on even
            // when saving fails.
            System.out.println("The configuration file " + file + " could not be saved: " + e.getMessage());
        }
    }
}
