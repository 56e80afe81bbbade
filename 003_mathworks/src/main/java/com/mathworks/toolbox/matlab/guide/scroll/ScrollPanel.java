package com.mathworks.toolbox.matlab.guide.scroll;

import com.mathworks.mwswing.MJComponent;
import com.mathworks.mwswing.MJScrollBar;
import com.mathworks.util.Offscreen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * <code>ScrollPanel</code> represents a panel which supports scrolling
 * components that need to know how much is exposed of the scrolled
 * component (for example, for implementing their own repaint policies).
 * It is similar in spirit to <code>JViewport</code>, but it uses the
 * <code>ScrollTarget</code> interface to support target components expressing
 * interest in the scrolling fenceposts.
 * 
 * @see com.mathworks.toolbox.matlab.guide.scroll.ScrollTarget
 * @see java.awt.event.ComponentEvent
 * @see com.mathworks.mwswing.MJScrollBar
 * @see javax.swing.JViewport
 */
public class ScrollPanel extends Container {
    // ScrollPanel consists of the following kernel components:
    //   Scroller (which actually does the scrolling of the viewed component)
    //   Horizontal scroll bar
    //   Vertical scroll bar

    private Scroller fScroller;

    private MJScrollBar fHorizontalScrollbar;
    private MJScrollBar fVerticalScrollbar;

    // Maintain list of scroll targets.
    private List<ScrollTarget> fScrollTargets = new Vector<ScrollTarget>(1);

    private int fHLoc;
    private int fVLoc;
    
    /**
     * Construct a panel to scroll the specified component.
     *
     * @param theComponent The component to be scrolled
     */
    public ScrollPanel(Component theComponent, boolean shouldUseOffscreen) {
        // The layout is set before any add, since add hands the constraint strings to
        // ScrollLayout. The scroller becomes the first target and so receives scrollTo(0, 0) at
        // once; a resize of the scrolled component triggers a size check.
        super();

        // Many of the low-level size management features are managed through the
        // utilization of the <code>ScrollLayout</code> layout manager.
        setLayout(new ScrollLayout());

        // Scroller maintains offsets to cause component to scroll
        fScroller = new Scroller(theComponent, shouldUseOffscreen);

        // Add scroller as first scroll target
        addScrollTarget(fScroller);

        // When the scrolled component changes, we have to be informed of this.
        theComponent.addComponentListener(new ComponentResized());

        // Create scrollbars
        fHorizontalScrollbar = new MJScrollBar(SwingConstants.HORIZONTAL);
        // 10 pixels per arrow click; scrollerResized also subtracts this from the block increment.
        fHorizontalScrollbar.setUnitIncrement(10);
        // The bars drive the position: each adjustment stores the new value and notifies every
        // target.
        fHorizontalScrollbar.addAdjustmentListener(new SetHorizLoc());

        fVerticalScrollbar = new MJScrollBar(SwingConstants.VERTICAL);
        fVerticalScrollbar.setUnitIncrement(10);
        fVerticalScrollbar.addAdjustmentListener(new SetVertLoc());

        // For now force these components to plunk where we want them
        add(fScroller, ScrollLayout.CENTER);
        // The bars and the corner filler added below go to regions that ScrollLayout sizes from
        // the bars' preferred thickness.
        add(fHorizontalScrollbar, ScrollLayout.HORIZONTAL);
        add(fVerticalScrollbar, ScrollLayout.VERTICAL);

        // Add a filler component in the southeast corner
        add(new MJComponent(), ScrollLayout.SOUTHEAST);
    }

    public ScrollPanel(Component theComponent) {
        this(theComponent, true);
    }

    /**
     * Paint this component on the specified graphics context.
     *
     * @param g The graphics context
     */
    public void paint(Graphics g) {
        // Sizes are rechecked before every paint so the bars follow a scroller resized by the
        // layout, which sends no event to the scrolled component's listener.
        checkScroller();
        super.paint(g);
    }

    /**
     * A new target is moved to the current position right away.
     */
    public void addScrollTarget(ScrollTarget scrollTarget) {
        fScrollTargets.add(scrollTarget);
        scrollTarget.scrollTo(fHLoc, fVLoc);
    }

    /**
     * Removing a target that is not registered does nothing.
     */
    public void removeScrollTarget(ScrollTarget scrollTarget) {
        fScrollTargets.remove(scrollTarget);
    }

    /**
     * Set horizontal scroll position (in display units) for the component.
     *
     * @param horizLoc The horizontal scroll position
     */
    public void setHorizLoc(int horizLoc) {
        // Update scroll location
        fHLoc = horizLoc;

        // And notify targets
        notifyTargets();
    }

    public final int getHorizLoc() {
        return(fHLoc);
    }

    /**
     * Set vertical scroll position (in display units) for the component.
     *
     * @param vertLoc The vertical scroll position
     */
    public void setVertLoc(int vertLoc) {
        // Update scroll location
        fVLoc = vertLoc;

        // And notify targets
        notifyTargets();
    }

    public final int getVertLoc() {
        return(fVLoc);
    }

