/*
 * Undoes and redoes a resize of one wrapper by saving its location, size and graphics-object
 * properties before the resize and its location and size after. The constructor takes the start
 * snapshot, resizeComplete takes the final one and drops whichever pair did not change, and undo
 * and redo set only the pairs still present. Undo reads the current properties before restoring
 * the old ones, so redo depends on undo having run first.
 */
package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

/**************************************************************************
*
*   Description:
*       The UndoResize class handles the undo and redo of the resize 
*       operations done on the LayoutArea. 
*
*************************************************************************/

public class UndoResize extends LayoutUndoableEdit {
    private LayoutArea fLayout;
    private LOControlWrapper fWrapper;
    private Point fStartLocation;
    private Point fFinalLocation;
    private Dimension fStartSize;
    private Dimension fFinalSize;
    private Object[] fOldValues;
    private Object[] fNewValues;

    public UndoResize(LayoutArea layout, LOControlWrapper wrapper) {
        fLayout = layout;
        fWrapper = wrapper;

        fStartLocation = fWrapper.getControl().getLocation();
        fStartSize = fWrapper.getControl().getSize();

        // Slot 0 holds the property snapshot and stays null for wrappers that are not graphics
        // objects.
        fOldValues = new Object[1];
        fNewValues = new Object[1];

        if(fWrapper.isGObject()) {
            fOldValues[0] = ((GObjectWrapper)fWrapper).getProperties();
        }
    }

    /**
     * Returns true if width, height, x or y differ. When only one pair changed, the other pair's
     * start and final values are set to null; e.g. a resize from 100x20 to 120x20 at the same
     * location nulls both locations, so undo and redo touch size only. If nothing changed, all
     * four stay set.
     */
    public boolean resizeComplete() {

        fFinalLocation = fWrapper.getControl().getLocation();
        fFinalSize = fWrapper.getControl().getSize();

        boolean isResized = false;

        if( (fStartSize.width  != fFinalSize.width) ||
            (fStartSize.height != fFinalSize.height) ||

            (fStartLocation.x != fFinalLocation.x) ||
            (fStartLocation.y != fFinalLocation.y) ) {

            isResized = true;

            if( (fStartSize.width == fFinalSize.width) &&
                (fStartSize.height == fFinalSize.height) ) {

                fStartSize = null;
                fFinalSize = null;
            }

            if( (fStartLocation.x == fFinalLocation.x) &&
                (fStartLocation.y == fFinalLocation.y) ) {

                fStartLocation = null;
                fFinalLocation = null;
            }
        }
        
        return isResized;
    }

    public void undo() {
        fLayout.selectAll(false);

        if(fStartLocation != null) {
            fWrapper.getControl().setLocation(fStartLocation);
        }
        if(fStartSize != null) {
            fWrapper.getControl().setSize(fStartSize);
        }

        // Wrappers that need layout have their control laid out again after the new bounds are
        // set; the control is cast to Container, so such a control must be one.
        if(fWrapper.getNeedsLayout()) {
            LayoutArea.forceLayout((Container)fWrapper.getControl());
        }

        if(fWrapper.isGObject()) {
            fNewValues[0] = ((GObjectWrapper)fWrapper).getProperties();
            Object[] p = (Object[])fOldValues[0];
            ((GObjectWrapper)fWrapper).setProperties(p);

            Vector listeners = new Vector(1);
            listeners.addElement(fWrapper);
            // Graphics objects go to the figure through requestMove with a one-element list; other
            // wrappers only raise an object-changed event.
            LayoutLooper.requestMove(listeners, fLayout);
        } else {
            fLayout.fireObjectChangedEvent(fWrapper);
        }

        fLayout.selectObject(fWrapper, true);

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    public void redo() {
        fLayout.selectAll(false);

        if(fFinalLocation != null) {
            fWrapper.getControl().setLocation(fFinalLocation);
        }
        if(fFinalSize != null) {
            fWrapper.getControl().setSize(fFinalSize);
        }

        if(fWrapper.getNeedsLayout()) {
            LayoutArea.forceLayout((Container)fWrapper.getControl());
        }

        if(fWrapper.isGObject()) {
            Object[] p = (Object[])fNewValues[0];
            ((GObjectWrapper)fWrapper).setProperties(p);

            Vector listeners = new Vector(1);
            listeners.addElement(fWrapper);
            LayoutLooper.requestMove(listeners, fLayout);
        } else {
            fLayout.fireObjectChangedEvent(fWrapper);
        }

        fLayout.selectObject(fWrapper, true);

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    String getUndoTypeKey() {
        return "undo.resize";
    }
}
