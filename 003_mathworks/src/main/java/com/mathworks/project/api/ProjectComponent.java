/*
 * Supplies an AWT component for display and can be disposed of.
 */
package com.mathworks.project.api;

import java.awt.Component;

public interface ProjectComponent
{
    public Component getComponent();

    public void dispose();
}
