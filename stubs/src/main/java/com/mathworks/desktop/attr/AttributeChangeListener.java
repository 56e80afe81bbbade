// Stand-in for the host's attribute change listener.
package com.mathworks.desktop.attr;

public interface AttributeChangeListener {
    void attributeChange(AttributeChangeEvent event);
}
