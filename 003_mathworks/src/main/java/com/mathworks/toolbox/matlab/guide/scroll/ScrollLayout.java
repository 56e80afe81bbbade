package com.mathworks.toolbox.matlab.guide.scroll;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JScrollBar;

/**
 * <code>ScrollLayout</code> implements a simplified layout for scrollbar and viewer
 * components.
 * 
 * @see com.mathworks.toolbox.matlab.guide.scroll.ScrollTarget
 */
public class ScrollLayout implements LayoutManager2 {
    public static final String CENTER = "Center";
    public static final String HORIZONTAL = "Horizontal";
    public static final String VERTICAL = "Vertical";
    public static final String NORTH = "North";
    public static final String WEST = "West";
    public static final String SOUTHEAST = "Southeast";

    public static final String NORTHWEST = "Northwest";
    public static final String SOUTHWEST = "Southwest";
    public static final String NORTHEAST = "Northeast";

    private Component fCenter;
    private Component fHoriz;
    private Component fVert;
    private Component fNorth;
    private Component fWest;
    private Component fSoutheast;

    private Component fNorthwest;
    private Component fSouthwest;
    private Component fNortheast;

    /**
     * Appearance 0 gives 1, anything else 0; preferredLayoutSize and layoutContainer use it to
     * shift the bars one pixel outward.
     */
    private static int getScrollbarOffset() {
        // For appearance 0, add an offset on the window size to allow for
        // an offset of the scrollbars with respect to the borders
        // of the scrollpane.
        int appearance = PlatformInfo.getAppearance();
        return((appearance == 0) ? 1 : 0);
    }

    /**
     * Add the specified component to the layout, using the specified constraint
     * object.
     *
     * @param component  the component to be added.
     * @param constraints  an object expressing layout constraints for this
     *        component.
     *
     * @throws IllegalArgumentException If constraint is not a string.
     */
    public void addLayoutComponent(Component component, Object constraints) {
        // A null constraint passes this check and is then rejected as unknown by the String
        // overload.
        if (constraints != null && !(constraints instanceof String)) {
            throw new IllegalArgumentException(
                "cannot add to layout: constraint must be a string");
        }
        addLayoutComponent((String) constraints, component);
    }

    /**
     * Add the specified component to the layout, using the specified constraint
     * string.
     *
     * @param constraint  the constraint string to be used.
     * @param comp  the component to be added.
     *
     * @throws IllegalArgumentException If the constraint is not recognized.
     */
    public void addLayoutComponent(String constraint, Component comp) {
        // Each constraint holds one component; adding another under the same constraint replaces
        // the reference without removing the old one.
        if (CENTER.equals(constraint)) {
            fCenter = comp;
        } else if (HORIZONTAL.equals(constraint)) {
            // Horizontal and Vertical accept only a JScrollBar.
            if (!(comp instanceof JScrollBar)) {
                throw new IllegalArgumentException(
                    constraint + " constraint must be used with scroll bar");
            }
            fHoriz = comp;
        } else if (VERTICAL.equals(constraint)) {
            if (!(comp instanceof JScrollBar)) {
                throw new IllegalArgumentException(
                    constraint + " constraint must be used with scroll bar");
            }
            fVert = comp;
        } else if (NORTH.equals(constraint)) {
            fNorth = comp;
        } else if (WEST.equals(constraint)) {
            fWest = comp;
        } else if (SOUTHEAST.equals(constraint)) {
            fSoutheast = comp;
        } else if (NORTHWEST.equals(constraint)) {
            fNorthwest = comp;
        } else if (SOUTHWEST.equals(constraint)) {
            fSouthwest = comp;
        } else if (NORTHEAST.equals(constraint)) {
            fNortheast = comp;
        } else {
            throw new IllegalArgumentException(
                "cannot add to layout: unknown constraint: " + constraint);
        }
    }

    /**
     * Remove the specified component from the layout, if it is currently
     * present.
     *
     * @param comp  the component to be removed.
     */
    public void removeLayoutComponent(Component comp) {
        // comp must be non-null. Only the first matching slot is cleared, so a component added
        // under two constraints stays in the later one.
        if (comp.equals(fCenter)) {
            fCenter = null;
        } else if (comp.equals(fHoriz)) {
            fHoriz = null;
        } else if (comp.equals(fVert)) {
            fVert = null;
        } else if (comp.equals(fNorth)) {
            fNorth = null;
        } else if (comp.equals(fWest)) {
            fWest = null;
        } else if (comp.equals(fSoutheast)) {
            fSoutheast = null;
        } else if (comp.equals(fNorthwest)) {
            fNorthwest = null;
        } else if (comp.equals(fSouthwest)) {
            fSouthwest = null;
        } else if (comp.equals(fNortheast)) {
            fNortheast = null;
        }
    }

    /**
     * Compute the minimum size of the container.
     *
     * @param parent  the container to be measured.
     */
    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();

