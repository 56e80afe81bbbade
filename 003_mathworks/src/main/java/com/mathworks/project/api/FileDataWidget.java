/*
 * A DataWidget whose data is XML, read through XmlReader, with a fileChanged notification.
 */
package com.mathworks.project.api;

public interface FileDataWidget extends DataWidget<XmlReader>
{
    public void fileChanged();
}
