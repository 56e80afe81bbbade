package com.mathworks.project.api;

/**
 * A ProjectComponent whose selection can be cleared by its owner.
 */
public interface ProjectComponentWithSelection extends ProjectComponent
{
    /**
     * Clears the selection of this component.
     */
    public void clearSelection();
}
