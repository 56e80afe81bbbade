package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;

import java.util.Vector;

/**
 * This class manages undo and redo of a property change event in the layout editor
 */
public class UndoFigure extends LayoutUndoableEdit {

    /*
     * Instance Variables
     */

    private LayoutArea fLayout;
    private Object[] fOldValues;
    private Object[] fNewValues;

    /*
     * Constructors/Setups
     */
    /**
     * Stores the first element of props as the new property values and the
     * layout's current properties as the old ones.
     *
     * @param layout The layout that the undo manager is being used with
     * @param props  A Vector whose first element holds the new properties
     */
    public UndoFigure(LayoutArea layout, Vector props) {
        // Must run before the new properties are applied, because the old values are read from the
        // layout now. The first element of props must be an Object[], or undo and redo fail on the
        // cast.
        fLayout = layout;
        // One-element arrays that match the one-element Vector passed to LayoutLooper.setProperty.
        fOldValues = new Object[1];
        fNewValues = new Object[1];
        fNewValues[0] = props.elementAt(0);
        fOldValues[0] = fLayout.getProperties();
    }

    /*
     * Abstract Class Overrides (these are the undo/redo methods of this edit)
     */

    /**
     * This method will undo the change in properties that was made to the layout.
     */
    public void undo() {
        fLayout.selectAll(false);
        Object[] oldProps = (Object[]) fOldValues[0];
        // The layout is updated locally first, then the same values are sent through LayoutLooper.
        fLayout.setPropertiesWithAffectOnOptions(oldProps);
        Vector unrequested = new Vector(1);
        unrequested.addElement(fLayout);
        LayoutLooper.setProperty(unrequested, fOldValues, fLayout);
        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
    }

    /**
     * This method will redo the change in properties that was made to the layout.
     */
    public void redo() {
        fLayout.selectAll(false);

        Object[] newProps = (Object[]) fNewValues[0];
        // Same order as undo: local properties first, then LayoutLooper.
        fLayout.setPropertiesWithAffectOnOptions(newProps);

        Vector requested = new Vector(1);
        requested.addElement(fLayout);
        LayoutLooper.setProperty(requested, fNewValues, fLayout);

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
    }

    /**
     * This method will retreive the key for this edit type
     *
     * @return the key for this edit type
     */
    String getUndoTypeKey() {
        return "undo.figure";
    }

}
