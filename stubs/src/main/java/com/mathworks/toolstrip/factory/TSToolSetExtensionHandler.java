// Stand-in for the host toolstrip's reader and writer of a tool's extension data in toolset XML.
package com.mathworks.toolstrip.factory;

import com.mathworks.mwswing.SimpleElement;

import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface TSToolSetExtensionHandler {
    Object readExtension(SimpleElement element, ResourceBundle bundle, TSToolSetContents.ToolParameters params);

    void writeExtension(Document document, Element element, TSToolSetContents.Tool tool, Object extension);
}
