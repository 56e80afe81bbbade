package com.mathworks.toolbox.matlab.guide.dragdrop;

import java.awt.event.MouseEvent;

/**
 * Tracks mouse movement of objects.
 */
public interface MoveTracker {
    /**
     * Update in response to a mouse move.
     *
     * @param event The mouse event which triggers the mouse moved.
     */
    public void mouseMoved(final MouseEvent event);
}
