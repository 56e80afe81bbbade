package com.mathworks.toolbox.testmeas.browser;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a browser configuration file: XML with one Toolbox element per toolbox (the browser's own
 * settings are the toolbox "Browser").
 *
 * <pre>
 * &lt;BrowserConfiguration&gt;
 *   &lt;Toolbox Name="Browser"&gt;&lt;Layout FrameWidth="930" .../&gt;&lt;/Toolbox&gt;
 *   &lt;Toolbox Name="instrument"&gt;...&lt;/Toolbox&gt;
 * &lt;/BrowserConfiguration&gt;
 * </pre>
 *
 * A relative file name lies in the host's preferences folder.
 */
public class BrowserConfigFileReader {

    static final String ROOT = "BrowserConfiguration";
    static final String TOOLBOX = "Toolbox";
    static final String NAME = "Name";

    private Document document;

    public BrowserConfigFileReader(String fileName) {
        File file = getFile(fileName);
        if (!file.isFile()) {
            return;
        }
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            // An unreadable file counts as no configuration.
            document = null;
        }
    }

    /**
     * The Toolbox element of the named toolbox, or null when the file holds none.
     */
    public Node getToolboxNode(String toolboxName) {
        if (document == null) {
            return null;
        }
        NodeList toolboxes = document.getDocumentElement().getElementsByTagName(TOOLBOX);
        for (int i = 0; i < toolboxes.getLength(); i++) {
            Element toolbox = (Element) toolboxes.item(i);
            if (toolbox.getAttribute(NAME).equals(toolboxName)) {
                return toolbox;
            }
        }
        return null;
    }

    /**
     * The file a configuration name stands for: an absolute name as is, a relative one in the
     * host's preferences folder (system property host.userdir, by default below the temp folder).
     */
    static File getFile(String fileName) {
        File file = new File(fileName);
        if (file.isAbsolute()) {
            return file;
        }
        String dir = System.getProperty("host.userdir",
            new File(System.getProperty("java.io.tmpdir"), "host-user").getPath());
        return new File(dir, fileName);
    }
}
