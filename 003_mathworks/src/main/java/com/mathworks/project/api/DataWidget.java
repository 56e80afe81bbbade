package com.mathworks.project.api;

import javax.swing.event.ChangeListener;

/**
 * A ProjectComponent that edits one value of type T; change listeners are added and removed in
 * pairs.
 */
public interface DataWidget<T> extends ProjectComponent
{
    public void setData(T data);

    public T getData();

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);

    /**
     * If the widget is capable of displaying the validation message directly,
     * it should display the passed-in message and return {@code true}.
     * Otherwise return {@code false}.
     */
    public boolean showValidationMessage(ValidationMessage message);

    public void clearValidationMessage();
}
