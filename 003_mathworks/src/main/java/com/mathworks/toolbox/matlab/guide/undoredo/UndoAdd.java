package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOWrapperOwner;

import java.util.Vector;

/**
 * This class manages undo and redo of a create (paste) event in the
 * layout editor
 */
public class UndoAdd extends LayoutUndoableEdit {

    /*
     * Instance Variables
     */

    private LayoutArea fLayout;
    private int fWrapperCount;
    private LOControlWrapper[] fWrappers;
    private LOWrapperOwner[] fOwners;

    /*
     * Constructors and setup
     */

    /**
     * This is the only constructor available for this class
     *
     * @param layout          The layout that the undo manager is being used with
     * @param addedComponents A Vector that holds a list of components involved in this edit
     */
    public UndoAdd(LayoutArea layout, Vector addedComponents) {
        // Owners are recorded at construction. A wrapper without a parent is treated as owned by
        // the layout. Every element must be an LOControlWrapper, or the cast throws.
        fLayout = layout;
        fWrapperCount = addedComponents.size();
        fWrappers = new LOControlWrapper[fWrapperCount];
        fOwners = new LOWrapperOwner[fWrapperCount];
        for (int i = 0; i < fWrapperCount; i++) {
            fWrappers[i] = (LOControlWrapper) addedComponents.elementAt(i);
            fOwners[i] = fWrappers[i].getParent();
            if (fOwners[i] == null)
                fOwners[i] = fLayout;
        }
    }

    /*
     * Abstract Class Overrides (these are the undo/redo methods of this edit)
     */

    /**
     * This function undoes this edit. It simply removes the added components from the
     * layout.
     */
    public void undo() {
        // The selection is cleared first so no removed component stays selected.
        fLayout.selectAll(false);
        Vector unrequested = new Vector(fWrapperCount);
        for (int j = 0; j < fWrapperCount; j++) {
            // GObject wrappers are removed with false and collected, so they are all deleted in
            // one deleteGObjects call. Other wrappers are removed with true.
            if (fWrappers[j].isGObject()) {
                GObjectWrapper w2 = (GObjectWrapper) fWrappers[j];
                fLayout.removeServices(fWrappers[j]);
                fLayout.unregister(fWrappers[j]);
                unrequested.addElement(w2);
                fOwners[j].removeWrapper(w2, false);
            }
            else {
                fLayout.removeServices(fWrappers[j]);
                fLayout.unregister(fWrappers[j]);
                fOwners[j].removeWrapper(fWrappers[j], true);
            }
        }
        // Skips the call when the edit held no GObject wrappers.
        if (unrequested.size() > 0) {
            GObjectWrapper[] u = new GObjectWrapper[unrequested.size()];
            for (int i = 0; i < unrequested.size(); i++) {
                u[i] = (GObjectWrapper) unrequested.elementAt(i);
            }
            LayoutLooper.deleteGObjects(u, fLayout);
        }
        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    /**
     * This function redoes this edit. It adds the components back to the
     * layout and selects them.
     */
    public void redo() {
        fLayout.selectAll(false);
        Vector requested = new Vector(fWrapperCount);
        for (int j = 0; j < fWrapperCount; j++) {
            // Wrappers are re-added at index -1, whereas UndoDelete restores the recorded index.
            if (fWrappers[j].isGObject()) {
                GObjectWrapper w2 = (GObjectWrapper) fWrappers[j];
                fLayout.selectObject(w2, true);
                requested.addElement(w2);
                fOwners[j].addWrapper(w2, -1, false);
                // Among GObject wrappers, only beans get services back, and register is not called
                // for them.
                if (w2.isBean()) {
                    fLayout.addServices(w2);
                }
            }
            else {
                fLayout.selectObject(fWrappers[j], true);
                fOwners[j].addWrapper(fWrappers[j], -1, true);
                fLayout.register(fWrappers[j]);
                fLayout.addServices(fWrappers[j]);
            }
        }
        if (requested.size() > 0) {
            GObjectWrapper[] r = new GObjectWrapper[requested.size()];
            for (int i = 0; i < requested.size(); i++) {
                r[i] = (GObjectWrapper) requested.elementAt(i);
            }
            // The full owners array is passed along with only the GObject subset, so the two
            // arrays can differ in length.
            LayoutLooper.requestGObjects(fOwners, r, fLayout);
        }
        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    /**
     * This method will retreive the key for this edit type
     *
     * @return the key for this edit type
     */
    String getUndoTypeKey() {
        return "undo.add";
    }

}
