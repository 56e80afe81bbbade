/*
 * Rubber-band selection. The press records whether Shift or the command key is held, and the
 * release passes that flag to selectAllObjectInRectangle with the marquee bounds.
 */
package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.utils.LayoutUtils;

import java.awt.event.MouseEvent;

/**
This DragTracker just selects whatever is inside the rubber band
rectangle.
*/
public class SelectDrag extends MarqueeDrag {
    private boolean fIsExtendSelect;

    public SelectDrag(LayoutArea lArea) {
	super(lArea);
    }

    public void mousePressed(MouseEvent e) {
        fIsExtendSelect = (e.isShiftDown() || LayoutUtils.isCommandDown(e));
	super.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
	super.mouseReleased(e);
	fLayoutArea.selectAllObjectInRectangle(getBounds(), false, fIsExtendSelect);
    }

    /**
     * Empty, so the inherited constraint never alters the marquee.
     */
    protected void constrainMarquee(boolean isShiftDown) {
	//ignore the default constraint
    }
}
