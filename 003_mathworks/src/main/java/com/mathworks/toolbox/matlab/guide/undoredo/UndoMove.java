/*
 * Records the selected wrappers' positions, owners, owner indices and graphics-object properties
 * when a drag starts, then lets the move be undone and redone. The constructor snapshots the
 * starting state, moveComplete snapshots the final state and reports whether anything changed, and
 * undo and redo push one snapshot back onto the wrappers through parallel arrays indexed by
 * selection position. Redo applies properties that undo captures, so the calls must run
 * constructor, moveComplete, then undo before redo. Both directions notify the figure through
 * LayoutLooper when one exists, otherwise through an object-changed event.
 */
package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOWrapperOwner;

import java.awt.Point;
import java.util.List;
import java.util.Vector;

/**************************************************************************
*
*   Description:
*       The UndoMove class handles the undo and redo of the move operations
*       done on the LayoutArea. 
*
*************************************************************************/

public class UndoMove extends LayoutUndoableEdit {
    private LayoutArea fLayout;
    private int fNumWrappers;
    private LOControlWrapper[] fWrappers;
    private Point[] fStartLocations;
    private Point[] fFinalLocations;
    private LOWrapperOwner[] fStartOwners;
    private int[] fStartIndexs;
    private LOWrapperOwner[] fFinalOwners;
    private Object[] fOldValues;
    private Object[] fNewValues;

    /**
     * Must run before the controls move, since every value read here is treated as the start
     * state; each selection element is cast to LOControlWrapper.
     */
    public UndoMove(LayoutArea layout, List<?> selectedWrappers) {
        fLayout = layout;
        fNumWrappers = selectedWrappers.size();
        fWrappers = new LOControlWrapper[fNumWrappers];
        fStartLocations = new Point[fNumWrappers];
        fFinalLocations = new Point[fNumWrappers];
        fStartOwners = new LOWrapperOwner[fNumWrappers];
        fStartIndexs = new int[fNumWrappers];
        fFinalOwners = new LOWrapperOwner[fNumWrappers];
        fOldValues = new Object[fNumWrappers];
        fNewValues = new Object[fNumWrappers];

        int i = 0;
        for(; i < fNumWrappers; i++) {
            fWrappers[i] = (LOControlWrapper) selectedWrappers.get(i);
            fStartLocations[i] = fWrappers[i].getControl().getLocation();

            fStartOwners[i] = fWrappers[i].getParent();
            // A wrapper with no parent sits directly in the layout area, so the area itself is
            // recorded as the owner and the later removeWrapper and addWrapper calls have an owner
            // to work on.
            if(fStartOwners[i] == null) { fStartOwners[i] = fLayout; }
            fStartIndexs[i] = fStartOwners[i].getIndexOfWrapper(fWrappers[i]);

            if(fWrappers[i].isGObject()) {
                // Only graphics-object wrappers get a property snapshot; the slot stays null for
                // others and is only read for graphics objects.
                fOldValues[i] = ((GObjectWrapper)fWrappers[i]).getProperties();
            }
        }
    }

    /**
     * Reads each wrapper's current location and owner as the final state and returns true if any
     * wrapper changed x, y or owner; e.g. start (10,20) and final (10,20) under the same owner
     * counts as unmoved. Owners are compared by identity, not equality.
     */
    public boolean moveComplete() {
        boolean isMoved = false;

        for(int i = 0; i < fNumWrappers; i++) {
            fFinalLocations[i] = fWrappers[i].getControl().getLocation();
            fFinalOwners[i] = fWrappers[i].getParent();
            if(fFinalOwners[i] == null) { fFinalOwners[i] = fLayout; }

            if( (fStartLocations[i].x != fFinalLocations[i].x) ||
                (fStartLocations[i].y != fFinalLocations[i].y) || 
                (fStartOwners[i] != fFinalOwners[i]) ) {

                isMoved = true;
            }
        }

        return isMoved;
    }

    public void undo() {
        fLayout.selectAll(false);
        Vector listeners = new Vector();
        boolean ownerChanged = false;

        for(int i = 0; i < fNumWrappers; i++) {
            // Only wrappers whose owner changed are reparented: taken out of the final owner and
            // put back at the index they had in the start owner.
            if(fFinalOwners[i] != fStartOwners[i]) {
                fFinalOwners[i].removeWrapper(fWrappers[i], false);
                fStartOwners[i].addWrapper(fWrappers[i], fStartIndexs[i], false);
                ownerChanged = true;
            }

            fWrappers[i].getControl().setLocation(fStartLocations[i]);
            fLayout.selectObject(fWrappers[i], true);
            listeners.addElement(fWrappers[i]);

            if(fWrappers[i].isGObject()) {
                // The current properties are read before the old ones are restored, so redo has
                // the post-move values to apply.
                fNewValues[i] = ((GObjectWrapper)fWrappers[i]).getProperties();

                Object[] p = (Object[])fOldValues[i];
                ((GObjectWrapper)fWrappers[i]).setProperties(p);
            }
        }

        if(fLayout.getFigure() != null) {
            // The start indices are passed only when some owner changed; a pure position change
            // needs just requestMove.
            if(ownerChanged) {
                LayoutLooper.changeParent(listeners, fLayout, fStartIndexs, null);
            }
            LayoutLooper.requestMove(listeners, fLayout);
        } else {
            fLayout.fireObjectChangedEvent(listeners);
        }

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    public void redo() {
        fLayout.selectAll(false);
        Vector listeners = new Vector();
        boolean ownerChanged = false;

        for(int i = 0; i < fNumWrappers; i++) {
            if(fFinalOwners[i] != fStartOwners[i]) {
                fStartOwners[i].removeWrapper(fWrappers[i], false);
                // No final index is stored, so the wrapper is added with -1 instead of a recorded
                // position, and changeParent below gets null indices.
                fFinalOwners[i].addWrapper(fWrappers[i], -1, false);
                ownerChanged = true;
            }

            fWrappers[i].getControl().setLocation(fFinalLocations[i]);
            fLayout.selectObject(fWrappers[i], true);
            listeners.addElement(fWrappers[i]);

            if(fWrappers[i].isGObject()) {
                Object[] p = (Object[])fNewValues[i];
                ((GObjectWrapper)fWrappers[i]).setProperties(p);
            }
        }

        if(fLayout.getFigure() != null) {
            if(ownerChanged) {
                LayoutLooper.changeParent(listeners, fLayout, null, null);
            }
            LayoutLooper.requestMove(listeners, fLayout);
        } else {
            fLayout.fireObjectChangedEvent(listeners);
        }

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    String getUndoTypeKey() {
        return "undo.move";
    }
}