    /**
     * Set horizontal and vertical scroll position (in display units) for the
     * component.
     *
     * @param horizLoc The horizontal scroll position
     * @param vertLoc The vertical scroll position
     */
    public void setLoc(int horizLoc, int vertLoc) {
        // Update scroll location
        fHLoc = horizLoc;
        fVLoc = vertLoc;

        // And notify targets
        notifyTargets();
    }

    /**
     * Width and height are those recorded by the last sizeChanged, not the scroller's live size.
     */
    public final Rectangle getAperture() {
        return(new Rectangle(fHLoc, fVLoc, fScroller.getScrollerWidth(),
            fScroller.getScrollerHeight()));
    }

    /**
     * Every target is notified even when the position did not change. Vector's iterator is
     * fail-fast, so a target must not add or remove targets from inside scrollTo.
     */
    private void notifyTargets() {
        for (ScrollTarget scrollTarget : fScrollTargets) {
            scrollTarget.scrollTo(fHLoc, fVLoc);
        }
    }

    /**
     * Invoked when the scroller has been resized
     */
    private void scrollerResized() {
        // NOTE:  This is only done when a resize has been detected.

        // Set up bounds for horizontal component
        int horizLoc = fHLoc;
        int vertLoc = fVLoc;

        if (fHorizontalScrollbar != null) {
            int compWidth = fScroller.getComponentWidth();

            if (compWidth < 0) {
                compWidth = 0;
            }

            // Keep the bar's current position but cap it at the component size (taken as 0 when
            // negative) less the viewport size, and not below 0; the bar then gets a range of 0
            // to the component size with the viewport size as its visible extent.
            horizLoc = fHorizontalScrollbar.getValue();
            if (horizLoc > Math.max(0, compWidth - fScroller.getScrollerWidth())) {
              horizLoc = Math.max(0, compWidth - fScroller.getScrollerWidth());
            }
            // Paging moves one viewport less one unit increment, so consecutive pages overlap by
            // 10 pixels; a 300-pixel viewport pages by 290.
            fHorizontalScrollbar.setBlockIncrement(fScroller.getScrollerWidth() -
                fHorizontalScrollbar.getUnitIncrement());
            fHorizontalScrollbar.setValues(horizLoc, fScroller.getScrollerWidth(), 0,
                    compWidth);
        }

        if (fVerticalScrollbar != null) {
            int compHeight = fScroller.getComponentHeight();

            if (compHeight < 0) {
                compHeight = 0;
            }

            vertLoc = fVerticalScrollbar.getValue();
            if (vertLoc > Math.max(0, compHeight - fScroller.getScrollerHeight())) {
              vertLoc = Math.max(0, compHeight - fScroller.getScrollerHeight());
            }
            fVerticalScrollbar.setBlockIncrement(fScroller.getScrollerHeight() -
                fVerticalScrollbar.getUnitIncrement());
            fVerticalScrollbar.setValues(vertLoc, fScroller.getScrollerHeight(), 0,
                    compHeight);
        }

        // Notify targets if scroll positions have changed
        if ((horizLoc != fHLoc) || (vertLoc != fVLoc)) {
            // Update scroll locations
            fHLoc = horizLoc;
            fVLoc = vertLoc;

            // And notify targets
            notifyTargets();
        }
    }

    /**
     * Called from paint and from the resize listener; either way the bars are updated only when a
     * size changed.
     */
    private void checkScroller() {
        if (fScroller.sizeChanged()) {
            scrollerResized();
        }
    }

    /**
     * <code>Scroller</code> is a container which provides a viewport for
     * scrolling a particular component.  It acts as a <code>ScrollTarget</code>
     * so that it can scroll its own client (which is the actual component being
     * scrolled).
     *
     * @see com.mathworks.toolbox.matlab.guide.scroll.ScrollTarget
     */
    private static class Scroller extends Container implements ScrollTarget {
        // Scroller consists of a scrolled component and padding; the padding
        // is the area of the Scroller not covered by the scrolled component.

        // Store size of window to watch changes.
        private int fScrollerWidth;
        private int fScrollerHeight;

        private Component fComponent;

        private int fComponentX;
        private int fComponentY;

        private int fComponentWidth;
        private int fComponentHeight;

        private boolean fUseOffscreen;
        private Offscreen fOffscreen;

        /**
         * Null layout: only scrollTo places the component, at the negated scroll position, and
         * only sizeChanged sizes it.
         */
        Scroller(Component theComponent, boolean shouldUseOffscreen) {
            super();

            // Use a null layout since we own the layout of our sub-component
            setLayout(null);

            fComponent = theComponent;
            add(fComponent);

            if (shouldUseOffscreen) {
              fOffscreen = new Offscreen(this);
              fUseOffscreen = true;
            }
        }

        /**
         * Paint this component on the specified graphics context.
         *
         * @param g The graphics context
         */
        public void paint(Graphics g) {
            // A null result skips painting entirely. On the off-screen path the buffer is filled
            // with the background before children paint and copied to g at the end.
            Graphics offGraphics = fUseOffscreen ? fOffscreen.startRender(g) : g;

            if (offGraphics == null) {
                // No graphics
                return;
            }

            // Erase background for off-screen paints
            if (fUseOffscreen) {
                eraseBackground(offGraphics);
            }

            super.paint(offGraphics);

            // And erase potential padding areas
            erasePadding(offGraphics);

            // If off-screen, blit result
            if (fUseOffscreen) {
                fOffscreen.finishRender(g);
            }
        }