        // Compute width for left (bottom) side and right (top) side,
        // then take larger of the two  
        int leftWidth = 0;
        // The bottom row is Southwest, the horizontal bar and the southeast corner, whose width is
        // the vertical bar's; the upper row is West, Center and the vertical bar. Northwest and
        // Northeast are not counted, since their widths match West and the vertical bar. Example:
        // West 20, Center 100, bar 16 gives 136.
        if (isPresent(fSouthwest)) {
            leftWidth += fSouthwest.getMinimumSize().width;
        }
        if (isPresent(fHoriz)) {
            leftWidth += fHoriz.getMinimumSize().width;
        }
        if (isPresent(fVert)) {
            leftWidth += fVert.getMinimumSize().width;
        }

        int rightWidth = 0;
        if (isPresent(fWest)) {
            rightWidth += fWest.getMinimumSize().width;
        }
        if (isPresent(fCenter)) {
            rightWidth += fCenter.getMinimumSize().width;
        }
        if (isPresent(fVert)) {
            rightWidth += fVert.getMinimumSize().width;
        }

        int width = Math.max(leftWidth, rightWidth) + insets.left + insets.right;

        // Compute height for right (top) side and left (bottom) side,
        // then take larger of the two 
        int rightHeight = 0;
        // Likewise the right column is Northeast, the vertical bar and the southeast corner at the
        // horizontal bar's height; the left column is North, Center and the horizontal bar.
        if (isPresent(fNortheast)) {
            rightHeight += fNortheast.getMinimumSize().height;
        }
        if (isPresent(fVert)) {
            rightHeight += fVert.getMinimumSize().height;
        }
        if (isPresent(fHoriz)) {
            rightHeight += fHoriz.getMinimumSize().height;
        }

        int leftHeight = 0;
        if (isPresent(fNorth)) {
            leftHeight += fNorth.getMinimumSize().height;
        }
        if (isPresent(fCenter)) {
            leftHeight += fCenter.getMinimumSize().height;
        }
        if (isPresent(fHoriz)) {
            leftHeight += fHoriz.getMinimumSize().height;
        }

        int height = Math.max(rightHeight, leftHeight) + insets.top + insets.bottom;

