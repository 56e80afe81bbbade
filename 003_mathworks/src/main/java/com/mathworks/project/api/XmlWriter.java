/*
 * Builds XML as a chain: write and create calls return a writer to continue with, and getParent
 * climbs back up. The result is read through getXML or written out with save.
 */
package com.mathworks.project.api;

import java.io.File;
import java.io.IOException;

public interface XmlWriter
{
    XmlWriter writeXML(String xml);

    XmlWriter writeText(Object text);

    XmlWriter writeText(String format, Object... params);

    XmlWriter createElement(String name);

    XmlWriter createElement(String name, String attribute, String attrText);

    XmlWriter writeAttribute(String name, Object value);

    XmlWriter getParent();

    String getXML();

    void save(File file) throws IOException;
    
    XmlWriter getSubtree();
}
