package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Contains drawing features common to outline based drag operations.
 *
 * Concrete classes implementing newBox drag operations will generally trace
 * some sort of outline and this class contains utility methods used to do so.
 */
class LayoutDragSupport {
    /**
     * The area every outline is drawn on and every point is clamped against. Subclasses may also
     * assign it.
     */
    protected LayoutArea fLayoutArea;

    /**
     * Default constructor which initializes the LayoutArea instance var
     *
     * @param layoutArea The LayoutArea this object operates on.
     */
    public LayoutDragSupport(final LayoutArea layoutArea) {
        fLayoutArea = layoutArea;
    }

    /**
     * Adjust the newBox so it snaps to the grid and guides.
     *
     * @param newBox  The box to pin to the nearest grid location.
     * This rectangle is modified.
     * @return Returns point containing the x and y offsets used to
     * perform the snap.
     */
    protected Point getSnapRect(final Rectangle newBox) {
        final Dimension areaSize = fLayoutArea.getSize();
        final Point offset = new Point(0, 0);

        // Grid snapping runs only when enabled and comes first. Guide snapping below always runs
        // and sees the box after the grid has moved it.
        if (fLayoutArea.getGrid().getSnapToGrid()) {
            /**
             * Calculate grid location
             */
            final Point gridPoint = fLayoutArea.getGrid()
                .getGridSnapRect(newBox, areaSize.width,
                    areaSize.height);

            /**
             * Update position with grid location
             */
            offset.translate(gridPoint.x, gridPoint.y);
            // The box and the offset take the same shift, so a caller can move its own point by
            // the offset and stay in step with the box.
            newBox.translate(gridPoint.x, gridPoint.y);
        }

        /**
         * Repeat with guides
         * Calculate guide location
         */
        final Point guidePoint = fLayoutArea.getGrid()
            .getGuideSnapRect(newBox, areaSize.width,
                areaSize.height);

        /**
         * Update position with guide location
         */
        offset.translate(guidePoint.x, guidePoint.y);
        newBox.translate(guidePoint.x, guidePoint.y);

        // This is the sum of both shifts. For example, a grid shift of (2,-1) followed by a guide
        // shift of (0,3) returns (2,2).
        return offset;
    }

    /**
     * Draw the drop outline. Uses the passed graphics context and draws
     * the box in the XOR mode.  The drop outline the LayoutArea.  This is
     * done such that if the mouse hovers over the root the container, we
     * still give visual feedback that it can be dropped there.
     *
     * @param g The graphics context to use.
     */
    protected void drawDropOutline(final Graphics g) {
        /**
         * Get the origin of the LayoutArea in *parent* coordinates
         */
        final Point origin = fLayoutArea.getLocation();

        /**
         * Draw the root container outline.  The size of the container is
         * the lesser of either the size of the whole pane, or the visible
         * portion of the pane.
         */
        final Dimension size = fLayoutArea.getSize();
        // The area must have a parent, because Component.getParent() returns null when it has
        // none.
        final Dimension clientSize = fLayoutArea.getParent().getSize();
        final int width = Math.min(size.width, clientSize.width);
        final int height = Math.min(size.height, clientSize.height);
        // Drawing at the negated origin puts the outline at the parent's top-left. An origin of
        // (-40,-10) draws at (40,10) in area coordinates. drawRect covers width+1 pixels, hence
        // the -1. At width 100 the outer rectangle spans 0..99 and the inner one 1..98, which
        // gives a two-pixel border.
        g.drawRect((-origin.x), (-origin.y), width - 1, height - 1);
        g.drawRect((-origin.x) + 1, (-origin.y) + 1, width - 3,
            height - 3);
    }