        /**
         * Returns the preferred size of the scrolled component.
         *
         * @return  a <code>Dimension</code> object containing the preferred size
         */
        public Dimension getPreferredSize() {
            // Reports the scrolled component's full preferred size, so ScrollLayout asks for room
            // to show all of it.
            return(fComponent.getPreferredSize());
        }

        /**
         * Scroll this target (which has its own concept of scroll offsets) to the
         * specified pixel location.
         *
         * @param x Horizontal scroll position
         * @param y Vertical scroll position
         */
        public void scrollTo(int x, int y) {
            // Go ahead and adjust the sub-component
            fComponentX = -x;
            // The negated offsets are kept for erasePadding, which derives the component's visible
            // edges from them.
            fComponentY = -y;

            fComponent.setLocation(-x, -y);
        }

        /**
         * Return width of the scroller.
         * @return Integer
         */
        final int getScrollerWidth() {
            return fScrollerWidth;
        }

        /**
         * Return height of the scroller.
         * @return Integer
         */
        final int getScrollerHeight() {
            return fScrollerHeight;
        }

        /**
         * Return width of the component being scrolled.
         * @return Integer
         */
        final int getComponentWidth() {
            return fComponentWidth;
        }

        /**
         * Return height of the component being scrolled.
         * @return Integer
         */
        final int getComponentHeight() {
            return fComponentHeight;
        }

        /**
         * Returns true if the size of the scroll viewer has changed (from what was
         * last recorded).
         */
        boolean sizeChanged() {
            // Returns true once per change: the new viewport and preferred component sizes are
            // stored, and the component is set to its preferred size, so the same sizes compare
            // equal next time.
            boolean notifyScroller = false;

            Dimension scrollerSize = getSize();
            Dimension compSize = fComponent.getPreferredSize();

            // Check if size has changed
            if ((scrollerSize.width != fScrollerWidth)
                  || (scrollerSize.height != fScrollerHeight)
                  || (compSize.width != fComponentWidth)
                  || (compSize.height != fComponentHeight)) {
                // Update values
                fScrollerWidth = scrollerSize.width;
                fScrollerHeight = scrollerSize.height;

                fComponentWidth = compSize.width;
                fComponentHeight = compSize.height;

                // Resize the sub-component to match the width and height
                fComponent.setSize(fComponentWidth, fComponentHeight);

                // Notify owner that viewport size has changed
                notifyScroller = true;
            }

            return(notifyScroller);
        }

        /**
         * Only used when an off-screen image is being generated.
         */
        private void eraseBackground(Graphics g) {
            if (fComponent != null) {
                // Erase background for off-screen bitmap with background color
                g.setColor(getBackground());
                g.fillRect(0, 0, fScrollerWidth, fScrollerHeight);
            }
        }

        /**
         * This method is supposed to erase the padding in the scroll viewer.
         * @param g The graphics context to use for painting
         */
        private void erasePadding(Graphics g) {
            // Strips the component does not cover are filled dark gray. With X offset 0, a
            // 200-pixel-wide component and a 300-pixel viewport, the right strip starts at x 200
            // and is 100 wide, and the bottom strip stops at x 200 so the corner is painted once.
            if (fComponent != null) {
                // Draw padding -- we need to fill in the parts of the client viewport that
                // may have not otherwise been painted, using dark gray.
                if ((fComponentWidth - fComponentX < fScrollerWidth) ||
                    (fComponentX != 0)) {
                    g.setColor(Color.darkGray);
                    g.fillRect(fComponentWidth + fComponentX, 0, fScrollerWidth - fComponentWidth - fComponentX, fScrollerHeight);
                }

                if ((fComponentHeight - fComponentY < fScrollerHeight) ||
                    (fComponentY != 0)) {
                    g.setColor(Color.darkGray);
                    int paintWidth = (fComponentWidth - fComponentX < fScrollerWidth) ? fComponentWidth - fComponentX : fScrollerWidth;
                    g.fillRect(0, fComponentHeight + fComponentY, paintWidth, fScrollerHeight - fComponentHeight - fComponentY);
                }
            } else {
                // Nothing is being scrolled -- erase with dark gray
                g.setColor(Color.darkGray);
                g.fillRect(0, 0, fScrollerWidth, fScrollerHeight);
            }
        }
    }

    /**
     * Bar values go straight into setHorizLoc and setVertLoc, without clamping.
     */
    private class SetHorizLoc implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            setHorizLoc(e.getValue());
        }
    }

    private class SetVertLoc implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            setVertLoc(e.getValue());
        }
    }

    /**
     * Listens on the scrolled component, so a change in its size updates the bars without waiting
     * for a paint.
     */
    private class ComponentResized extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            // Update bounds
            checkScroller();
        }
    }
}
