/*
 * Keeps old and new property arrays for a set of wrappers and swaps between them on undo and redo.
 * Old values are read from graphics-object wrappers at construction while new values come from the
 * caller by position, so the object must be built before the new values reach the wrappers. Undo
 * and redo each apply one set to every graphics-object wrapper, reselect them, then hand the list
 * and the full value array to LayoutLooper.setProperty.
 */
package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;

import java.util.Vector;

/**************************************************************************
*
*   Description:
*       The UndoProperty class handles the undo/redo of property 
*       changes on the wrappers. 
*
*************************************************************************/

public class UndoProperty extends LayoutUndoableEdit {
    private LayoutArea fLayout;
    private LOControlWrapper fWrappers[];
    private int fWrapperCount;
    private Object[] fOldValues;
    private Object[] fNewValues;

    public UndoProperty(LayoutArea layout, Vector wrappers, Vector propertyValues) {
        fLayout = layout;

        fWrapperCount = wrappers.size();
        fOldValues = new Object[fWrapperCount];
        fNewValues = new Object[fWrapperCount];
        fWrappers = new LOControlWrapper[fWrapperCount];

        // Copies the caller's values by index, so propertyValues must not be longer than wrappers;
        // a longer list throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < propertyValues.size(); i++) { fNewValues[i] = propertyValues.elementAt(i); }

        for(int i = 0; i < fWrapperCount; i++) {
            fWrappers[i] = (LOControlWrapper)wrappers.elementAt(i);
            if(fWrappers[i].isGObject()) {
                fOldValues[i] = ((GObjectWrapper)fWrappers[i]).getProperties();
            }
        }
    }

    public void undo() {
        fLayout.selectAll(false);
        Vector listeners = new Vector();

        for(int i = 0; i < fWrapperCount; i++) {
            if(fWrappers[i].isGObject()) {
                listeners.addElement(fWrappers[i]);
                fLayout.selectObject(fWrappers[i], true);
                Object[] p = (Object[])fOldValues[i];
                ((GObjectWrapper)fWrappers[i]).setProperties(p);
            }
        }

        // The value array keeps one slot per wrapper, null for non-graphics wrappers, while
        // listeners holds only the graphics ones.
        LayoutLooper.setProperty(listeners, fOldValues, fLayout);

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    public void redo() {
        fLayout.selectAll(false);
        Vector listeners = new Vector();

        for(int i = 0; i < fWrapperCount; i++) {
            if(fWrappers[i].isGObject()) {
                listeners.addElement(fWrappers[i]);
                fLayout.selectObject(fWrappers[i], true);
                Object[] p = (Object[])fNewValues[i];
                ((GObjectWrapper)fWrappers[i]).setProperties(p);
            }
        }

        LayoutLooper.setProperty(listeners, fNewValues, fLayout);

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    String getUndoTypeKey() {
        return "undo.property";
    }
}
