/*
 * Describes RuntimeArea to JavaBeans introspection as a bean displayed as "Window", with five
 * editable properties and a figure icon at the 16x16 color size.
 */
package com.mathworks.toolbox.matlab.guide;

import com.mathworks.common.icons.ControlIcon;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RuntimeAreaBeanInfo extends SimpleBeanInfo {
    private static final Class<?> kBeanClass = RuntimeArea.class;
    private static final String BEAN_DISPLAY_NAME = "Window";

    private static Image sBeanIcon = null;

    static {
        // The icon image is fetched once at class load and shared by every getIcon call.
        sBeanIcon = ControlIcon.FIGURE.getIcon().getImage();
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            // The bounds property maps to the document bounds accessors rather than the
            // component's own getBounds/setBounds, which RuntimeArea mostly ignores.
            return new PropertyDescriptor[] {
                // Property name, get, set
                property("bounds", "getDocumentBounds", "setDocumentBounds"),
                property("color", "getBackground", "setBackground"),
                property("font"),
                property("name"),
                property("title"),
            };
        } catch (IntrospectionException e) {
            // If any accessor named above cannot be found, the whole list falls back to the
            // default, which is null for SimpleBeanInfo.
            return super.getPropertyDescriptors();
        }
    }

    private static PropertyDescriptor property(String name)
            throws IntrospectionException
    {
        return new PropertyDescriptor(name, kBeanClass);
    }

    private static PropertyDescriptor property(String name, String get, String set)
            throws IntrospectionException
    {
        return new PropertyDescriptor(name, kBeanClass, get, set);
    }

    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor descriptor = new BeanDescriptor(kBeanClass);
        descriptor.setDisplayName(BEAN_DISPLAY_NAME);
        return descriptor;
    }

    @Override
    public Image getIcon(int kind)
    {
        Image img = null;

        // Only the 16x16 color icon is provided; every other kind returns null.
        switch(kind) {
        case ICON_COLOR_16x16:
            img = sBeanIcon;
            break;
        }

        return img;
    }
}
