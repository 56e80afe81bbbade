package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoMove;
import com.mathworks.toolbox.matlab.guide.utils.LayoutUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Handles dragging a wrapper to another location.  The dragging object
 * represents all selected objects when it starts, irrespective of which one
 * is pressed. Both control only operations, and GObject hierarchy changes
 * must use this same set of code.
 */
public final class MoveDrag
    extends DragTracker {
    /**
     * Minimum number of pixels to drag icon in order before we start
     * processing.  This is used to stop tiny errors in the mouse position
     * found during press and drags from altering the master point.
     */
    private static final int MOVE_THRESHOLD = 3;


    /**
     *  The wrapper object (will be a newBox or control wrapper)
     */
    private LOControlWrapper fWrapper = null;

    /**
     * The point where the dragging started.
     */
    private Point fStartPt;

    /**
     * The current position that is being dragged to.
     */
    private Point fCurrentPt;

    /**
     * The bounds of the current set of selected objects.  Used to restrict
     * the drag to within the bounds of the container.
     */
    private Rectangle fBounds;

    /**
     * The complete set of objects being moved.
     */
    private Vector fSelection;

    /**
     * The parent of the original object.
     */
    private LOControlWrapper fOriginalParent;

    /**
     * The current parent being dragged over (null = root)
     */
    private LOControlWrapper fCurrentParent;

    /**
     * Has the movement threshold been breached yet
     */
    private boolean fThreshold;

    /**
     * Has the drag moved over a parent other than the original one
     */
    private boolean fHasLeftParent;

    /**
     * Are all selected objects enclosable, so the drop parent may change.
     */
    private boolean fControlOnly;

    /**
     * Is the move really a duplicate.  Yes makes the logic a little
     * easier than having a whole separate drag tracker and duplicating the
     * logic involved.
     */
    private boolean fDuplicate;

    /**
     * Constructs a new <code>MoveDrag</code>.
     *
     * @param layoutArea The LayoutArea this tracker operates on.
     * @param wrapper Wrapper to be moved.
     * @param duplicate Indicate whether the operation will perform a
     * duplicate instead of a move
     */
    public MoveDrag(final LayoutArea layoutArea,
        final LOControlWrapper wrapper,
        final boolean duplicate) {
        super(layoutArea);

        /**
         * Initialize instance variables
         */
        fLayoutArea = layoutArea;
        // The pressed wrapper decides the enclosable check, the GObject path on release and the
        // status-bar coordinates.
        fWrapper = wrapper;
        fThreshold = false;
        fHasLeftParent = false;

        /**
         * Assume the move is fine until the first object that is not enclosable is touched
         */
        fControlOnly = true;

        fDuplicate = duplicate;
    }

    /**
     * Record starting drag position of objects.
     *
     * @param e The mouse event which triggered the mouse press.
     */
    public void mousePressed(final MouseEvent e) {
        /**
         * Set starting point
         */
        fStartPt = e.getPoint();

        /**
         * If the object to move was not selected before we will need to
         * change the selection to this object (or group) so it appears
         * consistent with any operations we want to perform above.
         */
        if (!fWrapper.isSelected()) {
            /**
             * Was the shift modifier used?
             */
            if (!e.isShiftDown() && !LayoutUtils.isCommandDown(e)) {
                /**
                 * Select none (otherwise we are adding to existing
                 * selection)
                 */
                fLayoutArea.selectAll(false);
            }

            /**
             * Select our object, and update the selection.
             */
            fLayoutArea.selectObject(fWrapper, true);

            /**
             * Force a repaint.  It is important the button depress
             * happens before the drag has commenced.
             */
            fLayoutArea.drawNow();

            // The selection is refreshed after the immediate repaint, so the pressed look shows
            // before the drag starts.
            fLayoutArea.updateSelection();
        }

        /**
         * Fetch the current selection.
         */
        fSelection = fLayoutArea.getSelectedControls();

        /**
         * Calculate the bounding rectangle.
         */
        Point topLeft = fWrapper.getBaseLocation();
        // The bounds start from the pressed wrapper and grow to include every selected item, all
        // in base coordinates.
        Dimension size = fWrapper.getControl()
            .getSize();
        fBounds = new Rectangle(topLeft.x, topLeft.y, size.width,
            size.height);

        Enumeration iterate = fSelection.elements();

        while (iterate.hasMoreElements()) {
            LOControlWrapper item = (LOControlWrapper) iterate.nextElement();
            topLeft = item.getBaseLocation();
            size = item.getControl()
                .getSize();

            fBounds.add(topLeft);
            // Adding the far corner makes the union cover the item exactly. An item at (10,10) of
            // size 30x20 adds (40,30).
            fBounds.add(topLeft.x + size.width, topLeft.y + size.height);

            // One non-enclosable item ends the scan. The bounds then cover only items up to and
            // including that one, and fCurrentParent and fOriginalParent both stay null.
            if (!item.isEnclosable()) {
                fControlOnly = false;

                break;
            }
        }

        /**
         * Snap selection to top level non-selected parent.
         */
        if (fControlOnly) {
            // This climbs past selected ancestors, so the parent is one that does not move with
            // the drag. Null means the root.
            fCurrentParent = fWrapper.getParent();

            while ((fCurrentParent != null) && fCurrentParent.isSelected()) {
                fCurrentParent = fCurrentParent.getParent();
            }

            // On release, comparing against this reference chooses between a reparent and a plain
            // move.
            fOriginalParent = fCurrentParent;
        }

        /**
         * Update the ruler cursor status to rest.
         */
        fLayoutArea.getHRuler().doMouseTrackXOROff();
        fLayoutArea.getVRuler().doMouseTrackXOROff();

        /**
         * Update the mouse positon on the ruler using the size of the new box.
         */
        fLayoutArea.getHRuler().doMouseDragMouseMoved(fBounds);
        fLayoutArea.getVRuler().doMouseDragMouseMoved(fBounds);

        // The status bar is optional, and every update checks for it.
        if (fLayoutArea.getLayoutStatusBar() != null) {
            fLayoutArea.getLayoutStatusBar()
                .setPosition(fWrapper.getParent(), fWrapper, true);
        }
    }

    /**
     * Update the drag outline of the moved objects in response to mouse drag.
     *
     * @param e The mouse event which triggers the mouse dragged.
     */
    public void mouseDragged(final MouseEvent e) {
        Graphics g = null;

        /**
         * Get the graphic context to draw the drag outline.
         */
        g = getXORGraphics();

        /**
         * Erase the old outline.
         */
        drawObjects(g);

        // The threshold latches once crossed and is never reset. Until then fCurrentPt stays null,
        // so drawObjects draws nothing.
        if (!fThreshold) {
            /**
             * Is the distance from the clicked point greater than the
             * threshold
             */
            final Point currentPoint = e.getPoint();
            final int deltaX = Math.abs(currentPoint.x - fStartPt.x);
            final int deltaY = Math.abs(currentPoint.y - fStartPt.y);

            // The check is strictly greater than: with a threshold of 3, a 3-pixel move does not
            // start the drag and a 4-pixel move does.
            fThreshold = (deltaX > MOVE_THRESHOLD) ||
                (deltaY > MOVE_THRESHOLD);
        }

        if (fThreshold) {
            /**
             * Update position of mouse.
             */
            fCurrentPt = e.getPoint();

            // Shift keeps the dominant axis. On a tie, x is locked to the start, so only vertical
            // movement remains.
            if (e.isShiftDown()) {
                // Constrain element movement to a a single axis.
                if (Math.abs(fCurrentPt.x - fStartPt.x) >
                        Math.abs(fCurrentPt.y - fStartPt.y)) {
                    fCurrentPt.y = fStartPt.y;
                } else {
                    fCurrentPt.x = fStartPt.x;
                }
            }

            /**
             * Ensure the drag point remains within the bounds of the
             * layout area and is snapped.
             */
            final Rectangle moveBoundary = pinPointWithSnap();

            /**
             * Redraw the current elements being dragged.
             */
            drawObjects(g);

            /**
             * If we are completely in one parent start drawing it to
             */
            if (fControlOnly) {
                /**
                 * Find the container under the mouse.
                 */
                LOControlWrapper newParent = fLayoutArea.findContainer(fCurrentPt);
                // A container that belongs to the selection is replaced by its parent, so items
                // are never dropped into themselves.
                newParent = validateParent(newParent);

                // The container outline is XOR-drawn, so it is erased and redrawn only when the
                // reference changes.
                if (newParent != fCurrentParent) {
                    // The drop parent changes only when the pressed wrapper is enclosable.
                    // Otherwise the previous parent is kept.
                    if (fWrapper.isEnclosable()) {
                        /**
                         * Erase the old container.
                         */
                        drawContainer(g);

                        /**
                         * Update the container.
                         */
                        fCurrentParent = newParent;
                        // From here on drawContainer paints. Before the first change it does
                        // nothing.
                        fHasLeftParent = true;

                        /**
                         * Make visible new drag parent
                         */
                        drawContainer(g);
                    }
                }
            }

            fLayoutArea.getHRuler().doMouseDragMouseMoved(moveBoundary);
            fLayoutArea.getVRuler().doMouseDragMouseMoved(moveBoundary);

            /**
             * The old point was incremented for the snap, and so needs to
             * be recalculated before the status bar notification.
             */
            final int oldDeltaX = fStartPt.x - fCurrentPt.x;
            final int oldDeltaY = fStartPt.y - fCurrentPt.y;

            /**
             * Update the status bar.
             */
            final Point extent = new Point(fWrapper.getLeft() - oldDeltaX,
                fWrapper.getBottom() - oldDeltaY);
            // The pressed wrapper's edges are shifted, not the whole selection's.
            final Point corner = new Point(fWrapper.getRight() - oldDeltaX,
                fWrapper.getTop() - oldDeltaY);

            if (fLayoutArea.getLayoutStatusBar() != null) {
                fLayoutArea.getLayoutStatusBar()
                    .setPosition(fCurrentParent, extent, corner, true);
            }
        }

        /**
         * Release the graphics context.
         */
        g.dispose();
        g = null;
    }

    /**
     * Moves control to the location specified by the mouse position.
     *
     * @param e The mouse event which triggers the mouse released.
     */
    public void mouseReleased(final MouseEvent e) {
        /**
         * Only bother to actually move something if there has been a
         * non-trivial drag movement beyond the threshold for movement.
         */
        if (fThreshold && (fCurrentPt != null)) {
            /**
             * Local graphics object.
             */
            Graphics g = null;

            /**
             * Remove the drag outline from view
             */
            g = getXORGraphics();
            // The last outline must be erased before fCurrentPt is replaced, because it was drawn
            // with the old point.
            drawObjects(g);

            // The release point is re-read and clamped and snapped again, so it can differ from
            // the last drag position.
            fCurrentPt = e.getPoint();

            if (e.isShiftDown()) {
                // Constrain element movement to a a single axis.
                if (Math.abs(fCurrentPt.x - fStartPt.x) >
                        Math.abs(fCurrentPt.y - fStartPt.y)) {
                    fCurrentPt.y = fStartPt.y;
                } else {
                    fCurrentPt.x = fStartPt.x;
                }
            }

            /**
             * Ensure the drag point remains within the bounds of the
             * layout area and is snapped.
             */
            pinPointWithSnap();

            /**
             * If we are completely in one container only then start
             * drawing it to
             */
            if (fControlOnly) {
                /**
                 * Erase the old container.
                 */
                drawContainer(g);

                // The container outline is erased, and the target is recomputed but not redrawn.
                fCurrentParent = fLayoutArea.findContainer(fCurrentPt);
                fCurrentParent = validateParent(fCurrentParent);
            }

            /**
             * Two completely different operations based on whether this
             * is a move or a duplicate.
             */
            if (fDuplicate) {
                /**
                 * The new parent, and placement will be evaluated inside
                 */
                final Point offset = new Point(fCurrentPt.x - fStartPt.x,
                    fCurrentPt.y - fStartPt.y);
                // The offset is measured after clamping and snapping.
                fLayoutArea.doDuplicate(fCurrentParent, offset);
            } else {
                /**
                 *  Create a move action for later use as an undo.
                 */
                final UndoMove undoMove = new UndoMove(fLayoutArea,
                    fSelection);

                /**
                 * Actually move the object
                 */
                if (fCurrentParent != fOriginalParent) {
                    // This is a reference comparison. When fControlOnly is false, both references
                    // are null, so the objects are always moved in place.
                    reparentObjects();
                } else {
                    moveObjects();
                }

                /**
                 * Only generate a valid undo is a move has occured.
                 */
                if (undoMove.moveComplete()) {
                    // Undo and change events are fired only when moveComplete() reports a move.
                    fLayoutArea.fireUndoEvent(undoMove);

                    fLayoutArea.fireContentChangedEvent();

                    /**
                     * And finally set a sensible repaint
                     */
                    fLayoutArea.repaint(5L);

                    /**
                     * If this is a gObject we will need to notify the
                     * layout loop that movements occured.
                     */
                    if (fWrapper.isGObject()) {
                        // The pressed wrapper alone decides which notification the whole selection
                        // gets.
                        LayoutLooper.requestMove(fSelection, null);
                    } else {
                        /**
                         * Inform the layout topic that objects have moved.
                         */
                        fLayoutArea.fireObjectChangedEvent(fSelection);
                    }
                }
            }

            /**
             * The movement is complete
             */
            g.dispose();
            g = null;
        }

        /**
         * Update the display whether we moved or not.
         */
        fLayoutArea.getHRuler().doMouseDragXOROff();
        // The rulers are reset whether or not anything moved.
        fLayoutArea.getVRuler().doMouseDragXOROff();
        fLayoutArea.getHRuler().doMouseTrackMouseMoved(e.getPoint());
        fLayoutArea.getVRuler().doMouseTrackMouseMoved(e.getPoint());

        /**
         * Set the selection
         */
        fLayoutArea.updateSelection();
    }

    /**
     * Pin current point so the dragged selection stays within the layout
     * area, then snap it.
     *
     * @return The translated bounds of the selection.
     */
    private Rectangle pinPointWithSnap() {
        // Both values receive only the snap shift below.
        int addX = 0;
        int addY = 0;

        /**
         * Ensure the current point is in the correct bounds.
         */
        if (fCurrentPt.x < 0) {
            // The point is clamped inclusively to the area size, as constrainPoint does.
            fCurrentPt.x = 0;
        }

        if (fCurrentPt.y < 0) {
            fCurrentPt.y = 0;
        }

        final Dimension size = fLayoutArea.getSize();

        if (fCurrentPt.x > size.width) {
            fCurrentPt.x = size.width;
        }

        if (fCurrentPt.y > size.height) {
            fCurrentPt.y = size.height;
        }

        /**
         * Make a copy of the bounds so the real bounds are not damaged.
         */
        final Rectangle testBounds = new Rectangle(fBounds);

        /**
         * Translate the copied bounds of the selection.
         */
        testBounds.translate(fCurrentPt.x - fStartPt.x, fCurrentPt.y - fStartPt.y);

        /**
         * Now check to ensure the rectangle is still in the
         * select area.
         */
        int credX = 0;
        // The credits shift the moved box back inside the area.
        int credY = 0;

        if (testBounds.x < 0) {
            credX = -testBounds.x;
        }

        if (testBounds.y < 0) {
            credY = -testBounds.y;
        }

        // For each axis the far-edge check runs last. If the selection is wider than the area, the
        // right edge wins. At width 400, a box at x 350 of width 80 gets a credit of -30.
        if ((testBounds.x + testBounds.width) > size.width) {
            credX = size.width - (testBounds.x + testBounds.width);
        }

        if ((testBounds.y + testBounds.height) > size.height) {
            credY = size.height - (testBounds.y + testBounds.height);
        }

        // The point takes the same credit, so it and the box stay in step.
        if ((credX != 0) || (credY != 0)) {
            fCurrentPt.translate(credX, credY);
            testBounds.translate(credX, credY);
        }

        /**
         * Snap to guides and grid if active.
         */
        final Point snap = getSnapRect(testBounds);
        // The point takes the snap shift too. The returned box, with clamp and snap applied, is
        // what the rulers show.
        addX += snap.x;
        addY += snap.y;
        fCurrentPt.translate(addX, addY);

        return testBounds;
    }

    /**
     * Helper method which draws the set of objects being dragged.
     *
     * @param g The graphics context to use.
     */
    private void drawObjects(final Graphics g) {
        /**
         * Nothing to draw until the drag has started.
         */
        if (fCurrentPt != null) {
            // Each outline is its base location plus the drag delta, in layout coordinates.
            final int deltaX = fCurrentPt.x - fStartPt.x;
            final int deltaY = fCurrentPt.y - fStartPt.y;

            /**
             * Re-draw the current objects being dragged.
             */
            final Enumeration iterate = fSelection.elements();

            while (iterate.hasMoreElements()) {
                final LOControlWrapper wrapper = (LOControlWrapper) iterate.nextElement();
                final Point corner = wrapper.getBaseLocation();
                corner.translate(deltaX, deltaY);
                final Dimension size = wrapper.getControl()
                    .getSize();
                // The -1 makes the outline cover exactly width by height pixels.
                g.drawRect(corner.x, corner.y, size.width - 1, size.height - 1);
            }
        }
    }

    /**
     * This apints the outline of a parent to indicate dropping.
     *
     * If a parent exists then this painted to show that it is being
     * dropped into, otherwise the border of the layout area is painted.
     *
     * @param g The graphics context to paint the border in.
     */
    private void drawContainer(final Graphics g) {
        /**
         * Only paint once the drag has left the original parent.
         */
        if (fHasLeftParent) {
            /**
             * The drop outline is different if over the root parent, or
             * not.
             */
            if (fCurrentParent != null) {
                // Two rectangles are drawn 1 and 2 pixels outside the parent. A parent at (10,10)
                // of size 50x40 gets rectangles spanning 9..60 and 8..61 horizontally.
                final Point corner = fCurrentParent.getBaseLocation();
                final Dimension size = fCurrentParent.getControl()
                    .getSize();
                g.drawRect(corner.x - 1, corner.y - 1, size.width + 1,
                    size.height + 1);
                g.drawRect(corner.x - 2, corner.y - 2, size.width + 3,
                    size.height + 3);
            } else
            // fCurrentParent == null
            {
                // Over the root, the area's visible border is drawn instead.
                drawDropOutline(g);
            }
        }
    }

    /**
     * Check if the use is trying to drag an object onto an object
     * in the selection
     *
     * @param parent Get a parent, if that parent or one of its ancestors is
     * in the current selection we use the parent of that selected object
     * instead.
     * @return returns the best LOControlWrapper to use a a parent given
     */
    private LOControlWrapper validateParent(final LOControlWrapper parent) {
        LOControlWrapper check;
        LOControlWrapper returnValue = parent;

        // The walk goes up from the candidate. The first selected ancestor found is replaced by
        // its own parent, which may be null, meaning the root.
        for (check = parent;
                check != null;
                check = check.getParent()) {
            if (fSelection.contains(check)) {
                check = check.getParent();
                returnValue = check;

                break;
            }
        }

        return returnValue;
    }

    /**
     * Moves selected objects to new position.
     *
     * This method move the objects without reparenting the objects.
     */
    private void moveObjects() {
        /**
         * Calculate the distance the objects were moved
         */
        final int deltaX = fCurrentPt.x - fStartPt.x;
        final int deltaY = fCurrentPt.y - fStartPt.y;

        /**
         * Move contained objects
         */
        final Enumeration iterate = fSelection.elements();

        while (iterate.hasMoreElements()) {
            final LOControlWrapper wrapper = (LOControlWrapper) iterate.nextElement();
            // Parent-relative locations are shifted by the delta, which is valid only because the
            // parent does not change.
            final Point topLeft = wrapper.getControl().getLocation();
            topLeft.translate(deltaX, deltaY);
            wrapper.getControl()
                .setLocation(topLeft);
        }
    }

    /**
     * Move objects one by one into their new location.
     *
     * This method perform the move from one parent to another.  If any of
     * the objects are GObjects they are moved via a LayoutLooper request.
     */
    private void reparentObjects() {
        /**
         * Measure the distance the drag moved
         */
        final int deltaX = fCurrentPt.x - fStartPt.x;
        final int deltaY = fCurrentPt.y - fStartPt.y;

        /**
         * Prepare for reparent
         */
        final Enumeration iterate = fSelection.elements();
        // Beans are stored in selection order, so movedObjects[0] is the first selected item.
        final Object[] movedObjects = new Object[fSelection.size()];
        final Vector gObjetsToMove = new Vector(fSelection.size());
        int movedObjectsIndex = 0;

        /**
         * Work through movable object one by one perform the reparent.
         */
        while (iterate.hasMoreElements()) {
            final LOControlWrapper wrapper = (LOControlWrapper) iterate.nextElement();

            /**
             * Prepare to reparent the Wrapper:
             * 1) Remove from the old location.
             * 2) Translate coordinate system to new location
             * 3) Insert into new location.
             */
            final Point dragOffset = wrapper.getBaseLocation();
            // The new position is worked out in base coordinates before any removal.
            dragOffset.translate(deltaX, deltaY);

            final LOControlWrapper previousParent = wrapper.getParent();

            // The flag passed to removeWrapper is true only for a non-GObject inside a non-root
            // parent.
            if (previousParent == null) {
                /**
                 * The object is located in the root.
                 */
                fLayoutArea.removeWrapper(wrapper, false);
            } else if (wrapper.isGObject()) {
                previousParent.removeWrapper(wrapper, false);
            } else {
                previousParent.removeWrapper(wrapper, true);
            }

            if (fCurrentParent == null) {
                /**
                 * Base coordinates are used directly in the root.
                 */
                wrapper.getControl()
                    .setLocation(dragOffset);
                // Each object is added with index -1, both here and for a non-root parent.
                fLayoutArea.addWrapper(wrapper, -1, false);
            } else {
                /**
                 * Translate the component to the new parents coordinates
                 */
                fCurrentParent.translateFromBaseCoordinates(dragOffset);
                wrapper.getControl()
                    .setLocation(dragOffset);
                fCurrentParent.addWrapper(wrapper, -1, false);
            }

            /**
             * If it is a GObject it will need to be moved on the layout loop
             */
            if (wrapper.isGObject()) {
                gObjetsToMove.addElement(wrapper);
            }

            /**
             * Set up a reorder event.
             */
            movedObjects[movedObjectsIndex++] = wrapper.getBean();
        }

        /**
         * Commit the GObject changes
         */
        if (gObjetsToMove.size() > 0) {
            // If even one GObject is present, the whole batch goes through LayoutLooper and the
            // registry move below is skipped for every item.
            LayoutLooper.changeParent(gObjetsToMove, fLayoutArea, null, null);
        } else {
            /**
             * Commit the control actions when all the beans involved are
             * controls only, do it now within the drag gesture.
             */
            Object location;

            if (fCurrentParent != null) {
                if (fCurrentParent.isGObject()) {
                    location = fCurrentParent.getBean();
                } else // This is risky as it cannot know the wrapper.
                {
                    // The first bean must be a Component. Its parent is read after it was added to
                    // the new wrapper.
                    location = ((Component) movedObjects[0]).getParent();
                }
            } else {
                location = fLayoutArea.getRootObject();
            }

            // Every moved bean goes to the same location with index -1.
            ObjectRegistry.getLayoutRegistry()
                .move(movedObjects, location, -1);
        }

        /**
         * Update the screen because we are done
         */
        fLayoutArea.repaint();
    }
}
