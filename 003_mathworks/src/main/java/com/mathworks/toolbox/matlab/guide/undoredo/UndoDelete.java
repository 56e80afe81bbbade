package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOWrapperOwner;

import java.util.Vector;

/**
 * This class manages undo and redo of a delete event in the layout editor
 */
public class UndoDelete extends LayoutUndoableEdit {

    /*
     * Instance Variables
     */

    private LayoutArea fLayout;
    private int fControlCount;
    private LOControlWrapper[] fControlWrappers;
    private LOWrapperOwner[] fControlOwners;
    private int[] fControlIndexs;

    /*
     * Constructors and Setups
     */

    /**
     * This is the only constructor available for this class
     *
     * @param layout           The layout that the undo manager is being used with
     * @param deletedComponets A Vector that holds a list of components involved in this edit
     */
    public UndoDelete(LayoutArea layout, Vector deletedComponets) {
        // Must be created while the components are still in their owners, because each recorded
        // index comes from the current position. A wrapper without a parent counts as owned by the
        // layout.
        fLayout = layout;
        fControlCount = deletedComponets.size();
        fControlWrappers = new LOControlWrapper[fControlCount];
        fControlOwners = new LOWrapperOwner[fControlCount];
        fControlIndexs = new int[fControlCount];
        // copyInto throws ArrayStoreException if an element is not an LOControlWrapper.
        deletedComponets.copyInto(fControlWrappers);
        for (int i = 0; i < fControlCount; i++) {
            fControlOwners[i] = fControlWrappers[i].getParent();
            if (fControlOwners[i] == null) {
                fControlOwners[i] = fLayout;
            }
            fControlIndexs[i] = fControlOwners[i].getIndexOfWrapper(fControlWrappers[i]);
        }
    }

    /*
     * Abstract Class Overrides (these are the undo/redo methods of this edit)
     */

    /**
     * This method is called to undo this edit. It will place the deleted components back
     * into layout.
     */
    public void undo() {
        // Reinserts in Vector order at the recorded indexes. All indexes were taken before any
        // removal, so siblings of one owner return to their places when listed by ascending index.
        fLayout.selectAll(false);
        Vector requested = new Vector(fControlCount);
        for (int j = 0; j < fControlCount; j++) {
            if (fControlWrappers[j].isGObject()) {
                GObjectWrapper w2 = (GObjectWrapper) fControlWrappers[j];
                fLayout.selectObject(w2, true);
                requested.addElement(w2);
                fControlOwners[j].addWrapper(w2, fControlIndexs[j], false);
                // Only bean GObject wrappers get services back. GObject wrappers are not
                // registered here.
                if (fControlWrappers[j].isBean()) {
                    fLayout.addServices(fControlWrappers[j]);
                }
            }
            else {
                fLayout.selectObject(fControlWrappers[j], true);
                fControlOwners[j].addWrapper(fControlWrappers[j], fControlIndexs[j], true);
                fLayout.register(fControlWrappers[j]);
                fLayout.addServices(fControlWrappers[j]);
            }
        }
        if (requested.size() > 0) {
            GObjectWrapper[] r = new GObjectWrapper[requested.size()];
            for (int i = 0; i < requested.size(); i++) {
                r[i] = (GObjectWrapper) requested.elementAt(i);
            }
            // The full owners array is passed along with only the GObject subset.
            LayoutLooper.requestGObjects(fControlOwners, r, fLayout);
        }
        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    /**
     * This method is called to redo this edit.  It removes the deleted components from
     * layout.
     */
    public void redo() {
        // Mirrors UndoAdd.undo, except that non-GObject wrappers are removed with false here.
        fLayout.selectAll(false);
        Vector unrequested = new Vector(fControlCount);
        for (int j = 0; j < fControlCount; j++) {
            if (fControlWrappers[j].isGObject()) {
                GObjectWrapper w2 = (GObjectWrapper) fControlWrappers[j];
                fLayout.removeServices(w2);
                fLayout.unregister(w2);

                unrequested.addElement(w2);
                fControlOwners[j].removeWrapper(w2, false);
            }
            else {
                fLayout.removeServices(fControlWrappers[j]);
                fLayout.unregister(fControlWrappers[j]);
                fControlOwners[j].removeWrapper(fControlWrappers[j], false);

            }
        }
        // GObject wrappers are deleted together in one call, and only when there are any.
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
     * This method will retreive the key for this edit type
     *
     * @return the key for this edit type
     */
    String getUndoTypeKey() {
        return "undo.delete";
    }
}
