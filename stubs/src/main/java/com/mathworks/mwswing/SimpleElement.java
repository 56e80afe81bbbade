// Stand-in for the host's simple XML element: a DOM element with attribute, child and text access.
package com.mathworks.mwswing;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SimpleElement {
    private final Element element;

    public SimpleElement(Element element) {
        this.element = element;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public boolean hasAttribute(String name) {
        return element.hasAttribute(name);
    }

    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    public String getNodeValue() {
        return element.getTextContent();
    }

    public Children getChildrenByTagName(String name) {
        Children children = new Children();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                children.list.add(new SimpleElement((Element) n));
            }
        }
        return children;
    }

    /** Child elements of one tag name. */
    public static final class Children {
        private final List<SimpleElement> list = new ArrayList<>();

        public boolean isEmpty() {
            return list.isEmpty();
        }

        public int getLength() {
            return list.size();
        }

        public Object item(int index) {
            return list.get(index);
        }
    }
}
