package com.mathworks.toolbox.matlab.guide.dragdrop;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Class DragListener defines the API for all the "drag" mouse listener classes.
 */
public interface DragListener
    extends EventListener
{
    /**
     * AddDragListener sets its drag state here, so this must come before continueDrag and
     * finishDrag.
     */
    public void startDrag(MouseEvent e);

    public void continueDrag(MouseEvent e);

    public void finishDrag(MouseEvent e);
}
