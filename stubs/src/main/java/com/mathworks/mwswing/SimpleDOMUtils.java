// Stand-in for the host's XML reader: parses a stream (no DTDs, no external entities) to its root element.
package com.mathworks.mwswing;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public final class SimpleDOMUtils {
    private SimpleDOMUtils() {
    }

    public static SimpleElement read(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setExpandEntityReferences(false);
        return new SimpleElement(factory.newDocumentBuilder().parse(in).getDocumentElement());
    }
}
