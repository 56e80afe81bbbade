package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The drag tracker track and renders the marquee.
 *
 * The MarqueeDrag is a base class used to trace an arbitrary rectangle.
 * This class does not take any action based on the marquee rectangle.  The
 * callback method constrainMarquee is called before the area is used so
 * subclasses can make modifications.
 */
abstract class MarqueeDrag extends DragTracker {
    /**
     * The startPt of the marquee rectangle.
     */
    protected Point fStartPt;
    /**
     * The end point of the marquee drag operation.
     */
    protected Point fCurrentPt;

    /**
     * <code>MarqueeDrag</code>.
     *
     * @param layoutArea The LayoutArea this drag tracker will operate on.
     */
    MarqueeDrag(final LayoutArea layoutArea) {
        super(layoutArea);
    }

    /**
     * Record the marquee stating position.
     *
     * @param e The mouse event which triggered the mouse press.
     */
    public void mousePressed(final MouseEvent e) {
        fStartPt = e.getPoint();
        // The start point is clamped to the last pixel, so the marquee's first corner is always
        // inside the area.
        constrainBounds(fStartPt);
    }

    /**
     * Update the marquee operation based on a mouse drag.
     *
     * The marquee is rendered in response to the mouse drag.
     *
     * @param e The mouse event which triggers the mouse dragged.
     */
    public void mouseDragged(final MouseEvent e) {
        /**
         * Render the marquee outline.
         */
        final Graphics g = getXORGraphics(true);

        /**
         * Erase the outline while it is being updated.
         */
        drawMarquee(g);

        /**
         * Update the marquee position
         */
        fCurrentPt = e.getPoint();

        /**
         * Perform callback to update marquee
         */
        if ((fCurrentPt != null) && (fStartPt != null)) {
            // The subclass sees the raw point first. The clamp that follows runs after it, so the
            // clamp can override whatever the subclass sets.
            constrainMarquee(e.isMetaDown());
        }

        /**
         * Ensure the marquee is still within the correct bounds.
         */
        constrainBounds(fCurrentPt);

        /**
         * Render the marquee outline.
         */
        drawMarquee(g);

        /**
         * Update the rulers
         */
        fLayoutArea.getHRuler().doMouseTrackMouseMoved(fCurrentPt);
        fLayoutArea.getVRuler().doMouseTrackMouseMoved(fCurrentPt);

        // These bounds already reflect the clamped current point and match the outline just drawn.
        final Rectangle bounds = getBounds();

        // The status bar is updated only when palette entry 0 is not selected and a bar exists. It
        // receives the bottom-left corner (maxY) first and the top-right corner (minY) second.
        if ((fLayoutArea.getPalette()
                .getSelectedButtonIndex() != 0) &&
                (fLayoutArea.getLayoutStatusBar() != null)) {
            fLayoutArea.getLayoutStatusBar()
                .setPosition(null,
                new Point((int) bounds.getMinX(),
                    (int) bounds.getMaxY()),
                new Point((int) bounds.getMaxX(),
                    (int) bounds.getMinY()), false);
        }

        /**
         * Release the grpahics context as it will not be used again.
         */
        g.dispose();
    }

    /**
     * This drag tracker completes the marquee.
     *
     * The Marquee rectangle is ereased and the final point recorded.
     *
     * @param e The mouse event which triggers the mouse released.
     */
    public void mouseReleased(final MouseEvent e) {
        /**
         * Remove the Marquee rectangle from view
         */
        Graphics g = getXORGraphics(true);
        // This must run before fCurrentPt changes. Redrawing the old bounds in XOR mode removes
        // the outline.
        drawMarquee(g);
        g.dispose();
        g = null;

        // The final point is recorded but never drawn. Subclasses read fStartPt and fCurrentPt
        // after this method.
        fCurrentPt = e.getPoint();

        /**
         * Perform callback to update marquee
         */
        if ((fCurrentPt != null) && (fStartPt != null)) {
            constrainMarquee(e.isMetaDown());
        }

        /**
         * Ensure the marquee is still within the correct bounds.
         */
        constrainBounds(fCurrentPt);
    }

    /**
     * getBounds retursn a rectangle containing the current boundaries.
     *
     * This rectangle  is computed from the starting point and the current
     * point of the marquee.
     *
     * @return Returns a rectangle defining the starting corner and size of
     * the current marquee bounds.
     */
    Rectangle getBounds() {
        int x, y, width, height;
        Rectangle marqueeBounds = null;

        // This returns null until a drag has set the current point. If there is no start point,
        // the result is a zero-sized rectangle at the current point.
        if (fCurrentPt != null) {
            x = fCurrentPt.x;
            y = fCurrentPt.y;
            width = 0;
            height = 0;

            marqueeBounds = new Rectangle(x, y, width, height);

            if (fStartPt != null) {
                // Normalised so size is non-negative in any drag direction. Start (10,20) with
                // current (4,25) gives x=4, y=20, width 7, height 6.
                final int startX = Math.min(fStartPt.x, fCurrentPt.x);
                final int startY = Math.min(fStartPt.y, fCurrentPt.y);
                final int endX = Math.abs(fCurrentPt.x - fStartPt.x);
                final int endY = Math.abs(fCurrentPt.y - fStartPt.y);

                marqueeBounds.x = startX;
                marqueeBounds.y = startY;
                // The size includes both end pixels, so a press without movement gives 1x1.
                // drawMarquee skips anything 2 pixels or smaller.
                marqueeBounds.width = +endX + 1;
                marqueeBounds.height = endY + 1;
            }
        }

        return marqueeBounds;
    }

    /**
     * Draw bounds.
     *
     * @param g Graphics context to draw the marquee.
     */
    private void drawMarquee(final Graphics g) {
        /**
         * Get the rectangle to render
         */
        final Rectangle bounds = getBounds();

        /**
         * Render only if the marquee is wider and taller than two pixels.
         */
        if ((bounds != null) && (bounds.width > 2) && (bounds.height > 2)) {
            /**
             * perform the correction for the end point
             */
            g.drawRect(bounds.x, bounds.y,
                bounds.width - 1, bounds.height - 1);
        }
    }

    /**
     * Method invoked to permit a subclass to alter the marquee.
     *
     * This method is called prior to the marquee being rendered.
     * Implementations should apply arbitrary transform to the marquee
     * rectangle as needed.
     */
    protected abstract void constrainMarquee(boolean isMetaDown);
}
