package com.mathworks.toolbox.matlab.guide.scroll;

import com.mathworks.mwswing.MJComponent;
import com.mathworks.util.IntHashtable;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.RotatedText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ScrollRuler extends MJComponent
        implements ScrollTarget {
 
    // Constant definitions.
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
 
    private static final int MINOR_HEIGHT = 4;
    private static final int MAJOR_HEIGHT = 6;
    private static final int RULER_WIDTH = 18;
 
    // Static variable to be used as a cache for numbers to 
    // be used for tick labels.
    private static IntHashtable sLabels = new IntHashtable(10);
 
    // Property variables. 
    private int fOrientation;
    private int fMinorInterval;
    private int fMajorInterval;
    private int fMargin;
    private int fLength;
    private int fLabelInterval;
    private int fLabelStart;
    private int fLabelUnit;
 
    // Private property variables.
    private int fOffset;
 
    // Tracker variables.
    private boolean fShowTracker;
    private boolean fMouseMoveTrackDrawn;
    private boolean fMouseDragTrackDrawn;
    private Point fLastMouseDrawPt = new Point(0 , 0);
    private Rectangle fLastBoundingRect = new Rectangle(0 , 0 , 0 , 0);
 
    /**
     * Constructor. Initializes the ruler with default values for
     * most fields. The <I>minorInterval</I> property defines the
     * distance between small ticks on the rule of an orientation
     * specified by <I>orientation</I> property. The
     * <I>majorInterval</I> property specifies at what values of
     * the ruler a major tick with a numeric label will be drawn.
     * It also serves as the default value for the label interval
     * and the label unit.
     * @param orientation Either ScrollRuler.VERTICAL or
     * ScrollRuler.HORIZONTAL. Any other value selects
     * ScrollRuler.HORIZONTAL.
     * @param minorInterval Distance, in pixels, between small ticks.
     * @param majorInterval Distance, in pixels, between major ticks.
     * This value also determines the default label interval
     * and label unit.
     */
    public ScrollRuler(int orientation ,
                       int minorInterval ,
                       int majorInterval) {
        setFont(getRulerFont());
        setOrientation(orientation);
        setMinorInterval(minorInterval);
        setMajorInterval(majorInterval);
        setLabelInterval(majorInterval);
        setLabelUnit(majorInterval);
        // setOrientation ignores out-of-range values and the field starts at 0 (VERTICAL), so this
        // switch is what turns an invalid argument into HORIZONTAL.
        switch(orientation) {
            case VERTICAL :
            case HORIZONTAL :
                fOrientation = orientation;
                break;
            default :
                fOrientation = HORIZONTAL;
        }
        // Must follow the property setters, since the preferred size depends on them. Here the
        // size is still 0 and length 0, so the default ruler becomes 2*0 + 50 = 50 long.
        setSize(getPreferredSize());
    }
 
    public ScrollRuler() {
        this(HORIZONTAL , 10 , 50);
    }
 
    /**
     * Set the orientation.
     * @param orientation An orientations constant,
     * either ScrollRuler.HORIZONTAL or  ScrollRuler.VERTICAL)
     */
    public void setOrientation(int orientation) {
        // Values other than the two constants leave the current orientation unchanged.
        switch(orientation) {
            case VERTICAL :
            case HORIZONTAL :
                fOrientation = orientation;
                break;
            default :
        }
    }
 
    /**
     * Get the orientation.
     * @return ScrollRuler.HORIZONTAL or ScrollRuler.VERTICAL
     */
    public final int getOrientation() {
        return fOrientation;
    }
 
    /**
     * Set the distance, in pixels, between small ticks.
     */
    public void setMinorInterval(int minorInterval) {
        fMinorInterval = minorInterval;
    }
 
    /**
     * Get the distance between small ticks.
     * @return Distance, in pixels, between small ticks
     */
    public final int getMinorInterval() {
        return fMinorInterval;
    }
 
    /**
     * Set the distance, in pixels, between large ticks.
     * (i.e., numeric labels)
     */
    public void setMajorInterval(int majorInterval) {
        fMajorInterval = majorInterval;
    }
 
    /**
     * Get the distance, in pixels, between large ticks.
     * (i.e., numeric labels)
     */
    public final int getMajorInterval() {
        return fMajorInterval;
    }
 
    /**
     * Sets the distance in position units between numeric labels.
     * The default is the same as the major interval.
     * @param labelInterval the distance in position units
     * between numeric labels.
     */
    public void setLabelInterval(int labelInterval) {
        fLabelInterval = labelInterval;
    }
 
    /**
     * Get the distance in position units between numeric labels.
     * @return the distance in position units between numeric labels.
     * @see #setLabelUnit
     */
    public final int getLabelInterval() {
        return fLabelInterval;
    }
 
    /**
     * Sets the units of each number in labels. The default is
     * the same as the major interval.
     * <P>
     * For example, suppose the ruler represents 1 inch of space,
     * with 72 pixels to the inch. Suppose the minor unit is 9,
     * representing 1/8 inch, or 8 minor divisions per inch. Because
     * there are 72 pixels to the inch, the major unit should be one half
     * inch, or 36 pixels, if there are four divisions on a side to make
     * 1/8 inch. The label unit is one, so that every label is incremented
     * at half-inch intervals.
     * <P>
     * If we used the same numbers as before, except the label
     * unit is two, then the labels will be twice as large,
     * with the top of the ruler showing two inches, the next label showing
     * four inches, and so on.
     * @param labelUnit the units of labels.
     * @see #setLabelInterval
     */
    public void setLabelUnit(int labelUnit) {
        fLabelUnit = labelUnit;
    }
 
    /**
     * Gets the unit of labels. The default is the major unit.
     * @return the unit of labels. The default is the major unit.
     * @see #setLabelInterval
     */
    public final int getLabelUnit() {
        return fLabelUnit;
    }
 
    /**
     * Sets the label start position. The default is zero.
     * @param labelStart the position of the first label. Labels
     * are always separated by some number of position units.
     * @see #setLabelInterval
     * @see #setLabelUnit
     */
    public void setLabelStart(int labelStart) {
        fLabelStart = labelStart;
    }
 
    /**
     * Gets the label start position.
     * @return the position of the first label.
     */
    public final int getLabelStart() {
        return fLabelStart;
    }
 
    /**
     * Set the distance, in pixels, to the ruler origin.
     * @param margin The margin.
     */
    public void setMargin(int margin) {
        fMargin = margin;
    }
 
    /**
     * Get the distance, in pixels, to the ruler origin.
     * @return The margin.
     */
    public final int getMargin() {
        return fMargin;
    }
 
    /**
     * Set the length, in pixels, to display. When this value is
     * zero, drawing begins at the ruler origin and extends
     * to the boundary of this component, which is constrained
     * by its parent layout manager. When the length value
     * is non-zero, the ruler drawing will not extend
     * beyond this position.
     * @param length The length.
     */
    public void setLength(int length) {
        fLength = length;
    }
 
    /**
     * Get the length, in pixels, to display.
     * @return The length.
     */
    public final int getLength() {
        return fLength;
    }
 
    /**
     * Get the preferred size, in pixels.
     * @return The component size.
     */
    public Dimension getPreferredSize() {
        // The cross axis is always RULER_WIDTH; the long axis is the fixed length plus a margin at
        // each end. Example: margin 5, length 200 gives 210.
        Dimension d = new Dimension(0 , 0);
        switch(fOrientation) {
            case VERTICAL :
                d.width = RULER_WIDTH;
                if (fLength != 0)
                    d.height = 2 * fMargin + fLength;
                else
                    d.height = Math.max(getSize().height ,
                                        2 * fMargin + fMajorInterval);
                break;
            case HORIZONTAL :
                if (fLength != 0)
                    d.width = 2 * fMargin + fLength;
                else
                    d.width = Math.max(getSize().width ,
                                       2 * fMargin + fMajorInterval);
                d.height = RULER_WIDTH;
                break;
            default :
        }
        return d;
    }
 
    /**
     * Get the minimum size, in pixels.
     * @return The component size.
     */
    public Dimension getMinimumSize() {
        // Same as the preferred size, so a layout never squeezes the ruler below it.
        return getPreferredSize();
    }
 
    /**
     * Get the maximum size, in pixels.
     * This method returns a size whose degenerate axis reflects
     * the ruler's degenerate axis.
     * @return The component size.
     */
    public Dimension getMaximumSize() {
        Dimension d = getPreferredSize();
        switch(fOrientation) {
            case VERTICAL :
                // Short.MAX_VALUE lets a layout stretch the ruler along its axis while the other
                // axis stays at the preferred RULER_WIDTH.
                d.height = Short.MAX_VALUE;
                break;
            case HORIZONTAL :
                d.width = Short.MAX_VALUE;
                break;
            default :
        }
        return d;
    }
 
 
    /**
     * Paint this ruler.
     */
    public void paint(Graphics g) {
        Dimension d = getSize();
 
        if (fMouseMoveTrackDrawn)
            drawMoveTrack(g , d);
 
        drawRuler(g , d);
        drawTicks(g , d);
 
        // Redraw the tracker over the freshly painted background so the screen matches
        // fMouseMoveTrackDrawn and a later XOR erase removes the line instead of drawing one.
        if (fMouseMoveTrackDrawn)
            drawMoveTrack(g , d);
    }  // paint method
 
 
    /**
     * Draw the mouse tracking mark in XOR mode.
     * @param g Current graphics context.
     * @param d Current panel physical size in pixels.
     */
    private void drawMoveTrack(Graphics g , Dimension d) {
        g.setColor(Color.black);
        g.setXORMode(Color.white);
        switch(fOrientation) {
            case VERTICAL :
                // Drawn in XOR mode so a second call at the same point erases it.
                g.drawLine(2 , fLastMouseDrawPt.y , d.width ,
                           fLastMouseDrawPt.y);
                break;
            case HORIZONTAL :
                g.drawLine(fLastMouseDrawPt.x, 1 ,
                           fLastMouseDrawPt.x, d.height - 2);
                break;
            default:
        }
        g.setPaintMode();
    }
 
    /**
     * Draw the background of this ruler.
     * @param g Current graphics context.
     * @param d Current panel physical size in pixels.
     */
    private void drawRuler(Graphics g , Dimension d) {
        final SystemColor controlLight = SystemColor.control;
        final SystemColor controlDark = SystemColor.controlShadow;
        int width =  d.width;
        int height =  d.height;
 
        // Erase the previous contents.
        g.setColor(controlLight);
        // Clears the whole component, including any XOR tracker marks, so paint has to redraw them
        // afterwards.
        g.fillRect(0, 0, width, height);
 
        // Draw the border lines along the inner edge.
        switch(fOrientation) {
            case VERTICAL :
                g.setColor(controlDark);
                // Two border lines on the inner edge: shadow one pixel in, black on the last
                // pixel. Tick marks end on the shadow line.
                g.drawLine(RULER_WIDTH - 2 , 0 ,
                           RULER_WIDTH - 2 , height - 1);
                g.setColor(Color.black);
                g.drawLine(RULER_WIDTH - 1 , 0 ,
                           RULER_WIDTH - 1 , height - 1);
                break;
            case HORIZONTAL :
                g.setColor(controlDark);
                g.drawLine(0 , RULER_WIDTH - 2 ,
                           width - 1 , RULER_WIDTH - 2);
                g.setColor(Color.black);
                g.drawLine(0 , RULER_WIDTH - 1 ,
                           width - 1 , RULER_WIDTH - 1);
                break;
            default :
        }
    }  // drawRuler method
 
    /**
     * Draw the ticks on this ruler.
     * @param g Current graphics context.
     * @param d Current panel physical size.
     */
    private void drawTicks(Graphics g , Dimension d) {
        final Color rulerColor = Color.black;
        final SystemColor rulerShadowColor = SystemColor.controlDkShadow;
        int interval = getLastPosition();
        int start = getFirstMinor();
        int c1 = getFirstMajor();
        int c2 = getFirstLabel();
        int c3 = 0;
        // Ruler position a label must pass before it is drawn; starting it below zero lets a label
        // at position 0 draw when the ruler origin is visible.
        int c4 = fOffset < fMargin ? fOffset - fMargin : fOffset;
 
        g.setFont(getFont());
        FontMetrics fontMetrics = getFontMetrics(g.getFont());
 
        // Loop through the bar's length until we have used up
        // the lesser of the visible region and the ruler length.
        while (start < interval) {
 
            // Draw small ticks up to the next major tick.
            g.setColor(rulerShadowColor);
            while (start < interval && start < c1) {
                int tick = getActualLocation(start);
 
                if (fOrientation == HORIZONTAL)
                    g.drawLine(tick , RULER_WIDTH - MINOR_HEIGHT ,
                               tick ,  RULER_WIDTH - 2);
                else
                    g.drawLine(RULER_WIDTH - MINOR_HEIGHT , tick ,
                               RULER_WIDTH - 2 , tick);
 
                start += fMinorInterval;
            }
 
            // Now draw a large tick mark.
            if (start < interval) {
                int tick = getActualLocation(start);
 
                if (fOrientation == HORIZONTAL)
                    g.drawLine(tick , RULER_WIDTH - MAJOR_HEIGHT ,
                               tick , RULER_WIDTH - 2);
                else
                    g.drawLine(RULER_WIDTH - MAJOR_HEIGHT , tick ,
                               RULER_WIDTH - 2 , tick);
                if (start >= c2) {
                    if (fontMetrics != null) {
 
                        // Set the drawing color to label color.
                        g.setColor(rulerColor);
 
                        // Draw the label only if it does not overlap
                        // the previous one.
                        String label = getTickLabel(start);
                        // Label width in pixels; half of it centers the text on the tick.
                        c3 = fontMetrics.stringWidth(label);
 
                        if (fOrientation == HORIZONTAL) {
                            // Draw only when this label's left edge clears the end of the previous
                            // one. Example: "150" 18 pixels wide, minor 10, sets c4 to 150+9+10+1
                            // = 170; a label at 200 starts at 200-9+1 = 192 > 170 and is drawn.
                            if ((start - c3 / 2 + 1) > c4) {
 
                                // Baseline sits above the major tick, which begins at RULER_WIDTH
                                // - MAJOR_HEIGHT.
                                g.drawString(label , tick - c3 / 2 + 1, RULER_WIDTH - MAJOR_HEIGHT - 2);
                                c4 = start + c3 / 2 + fMinorInterval + 1; // extra pixel for ticks
                            }
                        }
                        else
                            if ((start - c3 / 2) > c4) {
 
                                // Vertical labels are drawn rotated 90 degrees and shifted by half
                                // their width along the axis, matching the horizontal centering.
                                RotatedText.drawRotatedText(g, label  ,
                                           RULER_WIDTH - MAJOR_HEIGHT - 2,
                                           tick + c3 / 2,
                                           90, this);
                                // Unlike the horizontal case, no extra pixel is added to the gap.
                                c4 = start + c3 / 2 + fMinorInterval;
                            }
 
                        // The label schedule advances whether or not the text fit, so a skipped
                        // label is not retried at the next major tick.
                        c2 += fLabelInterval;
 
                    }  // font metrics check
                }  // start >= c2 check
                // The major tick uses up a minor slot, so the next minor tick is one minor
                // interval further on.
                start = start + fMinorInterval;
                c1 += fMajorInterval;
            }  // start < interval check
        }
    }
 
    /**
     * @internal
     * Draw the mitre area of the given size.
     */
    public static void drawMitre(Graphics g , Dimension d) {
        final SystemColor controlLight = SystemColor.control;
        final SystemColor controlDark = SystemColor.controlShadow;
 
        // Erase the previous contents.
        g.setColor(controlLight);
        // Static helper for the corner square where two rulers meet; the fill starts at 1,1,
        // leaving the top and left edges unpainted.
        g.fillRect(1, 1, d.width, d.height);
 
        // Fill in the mitre.
        g.setColor(controlDark);
        // A 2x2 shadow with a 1x1 black pixel on top, matching the two border lines drawn by
        // drawRuler.
        g.fillRect(d.width - 2, d.height - 2, 2, 2);
        g.setColor(Color.black);
        g.fillRect(d.width - 1, d.height - 1, 1, 1);
    }
 
 
    /**
     * Return a label for the given coordinate.
     */
    private String getTickLabel(int position) {
 
        // Integer division truncates, and a zero fLabelInterval throws ArithmeticException.
        // Example: start 0, interval 50, unit 50 turns position 150 into label 150; unit 100 would
        // give 300.
        int n = fLabelStart + position / fLabelInterval * fLabelUnit;
 
        // Look up number in cache.
        String label = (String)sLabels.get(n);
 
        // Not yet cached, so use standard number to string coversion.
        if (label == null) {
            label = String.valueOf(n);
 
            // Install new string in cache.
            sLabels.put(n, label);
        }
 
        return label;
    }
 
 
    /**
     * Get coordinate of first pixel to display of
     * minor ticks.
     */
    private int getFirstMinor() {
        // Before the margin is scrolled off, ticks start at ruler position 0. Otherwise this is
        // the first multiple past the hidden part: offset 25, margin 5, minor 10 gives (20/10 + 1)
        // * 10 = 30.
        if (fOffset < fMargin)
            return 0;
        else
            return fMinorInterval * (((fOffset - fMargin) / fMinorInterval + 1));
    }
 
 
    /**
     * Get coordinate of first major ticks.
     */
    private int getFirstMajor() {
        // Same rounding as getFirstMinor, using the major interval.
        if (fOffset < fMargin)
            return 0;
        else
            return fMajorInterval *
                    (((fOffset - fMargin) / fMajorInterval + 1));
    }
 
 
    /**
     * Get first label position to draw.
     * @return Compensated position.
     */
    private int getFirstLabel() {
        // Same rounding as getFirstMinor, using the label interval.
        if (fOffset < fMargin)
            return 0;
        else
            return fLabelInterval * (((fOffset - fMargin) / fLabelInterval + 1));
    }
 
 
    /**
     * Get coordinate of last pixel to display.
     * @return Compensated location, in pixels.
     */
    private int getLastPosition() {
        // Ignore origin and up to margin.
        int lastPosition = fOffset +
                           (fOrientation == HORIZONTAL ?
                            getSize().width : getSize().height);
 
        // Stop at length.
        if (fLength > 0)
            return Math.min(fLength + 1 , lastPosition);
 
        // Use entire visible panel length.
        else
            return lastPosition;
    }
 
 
    /**
     * Convert a bar pixel location to an absolute location, in pixels.
     * @param pixel The bar pixel location.
     * @return The absolute location, in pixels.
     */
    private int getActualLocation(int pixel) {
        // Ruler position to component pixel. Example: margin 5, offset 30, position 40 is drawn at
        // 15.
        return (pixel + fMargin) - fOffset;
    }
 
    /**
     * @internal
     * Enables/disables cursor tracking.
     */
    public void setShowTracker(boolean flag) {
        if(flag == fShowTracker)
            return;
        // Erase while fShowTracker is still true, because the XOR-off methods do nothing once it
        // is false; reversing the order would leave stale lines on screen.
        if (fShowTracker) {              // need to turn off flag
            if (fMouseMoveTrackDrawn)
                doMouseTrackXOROff();
            if (fMouseDragTrackDrawn)
                doMouseDragXOROff();
        }
 
        fShowTracker = flag;
    }
 
 
    /**
     * @internal
     * Draw mouse DRAG tracking marks.
     */
    public void doMouseDragMouseMoved(Rectangle rgn) {
        if (fShowTracker && isShowing()) {
            // getGraphics returns a new context owned by this method, hence the dispose below; the
            // isShowing check above keeps this to displayed rulers.
            Graphics g = getGraphics();
            g.setColor(Color.black);
            g.setXORMode(Color.white);
            switch(fOrientation) {
                case VERTICAL :
                    // Erase previous and update
                    if (fMouseDragTrackDrawn) {
                        // XOR drawing the same line twice restores the pixels, so erasing means
                        // redrawing exactly the stored lines.
                        g.drawLine(2 , fLastBoundingRect.y,
                                   getSize().width ,
                                   fLastBoundingRect.y);
                        g.drawLine(2 , fLastBoundingRect.y +
                                   fLastBoundingRect.height - 1,
                                   getSize().width,
                                   fLastBoundingRect.y +
                                   fLastBoundingRect.height - 1);
                    }
 
                    // Draw the new selection
                    g.drawLine(2 , rgn.y - fOffset ,
                               getSize().width , rgn.y - fOffset);
                    g.drawLine(2 , rgn.y + rgn.height - 1 - fOffset ,
                               getSize().width , rgn.y + rgn.height - 1 - fOffset);
 
                    break;
                case HORIZONTAL :

                    // Erase previous 
                    if (fMouseDragTrackDrawn) {
                        g.drawLine(fLastBoundingRect.x, 1 ,
                                   fLastBoundingRect.x,
                                   getSize().height - 2);
                        g.drawLine(fLastBoundingRect.x +
                                   fLastBoundingRect.width - 1, 1,
                                   fLastBoundingRect.x +
                                   fLastBoundingRect.width - 1,
                                   getSize().height - 2);
                    }

                    // Draw the new 
                    g.drawLine(rgn.x - fOffset, 1 ,
                               rgn.x - fOffset,
                               getSize().height - 2);
                    g.drawLine(rgn.x + rgn.width - 1 - fOffset, 1 ,
                               rgn.x + rgn.width - 1 - fOffset,
                               getSize().height - 2);
 
                    break;
                default:
            }
 
            // From here on the stored rectangle is what the next move or XOR-off erases.
            fMouseDragTrackDrawn = true;
 
            // Stored already shifted by fOffset, so the erase redraws at the same screen pixels
            // even if the offset changes in between. Only the field for the current orientation is
            // used.
            fLastBoundingRect.x = rgn.x - fOffset;
            fLastBoundingRect.y = rgn.y - fOffset;
            fLastBoundingRect.width = rgn.width;
            fLastBoundingRect.height = rgn.height;
 
            g.setPaintMode();
            g.dispose();
        }
    }
 
 
    /**
     * @internal
     * Erase mouse DRAG tracking marks.
     */
    public void doMouseDragXOROff() {
        if (fShowTracker && isShowing()) {
            Graphics g = getGraphics();
            g.setColor(Color.black);
            g.setXORMode(Color.white);
            switch(fOrientation) {
                case VERTICAL :
                    // Erase selection rect
                    if (fMouseDragTrackDrawn) {
                        g.drawLine(2 , fLastBoundingRect.y,
                                   getSize().width ,
                                   fLastBoundingRect.y);
                        g.drawLine(2 , fLastBoundingRect.y +
                                   fLastBoundingRect.height - 1,
                                   getSize().width ,
                                   fLastBoundingRect.y +
                                   fLastBoundingRect.height - 1);
                    }
                    break;
                case HORIZONTAL :
                    // Erase selection rect
                    if (fMouseDragTrackDrawn) {
                        g.drawLine(fLastBoundingRect.x, 1 ,
                                   fLastBoundingRect.x,
                                   getSize().height - 2);
                        g.drawLine(fLastBoundingRect.x +
                                   fLastBoundingRect.width - 1, 1,
                                   fLastBoundingRect.x +
                                   fLastBoundingRect.width - 1,
                                   getSize().height - 2);
                    }
                    break;
                default:
            }
 
            // Reset so a second XOR-off or the next drag does not erase lines that are no longer
            // there.
            fMouseDragTrackDrawn = false;
 
            fLastBoundingRect.x = 0;
            fLastBoundingRect.y = 0;
            fLastBoundingRect.width = 0;
            fLastBoundingRect.height = 0;
 
            g.setPaintMode();
            g.dispose();
        }
    }
 
 
    /**
     * @internal
     * Draw the tracking marks.
     */
    public void doMouseTrackMouseMoved(Point p) {
        if (fShowTracker && isShowing()) {
            Graphics g = getGraphics();
            g.setColor(Color.black);
            g.setXORMode(Color.white);
            switch(fOrientation) {
                case VERTICAL :
                    // Erase the old.
                    if (fMouseMoveTrackDrawn)
                        g.drawLine(2 , fLastMouseDrawPt.y ,
                                   getSize().width , fLastMouseDrawPt.y);
 
                    // Draw the new.
                    g.drawLine(2 , p.y - fOffset ,
                               getSize().width , p.y - fOffset);
                    break;
 
                case HORIZONTAL :
                    // Erase the old.
                    if (fMouseMoveTrackDrawn)
                        g.drawLine(fLastMouseDrawPt.x, 1 ,
                                   fLastMouseDrawPt.x,
                                   getSize().height - 2);
 
                    // Draw the new.
                    g.drawLine(p.x - fOffset, 1 ,
                               p.x - fOffset, getSize().height - 2);
                    break;
                default:
            }
 
            fMouseMoveTrackDrawn = true;
            // Saved in component pixels so paint and the erase methods can redraw the same line.
            fLastMouseDrawPt.x = p.x - fOffset;
            fLastMouseDrawPt.y = p.y - fOffset;
            g.setPaintMode();
            g.dispose();
        }
    }
 
 
    /**
     * @internal
     * Erase the tracking marks by drawing the lines again in XOR mode.
     */
    public void doMouseTrackXOROff() {
        if (fShowTracker && isShowing()) {
            Graphics g = getGraphics();
            g.setColor(Color.black);
            g.setXORMode(Color.white);
            switch(fOrientation) {
                case VERTICAL :
                    // Erase the old.
                    if (fMouseMoveTrackDrawn)
                        g.drawLine(2 , fLastMouseDrawPt.y ,
                                   getSize().width , fLastMouseDrawPt.y);
                    break;
                case HORIZONTAL :
                    // Erase the old.
                    if (fMouseMoveTrackDrawn)
                        g.drawLine(fLastMouseDrawPt.x , 1 ,
                                   fLastMouseDrawPt.x , getSize().height - 2);
                    break;
                default:
            }
            // Cleared so paint stops redrawing the tracker.
            fMouseMoveTrackDrawn = false;
            fLastMouseDrawPt.x = 0;
            fLastMouseDrawPt.y = 0;
            g.setPaintMode();
            g.dispose();
        }
    }
 
    public void scrollTo(int horizontalPixels , int verticalPixels) {
        // Only the axis matching the orientation is used; an unchanged offset skips the repaint.
        if (fOrientation == HORIZONTAL && horizontalPixels != fOffset) {
 
            // Set offset and repaint
            fOffset = horizontalPixels;
            // Requests a repaint within 5 milliseconds instead of painting synchronously.
            repaint(5L);
        }
        else if (fOrientation == VERTICAL && verticalPixels != fOffset) {
 
            // Set offset and repaint
            fOffset = verticalPixels;
            repaint(5L);
        }
    }  // ScrollTo method
 
 
    /**
     * Return the preferred ruler font.
     */
    private static Font getRulerFont() {
        Font font;

        // Get the preferred ruler font for each platform. 
        switch (PlatformInfo.getPlatform()) {
        case 0:
            font = new Font("Geneva", Font.PLAIN, 9);
            break;

        case 1:
            font = new Font("Monospaced", Font.PLAIN, 10);
            break;

        default:
            font = new Font("Monospaced", Font.PLAIN, 10);
            break;
        }

        return font;
    }
}  // ScrollRuler class
