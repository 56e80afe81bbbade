/*
 * A DataWidget for one parameter that can be enabled, and that states whether it needs an external
 * label.
 */
package com.mathworks.project.api;

public interface ParamWidget<T> extends DataWidget<T>
{
    public void setEnabled(boolean enabled);
    
    public boolean isExternalLabelRequired();
}
