package com.mathworks.project.api;

import java.beans.PropertyChangeListener;

public interface SectionComponentWithPropertySupport extends ProjectComponent
{
    /**
     * Property name of the change events fired when the header tooltip changes; listeners compare
     * event names against this constant.
     */
    public static final String HEADER_TOOLTIP_PROPERTY = "header-tooltip";

    /**
     * Returns the component's header tooltip, if the component is able to
     * provide it; otherwise null. Changes of the tooltip are reported as
     * property change events of type {@code HEADER_TOOLTIP_PROPERTY}.
     * 
     * @return the component's tooltip or null
     */
    public String getHeaderToolTipText();

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);
}
