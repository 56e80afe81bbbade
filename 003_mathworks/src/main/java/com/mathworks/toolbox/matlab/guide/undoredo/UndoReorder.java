/*
 * Records a stacking-order change for selected wrappers, grouped into one layer per owner, and
 * replays it in either direction. The caller builds it with the direction of the change, calls
 * addLayer for each owner before reordering so the starting indices are captured, and calls
 * reorderComplete afterwards to capture the ending ones. fDirection flips after reorderComplete
 * and after each undo or redo, so every call replays the opposite of the previous one. Each layer
 * reorders its own vector, the AWT container, the layout area and, for graphics objects, the
 * figure through LayoutLooper.
 */
package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOWrapperOwner;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

/**************************************************************************
*
*   Description:
*       The UndoReorder class handles the undo,redo for the reordered 
*       objects. Direction 0 is forward, 1 is backward.
*
*************************************************************************/

public class UndoReorder extends LayoutUndoableEdit {
    private LayoutArea fLayout;
    private Vector fLayers;
    private int fDirection;

    public UndoReorder(LayoutArea layout, int forward) {
        fLayout = layout;
        fDirection = forward;
        fLayers = new Vector();
    }

    LayoutArea getLayout() {
        return fLayout;
    }

    /**
     * The owner is taken from the first wrapper only, so all wrappers in the vector are expected
     * to share a parent; a null parent maps to the layout area. An empty vector makes firstElement
     * throw NoSuchElementException.
     */
    public void addLayer(Vector wrappers) {
        LOWrapperOwner owner = ((LOControlWrapper)wrappers.firstElement()).getParent();
        if(owner == null) { owner = fLayout; }
        fLayers.addElement(new UndoLayerReorder(owner, wrappers, fDirection));
    }

    /**
     * Returns false, leaving the direction unchanged, when no layer was added. Otherwise each
     * layer records its post-change indices, and the flip sets up undo: after a forward change
     * recorded with 0, undo runs 1, which restores the backward indices taken at construction.
     */
    public boolean reorderComplete() {
        if(fLayers.isEmpty()) { return false; }

        Enumeration e = fLayers.elements();
        while (e.hasMoreElements()) {
            UndoLayerReorder layer = (UndoLayerReorder)e.nextElement();
            layer.reorderComplete(fDirection);
        }

        fDirection = (fDirection == 0) ? 1 : 0;
        return true;
    }

