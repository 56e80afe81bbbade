/*
 * Abstract base for layout-area drag trackers such as CornerDrag and AddDrag, whose subclasses
 * implement the press, drag and release mouse handlers, while the layout area can hand back its
 * current tracker, as AddDragListener does to reset an AddDrag.
 */
package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;

import java.awt.event.MouseEvent;

/**
 * Class DragTracker controls the drag and drop user interface for Guide Tool.
 */
public abstract class DragTracker
    extends LayoutDragSupport
{

    //Drag tools
    //=============================================================================
    public abstract void mousePressed(MouseEvent e);

    //=============================================================================
    public abstract void mouseDragged(MouseEvent e);

    //=============================================================================
    public abstract void mouseReleased(MouseEvent e);

    //=============================================================================
    public DragTracker(LayoutArea layoutArea)
    {
        // Stores the layout area in LayoutDragSupport, where subclasses read it as fLayoutArea for
        // drawing, snapping and status bar updates.
        super(layoutArea);
    }

}