        return(new Dimension(width, height));
    }

    /**
     * Compute the preferred size of the container.
     *
     * @param parent  the container to be measured.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Same sums as minimumLayoutSize, trimmed by the offset where layoutContainer overlaps the
        // bars. With offset 1, Center 200 wide and a 16-pixel vertical bar, the upper row is 200 +
        // 15 = 215.
        int offsetSize = getScrollbarOffset();

        Insets insets = parent.getInsets();

        // Compute width for left (bottom) side and right (top) side,
        // then take larger of the two  
        int leftWidth = 0;
        if (isPresent(fSouthwest)) {
            leftWidth += fSouthwest.getPreferredSize().width + offsetSize;
        }
        if (isPresent(fHoriz)) {
            leftWidth += fHoriz.getPreferredSize().width - 2 * offsetSize;
        }
        if (isPresent(fVert)) {
            leftWidth += fVert.getPreferredSize().width - offsetSize;
        }

        int rightWidth = 0;
        if (isPresent(fWest)) {
            rightWidth += fWest.getPreferredSize().width;
        }
        if (isPresent(fCenter)) {
            rightWidth += fCenter.getPreferredSize().width;
        }
        if (isPresent(fVert)) {
            rightWidth += fVert.getPreferredSize().width - offsetSize;
        }

        int width = Math.max(leftWidth, rightWidth) + insets.left + insets.right;

        // Compute height for right (top) side and left (bottom) side,
        // then take larger of the two 
        int rightHeight = 0;
        if (isPresent(fNortheast)) {
            rightHeight += fNortheast.getPreferredSize().height + offsetSize;
        }
        if (isPresent(fVert)) {
            rightHeight += fVert.getPreferredSize().height - 2 * offsetSize;
        }
        if (isPresent(fHoriz)) {
            rightHeight += fHoriz.getPreferredSize().height - offsetSize;
        }

        int leftHeight = 0;
        if (isPresent(fNorth)) {
            leftHeight += fNorth.getPreferredSize().height;
        }
        if (isPresent(fCenter)) {
            leftHeight += fCenter.getPreferredSize().height;
        }
        if (isPresent(fHoriz)) {
            leftHeight += fHoriz.getPreferredSize().height - offsetSize;
        }

        int height = Math.max(rightHeight, leftHeight) + insets.top + insets.bottom;

        return(new Dimension(width, height));
    }

    /**
     * Find the maximum size of the specified container, given the components it
     * contains and the layout rules.
     *
     * @param parent  the container for which to do the check.
     */
    public Dimension maximumLayoutSize(Container parent) {
        // No upper bound in either direction.
        return(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    }

    /**
     * Return the alignment along the X axis.
     */
    public float getLayoutAlignmentX(Container target) {
        return(0.5f);
    }

    /**
     * Return the alignment along the Y axis.
     */
    public float getLayoutAlignmentY(Container target) {
        return(0.5f);
    }

    /**
     * Invalidate the layout.
     *
     * @param target  the container for which to invalidate.
     */
    public void invalidateLayout(Container target) { }

    /**
     * Lay out the container.
     *
     * @param parent  the container to be laid out.
     */
    public void layoutContainer(Container parent) {
        // Edge sizes come from preferred sizes: the vertical bar's width sets the east column, the
        // horizontal bar's height the south row, and Center takes whatever remains. Sizes use
        // isPresent, but bounds are set for any non-null component, so a hidden one gets zero size
        // in the collapsed direction.
        Insets insets = parent.getInsets();
        Dimension sizeParent = parent.getSize();

        // OK -- we just need to size and locate each component appropriately

        int offsetSize = getScrollbarOffset();

        int xParent = insets.left;
        int yParent = insets.top;
        int widthParent = sizeParent.width - insets.left - insets.right;
        int heightParent = sizeParent.height - insets.top - insets.bottom;

        // Compute sizes of various "useful" components, initializing to 0;
        // if components aren't present, 0 size will naturally be suitable.

        int eastSize = 0;
        int westSize = 0;
        int swSize = 0;

        int northSize = 0;
        int southSize = 0;
        int neSize = 0;

        if (isPresent(fVert)) {
            eastSize = fVert.getPreferredSize().width;
        }

        if (isPresent(fWest)) {
            westSize = fWest.getPreferredSize().width;
        }

        if (isPresent(fSouthwest)) {
            swSize = fSouthwest.getPreferredSize().width;
        }

        if (isPresent(fHoriz)) {
            southSize = fHoriz.getPreferredSize().height;
        }

        if (isPresent(fNorth)) {
            northSize = fNorth.getPreferredSize().height;
        }

        if (isPresent(fNortheast)) {
            neSize = fNortheast.getPreferredSize().height;
        }

        // First set each principle component...
        if (fCenter != null) {
            // "Center" is in upper left and needs to fill remaining area.
            fCenter.setBounds(xParent + westSize, yParent + northSize,
                widthParent - eastSize - westSize + offsetSize,
                heightParent - southSize - northSize + offsetSize);
        }

        // Example with a 300x200 parent, no insets, 16-pixel bars, no north, west or corner
        // components, and offset 1: Center gets (0, 0, 285, 185), the horizontal bar (-1, 185,
        // 287, 16) and the vertical bar (285, -1, 16, 187), so each bar runs one pixel past the
        // parent's inner area on its outer side.
        if (fHoriz != null) {
            // "Horizontal" is in the lower-left corner.
            // There is an extra offset on the position if no southwest
            // component is present.
            int extraOffset = (swSize == 0) ? offsetSize : 0;

            fHoriz.setBounds(xParent + swSize - extraOffset,
                yParent + heightParent - southSize + offsetSize,
                widthParent - eastSize - swSize + 2 * offsetSize + extraOffset,
                southSize);
        }

        if (fVert != null) {
            // "Vertical" is in the upper-right corner.
            // There is an extra offset on the position if no northeast
            // component is present.
            int extraOffset = (neSize == 0) ? offsetSize : 0;

            fVert.setBounds(xParent + widthParent - eastSize + offsetSize,
                yParent + neSize - extraOffset,
                eastSize,
                heightParent - southSize - neSize + 2 * offsetSize + extraOffset);
        }

        if (fNorth != null) {
            fNorth.setBounds(xParent + westSize, yParent,
                widthParent - eastSize - westSize + offsetSize,
                northSize);
        }

        if (fWest != null) {
            fWest.setBounds(xParent, yParent + northSize,
                westSize,
                heightParent - southSize - northSize + offsetSize);
        }

        // Corners are sized from their neighbours: Southeast takes the vertical bar's width and
        // the horizontal bar's height.
        if (fSoutheast != null) {
            fSoutheast.setBounds(xParent + widthParent - eastSize + offsetSize,
                yParent + heightParent - southSize + offsetSize,
                eastSize,
                southSize);
        }

        // Northwest takes West's width and North's height; Northeast below uses the vertical bar's
        // width and its own preferred height.
        if (fNorthwest != null) {
            fNorthwest.setBounds(xParent, yParent,
                westSize,
                northSize);
        }

        if (fSouthwest != null) {
            fSouthwest.setBounds(xParent, yParent + heightParent - southSize + offsetSize,
                swSize, southSize);
        }

        if (fNortheast != null) {
            fNortheast.setBounds(xParent + widthParent - eastSize + offsetSize,
                yParent, eastSize, neSize);
        }
    }

    /**
     * A hidden component counts as absent for sizing.
     */
    private static boolean isPresent(Component c) {
        return c != null && c.isVisible();
    }
}
