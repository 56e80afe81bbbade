/*
 * An action offered on a configuration: its label, its visibility for a readable configuration
 * with change listeners, a run step given the writable configuration, and disposal.
 */
package com.mathworks.project.api;

import javax.swing.event.ChangeListener;

public interface CustomFileSetAction
{
    public String getQeName();

    public String getLabel();

    public boolean isVisible(ReadableConfiguration config);

    public void addVisibilityListener(ReadableConfiguration config, ChangeListener listener);

    public void run(WritableConfiguration config);

    public void dispose();
}