    public void undo() {
        fLayout.selectAll(false);

        Enumeration e = fLayers.elements();
        while (e.hasMoreElements()) {
            UndoLayerReorder layer = (UndoLayerReorder)e.nextElement();
            layer.reorder(fDirection);
        }

        fDirection = (fDirection == 0) ? 1 : 0;

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    public void redo() {
        fLayout.selectAll(false);

        Enumeration e = fLayers.elements();
        while (e.hasMoreElements()) {
            UndoLayerReorder layer = (UndoLayerReorder)e.nextElement();
            layer.reorder(fDirection);
        }

        fDirection = (fDirection == 0) ? 1 : 0;

        fLayout.fireContentChangedEvent();
        fLayout.updateSelection();
        fLayout.repaint(5);
    }

    String getUndoTypeKey() {
        return "undo.reorder";
    }

    /**
     * One owner's share of a reorder: the selected wrappers in its vector, each with its index
     * before and after the change, kept in parallel arrays.
     */
    private class UndoLayerReorder {
        private LOWrapperOwner fOwner;
        private Vector fLayer;
        private int fWrapperCount;
        private LOControlWrapper[] fWrappers;
        private int[] fForwardIndexs;
        private int[] fBackwardIndexs;

        UndoLayerReorder(LOWrapperOwner owner, Vector wrappers, int forward) {
            fOwner = owner;
            fLayer = wrappers;

            // Counts selected wrappers first so the arrays can be sized exactly; unselected
            // wrappers are left out of the arrays but stay in fLayer.
            fWrapperCount = 0;
            Enumeration e0 = wrappers.elements();
            while (e0.hasMoreElements()) {
                if(((LOControlWrapper)e0.nextElement()).isSelected()) { fWrapperCount++; }
            }

            fWrappers = new LOControlWrapper[fWrapperCount];
            fForwardIndexs = new int[fWrapperCount];
            fBackwardIndexs = new int[fWrapperCount];

            int i = 0;
            Enumeration e = wrappers.elements();
            while (e.hasMoreElements()) {
                LOControlWrapper w = (LOControlWrapper)e.nextElement();
                if(w.isSelected()) {
                    fWrappers[i] = w;
                    // The current position is the before state, so it goes into the set opposite
                    // the direction being recorded; the other set is filled by reorderComplete.
                    if(forward == 0) {
                        fBackwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
                    } else if(forward == 1) {
                        fForwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
                    }
                    i++;
                }
            }
        }

        void reorderComplete(int forward) {
            if(forward == 0) {
                for(int i = 0; i < fWrapperCount; i++) {
                    fForwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
                }
            } else if(forward == 1) {
                for(int i = 0; i < fWrapperCount; i++) {
                    fBackwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
                }
            }
        }

        void reorder(int forward) {
            // numChild is taken before any change; the container is only touched if its component
            // count equals it, meaning it holds exactly as many children as this layer.
            int numChild = fLayer.size();

            Vector gobjects = new Vector(fWrapperCount);
            Vector moves = new Vector(fWrapperCount);

            if(forward == 0) {
                // Wrappers are reinserted from the last selected to the first here and from first
                // to last in the backward branch; each insertion shifts its neighbours, so the
                // order affects where later wrappers land.
                for(int i = fWrapperCount-1; i >= 0; i--) {
                    fLayer.removeElement(fWrappers[i]);
                    fLayer.insertElementAt(fWrappers[i], fForwardIndexs[i]);

                    fLayout.selectObject(fWrappers[i], true);
                    Component c = fWrappers[i].getControl();
                    Container cont = c.getParent();
                    if(   (cont != null) && 
                          (cont.getComponentCount() == numChild) ) {

                        // Container order is the mirror of layer order: with 5 children, layer
                        // index 1 maps to component index 5 - 1 - 1 = 3.
                        int ind = numChild - fForwardIndexs[i] - 1;
                        cont.remove(c);
                        cont.add(c, ind);
                    }
                    getLayout().move(fWrappers[i], fForwardIndexs[i]);

                    if(fWrappers[i].isGObject()) {
                        // diff becomes the distance between the two recorded indices, e.g. forward
                        // 4 and backward 1 give 3, and is boxed into moves as the step count for
                        // moveNForward.
                        int diff = fForwardIndexs[i]-fBackwardIndexs[i];
                        if(diff <= 0) {
                            diff = -diff;
                        }
                        gobjects.addElement(fWrappers[i]);
                        moves.addElement(diff);
                    }
                }

                if(gobjects.size() > 0) {
                    GObjectWrapper[] goWrappers = new GObjectWrapper[gobjects.size()];
                    Integer[] goMoves = new Integer[gobjects.size()];
                    for(int i = 0; i < gobjects.size(); i++) {
                        goWrappers[i] = (GObjectWrapper)gobjects.elementAt(i);
                        goMoves[i] = (Integer)moves.elementAt(i);
                    }
                    LayoutLooper.moveNForward(goWrappers, goMoves, fLayout);
                }

            } else if(forward == 1) {
                for(int i = 0; i < fWrapperCount; i++) {
                    fLayer.removeElement(fWrappers[i]);
                    fLayer.insertElementAt(fWrappers[i], fBackwardIndexs[i]);

                    fLayout.selectObject(fWrappers[i], true);
                    Component c = fWrappers[i].getControl();
                    Container cont = c.getParent();
                    if(   (cont != null) && 
                          (cont.getComponentCount() == numChild) ) {

                        // Same mirror mapping as the forward branch, using the backward index.
                        int ind = numChild - fBackwardIndexs[i] - 1;
                        cont.remove(c);
                        cont.add(c, ind);

                    }
                    getLayout().move(fWrappers[i], fBackwardIndexs[i]);

                    if(fWrappers[i].isGObject()) {
                        int diff = fForwardIndexs[i]-fBackwardIndexs[i];
                        if(diff <= 0) {
                            diff = -diff;
                        }
                        gobjects.addElement(fWrappers[i]);
                        moves.addElement(diff);
                    }
                }

                if(gobjects.size() > 0) {
                    GObjectWrapper[] goWrappers = new GObjectWrapper[gobjects.size()];
                    Integer[] goMoves = new Integer[gobjects.size()];
                    for(int i = 0; i < gobjects.size(); i++) {
                        goWrappers[i] = (GObjectWrapper)gobjects.elementAt(i);
                        goMoves[i] = (Integer)moves.elementAt(i);
                    }
                    LayoutLooper.moveNBackward(goWrappers, goMoves, fLayout);
                }
            }
        }
    }
}
