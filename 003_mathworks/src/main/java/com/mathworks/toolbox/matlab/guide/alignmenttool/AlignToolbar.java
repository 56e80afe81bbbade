package com.mathworks.toolbox.matlab.guide.alignmenttool;

import com.mathworks.toolbox.matlab.guide.LayoutArea;

/**
 * The class implements the button panel of the alignment tool.
 *
 */
public class AlignToolbar extends AlignmentPanel {

    private LayoutArea fLayoutArea;

    /**
     * Constructs a AlignToolbar.
     *
     * @param layoutArea a reference to the layout area
     */
    public AlignToolbar(LayoutArea layoutArea) {
        this.fLayoutArea = layoutArea;
    }

    /**
     * Do the actual alignment.
     *
     * @param vertAlignment determine the vertical alignment
     * @param vertDist the vertical distance
     * @param horzAlignment determine the horizontal alignment
     * @param horzDist the horizontal distance
     */
    public void doAlign(int vertAlignment, int vertDist, int horzAlignment, int horzDist) {
        // Passes the four values through unchanged. A distance of -1 means fixed spacing is turned
        // off for that axis.
        fLayoutArea.doAlignDist(vertAlignment, vertDist, horzAlignment, horzDist);
    }

    /**
     * Cleanup this object.
     */
    public void doCleanup() {
        // Once this runs, fLayoutArea is null, so any later doAlign call throws a
        // NullPointerException.
        this.fLayoutArea = null;
        this.fOkButton.removeActionListener(this);
        this.fApplyButton.removeActionListener(this);
        this.fCancelButton.removeActionListener(this);
    }

}
