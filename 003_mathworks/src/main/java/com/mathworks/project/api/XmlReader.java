package com.mathworks.project.api;

import java.util.Map;

/**
 * Reads XML content of projects.
 */
public interface XmlReader
{
    /**
     * Return the string value of a child element.
     * @param path Element path to the desired child element.
     * @return Element value.
     */
    String readText(String path);
    
    /**
     * Convert the string value of a child element to an integer.
     * @param path Element path to the desired child element.
     * @return integer value.
     */
    int readInt(String path);

    /**
     * Convert the string value of a child element to a boolean.
     * @param path Element path to the desired child element.
     * @return Boolean value, {@code true} or  {@code false}.
     */
    boolean readBoolean(String path);

    /**
     * Get the text content of the current node.
     * @return String value.
     */
    String readText();
    
    /**
     * Get the text value for each child of the type indicated by {@code path}.
     * @param path Element path to the desired child elements.
     * @return String values.
     */
    String[] readTextList(String path);

    /**
     * Get the attributes of the current element.
     * @return attribute names mapped to their values.
     */
    Map<String, String> readAttributes();

    /**
     * Get the value of the named attribute of the current element.
     * @param name the attribute name.
     * @return the attribute value.
     */
    String readAttribute(String name);
    
    /**
     * Get the XML content of the current node.
     * @return the XML as a String.
     */
    String getXML();

    /**
     * Invoke a {@link XmlLooper} on the elements located by {@code path}.
     * @param iterator the callback executed for the elements.
     * @param path Path to the sequence of elements.
     */
    void loop(XmlLooper iterator, String... path);
    
    /**
     * Get the XmlReader for the child element corresponding to the element path.
     * @param path Element path to the desired child element.
     * @return XmlReader object.
     */
    XmlReader getChild(String... path);
    
    /**
     * Get the reader for the parent of this node.
     * @return XmlReader object.
     */
    XmlReader getParent();
    
    /**
     * Is the current node present.
     * @return {@code true} if node is present, {@code false} otherwise.
     */
    boolean isPresent();
    
    /**
     * Advance to the next sibling.
     * @return the reader for the next sibling.
     */
    XmlReader next();
    
    /**
     * Get the name of the current element.
     * @return Element Name.
     */
    String getCurrentElementName();
    
    /**
     * Get a representation of the subtree at the current node.
     * @return XmlReader object.
     */
    XmlReader getCurrentSubtree();
    
}
