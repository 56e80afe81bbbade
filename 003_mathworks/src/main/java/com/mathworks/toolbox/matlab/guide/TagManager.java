package com.mathworks.toolbox.matlab.guide;

import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;

import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Sets unique names of components in a layout based on their bean display name,
 * e.g., button1, button2, etc.
 */
class TagManager
{
    private LayoutArea fLayoutArea;
    /**
     * Maps each base tag to the last number given out for it.
     */
    private Hashtable fCounts;

    TagManager(LayoutArea layoutArea)
    {
        fLayoutArea = layoutArea;
        fCounts = new Hashtable();
    }
    
    /**
     * Support for setting the name based on a base tag
     */
    private void setNameFromBaseTag(Component comp, String baseTag)
    {
        // Numbering resumes after the last number given, so freed numbers are not reused. After
        // "window3", "window4" is tried next.
        int count = 1;
        if (fCounts.containsKey(baseTag)) {
            count = ((Integer) fCounts.get(baseTag)).intValue();
            fCounts.remove(baseTag);
            count++;
        } 

        String tag = baseTag + count;
        // Numbers already taken by other components, for example by names set by hand, are
        // skipped.
        while (isNameInUse(comp, tag)) {
            tag = baseTag + (++count);
        }
        comp.setName(tag);
        fCounts.put(baseTag, new Integer(count));
    }
    
    /**
     * Called to generate a new name, discarding any previous name
     */
    void setNewUniqueName(Object o)
    {
        BeanInfo bi = null;
        if (o instanceof Component) {
            Component comp = (Component) o;
            
            // Only name components whose bean info is available
            try {
                bi = Introspector.getBeanInfo(comp.getClass());
            } catch (Exception e) {
                // Bean info not available.
            }
            if (bi != null) {
                // The base is the bean display name lowercased with whitespace removed. "Window"
                // becomes "window", so the first name is "window1".
                setNameFromBaseTag(comp, stripSpaces(bi.getBeanDescriptor().getDisplayName().toLowerCase()));
            }
        }
    }

    void setUniqueName(Object o)
    {
        BeanInfo bi = null;
        if (o instanceof Component) {
            Component comp = (Component) o;
            
            // Only name components whose bean info is available
            try {
                bi = Introspector.getBeanInfo(comp.getClass());
            } catch (Exception e) {
                // Bean info not available.
            }
            if (bi != null) {
                String tag = comp.getName();
                // A non-empty name is kept unless another component already has it. It is then
                // renumbered from its digit-free base.
                if (tag != null && tag.length() != 0) {
                    if (isNameInUse(o, tag)) {
                        setNameFromBaseTag(comp, stripIntegerOffEnd(tag));
                    }
                } else {
                    setNameFromBaseTag(comp, stripSpaces(bi.getBeanDescriptor().getDisplayName().toLowerCase()));
                }
            }
        }
    }

    /**
     * Strips trailing digits off the tag
     */
    private String stripIntegerOffEnd(String tag) {
        // Requires a non-empty tag, because charAt(-1) would throw. "window12" becomes "window",
        // and an all-digit "12" becomes "".
        int i = tag.length() - 1;
        char c = tag.charAt(i);
        while (i > 0 && (c >= '0') && (c <= '9')) {
            i--;
            c = tag.charAt(i);
        }
        if ((i == 0) && (c >= '0') && (c <= '9')) {
            tag = "";
        } else {
            tag = tag.substring(0, i+1);
        }
        return tag;
    }
    
    private String stripSpaces(String tag) {
        StringTokenizer st = new StringTokenizer(tag);
        String newTag = "";
        while (st.hasMoreTokens()) {
            newTag = newTag + st.nextToken();
        }
        return newTag;
    }

    /**
     * Iterate through all controls, checking to see if the name is in use.
     * @param bean the bean being named, which is skipped in the check
     */
    boolean isNameInUse(Object bean, String name)
    {
        // Every wrapper is scanned on each call. Beans are compared by reference, so the bean
        // being named never conflicts with itself.
        Enumeration wrappers = fLayoutArea.allWrappers();
        
        boolean inUse = false;
        
        while(wrappers.hasMoreElements() && !inUse) {
            LOControlWrapper wrapper = (LOControlWrapper) wrappers.nextElement();

            Object wrapperBean = wrapper.getBean();

            boolean sameBean = wrapperBean == bean;

            if(!sameBean) {
                // Beans that are not Components never count as holding a name.
                if(wrapperBean instanceof Component) {
                    Component wrapperComp = (Component) wrapperBean;

                    String wrapperName = wrapperComp.getName();
                    if(name.equals(wrapperName)) {
                        inUse = true;
                    }
                }
            }
        }
        
        return inUse;
    }
}
