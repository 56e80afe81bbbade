package com.mathworks.project.api;

/**
 * Callback used by {@link XmlReader#loop(XmlLooper, String...)}.
 */
public interface XmlLooper
{
    /**
     * Invoked for an element visited by the loop.
     *
     * @param parent reader positioned at the visited element
     */
    void iterate(XmlReader parent);
}