    /**
     * Utility routine that limits a point so it does not want to go outside
     * of the bounds of this container. This method differs from
     * constrainBounds in not having to subtract 1 from positions at the far
     * edges of the screen. Use this method when you want to apply a
     * constraint to a scaling point.  You should not use this methdo for
     * general operations.  Use ConstrainBounds instead.
     *
     * @param point The point to constrain to the dimensions of this
     * container.
     */
    protected final void constrainPoint(final Point point) {
        /**
         * Ensure the point is positive.
         */
        if (point.x < 0) {
            // The caller's point is changed in place.
            point.x = 0;
        }

        if (point.y < 0) {
            point.y = 0;
        }

        /**
         * Ensure the point does not exceed the dimensions of the editor.
         */
        final Dimension size = fLayoutArea.getSize();

        // The upper limit is size.width itself, one past the last pixel, so a scaling corner can
        // reach the far edge. At width 200, an x of 250 becomes 200.
        if (point.x > size.width) {
            point.x = size.width;
        }

        if (point.y > size.height) {
            point.y = size.height;
        }
    }

    /**
     * Utility routine that limits a point so it does not want to go outside
     * of the bounds of this container.  Clipping at the far edge is
     * inclusive so the resulting point is always within the bounds of this
     * container.
     *
     * @param point The point to constrain to the dimensions of this
     * container.
     */
    protected final void constrainBounds(final Point point) {
        /**
         * Ensure the point is positive.
         */
        if (point.x < 0) {
            point.x = 0;
        }

        if (point.y < 0) {
            point.y = 0;
        }

        /**
         * Ensure the point does not exceed the dimensions of the editor.
         */
        final Dimension size = fLayoutArea.getSize();

        // Here the limit is the last pixel: at width 200, an x of 250 becomes 199. For a
        // zero-sized area the result is -1.
        if (point.x >= size.width) {
            point.x = size.width - 1;
        }

        if (point.y >= size.height) {
            point.y = size.height - 1;
        }
    }

    /**
     * Helper routine which obtains a graphics context which is configured
     * for XOR mode rendering.  The returned context has the color and
     * paintmode settings preconfigured for correctly drawing with XOR.
     *
     * @return The XOR graphics context.
     */
    protected Graphics getXORGraphics() {
        // Every getXORGraphics variant returns a new context, which the caller must dispose.
        return getXORGraphics(fLayoutArea, false);
    }

    /**
     * @see #getXORGraphics(Component,boolean)
     *
     * @param fixBackground Should the XOR color be corrected against the
     * background.
     * @return LayoutArea XOR Graphics Object.
     */
    protected Graphics getXORGraphics(final boolean fixBackground) {
        return getXORGraphics(fLayoutArea, fixBackground);
    }

    /**
     * Helper routine which obtains a graphics context which is configured
     * for XOR mode rendering.  The returned context has the color and
     * paintmode settings preconfigured for correctly drawing with XOR.
     *
     * @param component which graphics context to obtain
     * @return The XOR graphics context.
     */
    protected Graphics getXORGraphics(final Component component) {
        return getXORGraphics(component, false);
    }

    /**
     * Helper routine which obtains a graphics context which is configured
     * for XOR mode rendering.  The returned context has the color and
     * paintmode settings preconfigured for correctly drawing with XOR.
     *
     * @param component which graphics context to obtain
     * @param fixBackground Should the XOR color be corrected against the
     * background.
     * @return The XOR graphics context.
     */
    protected Graphics getXORGraphics(final Component component,
        final boolean fixBackground) {
        // The component must be displayable, because Component.getGraphics() returns null
        // otherwise.
        final Graphics g = component.getGraphics();
        // In XOR mode, pixels of this colour swap with the XOR colour. Drawing the same shape
        // twice therefore restores the pixels, and callers erase an outline by drawing it again.
        g.setColor(fLayoutArea.getBackground());
        Color col = Color.gray;

        // The correction is always taken against the layout area's background, even when drawing
        // on another component.
        if (fixBackground) {
            col = LayoutArea.getCorrectedColor(fLayoutArea.getBackground(),
                col);
        }

        g.setXORMode(col);

        return g;
    }
}
