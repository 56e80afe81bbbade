/*
 * Resizes one layout control by mouse drag in three phases. The press finds the grabbed handle,
 * records a fixed anchor point opposite it and a snap point at the handle, and picks a sizing
 * constraint from the control type. Each drag erases and redraws an XOR marquee after passing the
 * mouse point through constrainPoint, grid snapping and constrainSize. The release runs the same
 * point pipeline, then moves and resizes the control and fires undo and change events.
 * mousePressed must run first, because the drag and release paths read the anchor, snap point,
 * direction and sizes it stores.
 */
package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LayoutHandleEnum;
import com.mathworks.toolbox.matlab.guide.palette.LayoutType;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoResize;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
* This DragTracker resizes a control based on the position and movement of the 
* user's mouse.  As the user resizes the control, GUIDE constrains it as 
* appropriate. 
*/
public class ResizeDrag extends DragTracker {
    private static final int NO_CONSTRAINT = 0;               //no constraint/general control
    private static final int CONSTRAIN_HEIGHT = 1;            //height snaps to the preferred height
    private static final int CONSTRAIN_HEIGHT_AND_WIDTH = 2;  //height and width snap
    private static final int CONSTRAIN_HEIGHT_OR_WIDTH = 3;   //only one of height or width changes

    /**
     * Shortest allowed length, in pixels, of the long side of a control sized under
     * CONSTRAIN_HEIGHT_OR_WIDTH.
     */
    private static final int MIN_LENGTH = 50;
    private LOControlWrapper fWrapper;    //wrapper of item being resized
    private Point fStartLocation;         //starting location
    /**
     * Point opposite the grabbed handle; it stays fixed while the other edges follow the mouse.
     */
    private Point fAnchorPt;
    /**
     * Handle position at press, moved to the preferred thickness for constrained types;
     * coordinates are locked to it by constrainSize.
     */
    private Point fSnapPt;
    /**
     * Null until the first drag, so the first erase in drawMarquee draws nothing.
     */
    private Point fCurrentPt;
    private Dimension fMinSize;           
    private Dimension fControlSize;
    private int fConstraint;              
    private LayoutHandleEnum fDirection;
    /**
     * Set to 1 only for handles on the right (x) or bottom (y) edge, and passed to snapToGrid; the
     * ruler point in mouseDragged is shifted back one pixel on the same axes.
     */
    private int fXfudge, fYfudge;
         
    public ResizeDrag(LayoutArea lArea, LOControlWrapper owner) {
	super(lArea);
	fWrapper = owner;
    }

    //record the anchor point and type of drag
    public void mousePressed(MouseEvent e) {
	fDirection = fWrapper.findResizeHandle(e.getPoint());

	//adjust to min size if needed
	fMinSize = fWrapper.getControl().getMinimumSize();
	fControlSize = fWrapper.getControl().getSize();
	fStartLocation = fWrapper.getBaseLocation();
	fLayoutArea.ensureMinimumSize(fMinSize);
	// Size is read again after ensureMinimumSize, so anchor and snap use the size as it stands
	// after that call.
	Dimension sz = fWrapper.getControl().getSize();
	
	// For example, BR with base location (10,20) and size 100x30 gives anchor (10,20) and snap
	// (110,50); TL gives anchor (110,50) and snap (10,20).
	switch(fDirection) {
	case BR_HANDLE:
	    fXfudge = 1;
	    fYfudge = 1;
	    fAnchorPt = new Point(fStartLocation.x, fStartLocation.y);
	    fSnapPt = new Point(fStartLocation.x + sz.width, 
				fStartLocation.y + sz.height);
	    break;

	case TR_HANDLE:
	    fXfudge = 1;
	    fAnchorPt = new Point(fStartLocation.x, fStartLocation.y + sz.height);
	    fSnapPt = new Point(fStartLocation.x + sz.width, fStartLocation.y);
	    break;

	case TL_HANDLE:
	    fAnchorPt = new Point(fStartLocation.x + sz.width, fStartLocation.y + sz.height);
	    fSnapPt = new Point(fStartLocation.x, fStartLocation.y);
	    break;

	case BL_HANDLE:
	    fYfudge = 1;
	    fAnchorPt = new Point(fStartLocation.x + sz.width, fStartLocation.y);
	    fSnapPt = new Point(fStartLocation.x, fStartLocation.y + sz.height);
	    break;

	case MT_HANDLE:
	    fAnchorPt = new Point(fStartLocation.x, fStartLocation.y + sz.height);
	    fSnapPt = new Point(fStartLocation.x, fStartLocation.y);
	    break;

	case MB_HANDLE:
	    fYfudge = 1;
	    fAnchorPt = new Point(fStartLocation.x, fStartLocation.y);
	    fSnapPt = new Point(fStartLocation.x, fStartLocation.y + sz.height);
	    break;

	case ML_HANDLE:
	    fAnchorPt = new Point(fStartLocation.x + sz.width, fStartLocation.y + sz.height);
	    fSnapPt = new Point(fStartLocation.x, fStartLocation.y + sz.height);
	    break;

	case MR_HANDLE:
	    fXfudge = 1;
	    fAnchorPt = new Point(fStartLocation.x, fStartLocation.y + sz.height);
	    fSnapPt = new Point(fStartLocation.x + sz.width, fStartLocation.y + sz.height);
	    break;

	}

	//determine how to constain the sizing
	fConstraint = NO_CONSTRAINT;

	// Types with a fixed preferred height snap their height to it. For example, BR from (10,20),
	// size 100x30, preferred height 22 gives snap.y 42, so the final height is 22 wherever the
	// mouse goes.
	switch(fWrapper.getControlType()) {
	case LayoutType.CHECKBOX:
	case LayoutType.RADIO_BUTTON:
	case LayoutType.POPUP_MENU:
	case LayoutType.COMBOBOX:
	case LayoutType.TEXT_FIELD:
	    fConstraint = CONSTRAIN_HEIGHT;
	    int h = fWrapper.getControl().getPreferredSize().height;
	    switch(fDirection) {
	    case BR_HANDLE:
	    case BL_HANDLE:
	    case MB_HANDLE:
		fSnapPt.y = fStartLocation.y + h;
		break;
	    case TR_HANDLE:
	    case TL_HANDLE:
	    case MT_HANDLE:
		// For top handles the bottom edge is the fixed one, so the snapped top sits h above it.
		fSnapPt.y = fStartLocation.y + sz.height - h;
		break;
	    }
	    break;

	case LayoutType.SCROLLBAR:
	    //the thickness snaps to the preferred width, the other side keeps its length
	    fConstraint = CONSTRAIN_HEIGHT_OR_WIDTH;
	    // The preferred width is the thickness on both axes; constrainSize later decides which
	    // axis keeps it.
	    int w = fWrapper.getControl().getPreferredSize().width;
	    switch(fDirection) {
	    case BR_HANDLE:
	    case BL_HANDLE:
	    case MB_HANDLE:
		fSnapPt.y = fStartLocation.y + w;
		break;
	    case TR_HANDLE:
	    case TL_HANDLE:
	    case MT_HANDLE:
		fSnapPt.y = fStartLocation.y + sz.height - w;
		break;
	    }
	    switch(fDirection) {
	    case BR_HANDLE:
	    case TR_HANDLE:
	    case MR_HANDLE:
		fSnapPt.x = fStartLocation.x + w;
		break;
	    case TL_HANDLE:
	    case BL_HANDLE:
	    case ML_HANDLE:
		fSnapPt.x = fStartLocation.x + sz.width - w;
		break;
	    }
	    break;
	}
	
	if(fLayoutArea.getLayoutStatusBar() != null)
	    fLayoutArea.getLayoutStatusBar().setPosition(fWrapper.getParent(), fWrapper, false);

	// Only the resized control stays selected, and it is painted at once, before the XOR marquee
	// is drawn over it.
	fLayoutArea.selectAll(false);
	fLayoutArea.selectObject(fWrapper, true);	
	fLayoutArea.drawNow();
    }

    //draw the current state.
    public void mouseDragged(MouseEvent e) {
	// XOR drawing the same rectangle twice restores the pixels, so the first drawMarquee erases
	// the previous marquee.
	Graphics g = getXORGraphics();
	
	//draw over the old location
	drawMarquee(g);
	
	//constrain and draw the new location
	fCurrentPt = e.getPoint();
	// Order matters: constrainSize runs after grid snapping so the type and minimum-size limits
	// override the grid position.
	constrainPoint(fCurrentPt);
	fLayoutArea.getGrid().snapToGrid(fCurrentPt, fXfudge, fYfudge);
	constrainSize(e.isShiftDown());
	drawMarquee(g);
	g.dispose();

	Point loc = new Point(fCurrentPt.x, fCurrentPt.y);

	// Pairs the wrapper's left/bottom and right/top edges; each case swaps the dragged edges for
	// fCurrentPt to give the status bar the rectangle being drawn.
	Point left = new Point(fWrapper.getLeft(), fWrapper.getBottom());
	Point right = new Point(fWrapper.getRight(), fWrapper.getTop());
	Point from = new Point(0,0);
	Point to = new Point(0,0);

	switch(fDirection) {
	case BR_HANDLE:
	    loc.translate(-1,-1);	    
	    from = new Point(left.x, fCurrentPt.y);
	    to = new Point(fCurrentPt.x, right.y);
	    break;
	case TR_HANDLE:
	    loc.translate(-1,0);	    
	    from = new Point(left.x, left.y);
	    to = fCurrentPt;
	    break;
	case TL_HANDLE:
	    from = new Point(fCurrentPt.x, left.y);
	    to = new Point(right.x, fCurrentPt.y);
	    break;
	case BL_HANDLE:
	    loc.translate(0,-1);	    
	    from = fCurrentPt;
	    to = right;
	    break;
	case MT_HANDLE:
	    from = new Point((left.x + fCurrentPt.x)/2, left.y);
	    to = new Point((fCurrentPt.x + right.x)/2, fCurrentPt.y);
	    break;
	case MB_HANDLE:
	    loc.translate(0,-1);	    
	    from = new Point((left.x + fCurrentPt.x)/2, fCurrentPt.y);
	    to = new Point((fCurrentPt.x + right.x)/2, right.y);
	    break;
	case ML_HANDLE:
	    from = new Point(fCurrentPt.x, (fCurrentPt.y + left.y)/2);
	    to = new Point(right.x, (fCurrentPt.y + right.y)/2);
	    break;
	case MR_HANDLE:
	    loc.translate(-1,0);	    
	    from = new Point(left.x, (fCurrentPt.y + left.y)/2);
	    to = new Point(fCurrentPt.x, (fCurrentPt.y + right.y)/2);
	    break;
	}

	if(fLayoutArea.getLayoutStatusBar() != null)
	    fLayoutArea.getLayoutStatusBar().setPosition(fWrapper.getParent(), from, to, false);

	fLayoutArea.getHRuler().doMouseTrackMouseMoved(loc);
	fLayoutArea.getVRuler().doMouseTrackMouseMoved(loc);
    }

    //size the control
    public void mouseReleased(MouseEvent e) {
	//draw over the old one
	Graphics g = getXORGraphics();
	// Only the erase is drawn, because the control itself now takes the new size.
	drawMarquee(g);
	g.dispose();

	//constrain and draw the new one
	fCurrentPt = e.getPoint();
	constrainPoint(fCurrentPt);
	fLayoutArea.getGrid().snapToGrid(fCurrentPt, fXfudge, fYfudge);
	constrainSize(e.isShiftDown());

	//create an undo object
	UndoResize uResize = new UndoResize(fLayoutArea, fWrapper);
	
	// For example, TL with anchor (110,50) released at (0,5) gives width 110 and height 45.
	int width = Math.abs(fCurrentPt.x - fAnchorPt.x);
	int height = Math.abs(fCurrentPt.y - fAnchorPt.y);

	// Handles on the left or top move the origin by the distance from the start location, e.g.
	// (-10,-15) in the TL example. Edge handles restore the untouched dimension from the size at
	// press.
	switch(fDirection) {
	case TR_HANDLE:
	    fWrapper.offsetRect(0, fCurrentPt.y - fStartLocation.y);
	    break;
	case TL_HANDLE:
	    fWrapper.offsetRect(fCurrentPt.x - fStartLocation.x, 
				fCurrentPt.y - fStartLocation.y);
	    break;
	case BL_HANDLE:
	    fWrapper.offsetRect(fCurrentPt.x - fStartLocation.x, 0);
	    break;
	case MT_HANDLE:
	    width = fControlSize.width;
	    fWrapper.offsetRect(0, fCurrentPt.y - fStartLocation.y);
	    break;
	case MB_HANDLE:
	    width = fControlSize.width;
	    break;
	case ML_HANDLE:
	    height = fControlSize.height;
	    fWrapper.offsetRect(fCurrentPt.x - fStartLocation.x, 0);
	    break;
	case MR_HANDLE:
	    height = fControlSize.height;
	    break;
	}

	//now set the new size
	fWrapper.getControl().setSize(width,height);

	//do a force layout if needed
	if(fWrapper.getNeedsLayout())
	    LayoutArea.forceLayout((Container)fWrapper.getControl());

	// Selection, content, undo and object events fire only when resizeComplete returns true.
	if((uResize.resizeComplete() == true)) {
	    fLayoutArea.updateSelection();
	    fLayoutArea.fireContentChangedEvent();
	    fLayoutArea.fireUndoEvent(uResize);

	    //Is this a GObject or LOController?
	    if (fWrapper.isGObject())
		((GObjectWrapper)fWrapper).updatePosition();
	    else 
		fLayoutArea.fireObjectChangedEvent(fWrapper);
	}
    }

    //constrains the size of the selected control
    private void constrainSize(boolean isShiftDown) {
	// CONSTRAIN_HEIGHT_AND_WIDTH falls through, so both coordinates snap.
	switch(fConstraint) {
	case CONSTRAIN_HEIGHT_AND_WIDTH:
	    fCurrentPt.x = fSnapPt.x;
	case CONSTRAIN_HEIGHT:
	    fCurrentPt.y = fSnapPt.y;
	    break;
	// A scrollbar becomes horizontal or vertical by which axis moved farther from the anchor. For
	// example, BR from (10,20) with thickness 16 has anchor (10,20) and snap (26,36). A drag to
	// (150,40) locks y to 36, giving 140x16. A drag to (30,30) also locks y, and x is raised to 60
	// to meet MIN_LENGTH.
	case CONSTRAIN_HEIGHT_OR_WIDTH:
	    //find the min length
	    if(Math.abs(fCurrentPt.x - fAnchorPt.x) > 
	       Math.abs(fCurrentPt.y - fAnchorPt.y)) {
		fCurrentPt.y = fSnapPt.y;

		switch(fDirection) {
		case BR_HANDLE:
		case TR_HANDLE:
		case MR_HANDLE:
		    if(fCurrentPt.x < fAnchorPt.x + MIN_LENGTH)
			fCurrentPt.x = fAnchorPt.x + MIN_LENGTH;
		    break;
		case TL_HANDLE:
		case BL_HANDLE:
		case ML_HANDLE:
		    if(fCurrentPt.x > fAnchorPt.x - MIN_LENGTH)
			fCurrentPt.x = fAnchorPt.x - MIN_LENGTH;
		    break;
		}

	    } else {
		fCurrentPt.x = fSnapPt.x;

		switch(fDirection) {
		case BR_HANDLE:
		case BL_HANDLE:
		case MB_HANDLE:
		    if(fCurrentPt.y < fAnchorPt.y + MIN_LENGTH)
			fCurrentPt.y = fAnchorPt.y + MIN_LENGTH;
		    break;
		case TR_HANDLE:
		case TL_HANDLE:
		case MT_HANDLE:
		    if(fCurrentPt.y > fAnchorPt.y - MIN_LENGTH)
			fCurrentPt.y = fAnchorPt.y - MIN_LENGTH;
		    break;
		}
	    }

	    // Returning here skips the minimum-size clamp below.
	    return;
	default:
	    //now handle the anisotropic constraint
	    if(isShiftDown) {
		if(Math.abs(fCurrentPt.x - fSnapPt.x) > 
		   Math.abs(fCurrentPt.y - fSnapPt.y)) {
		    fCurrentPt.y = fSnapPt.y;
		} else {
		    fCurrentPt.x = fSnapPt.x;
		}
	    }
	    break;
	}
		
	// The current point must stay at least the minimum size away from the anchor, on the side the
	// handle lies. For example, with BR anchor (10,20) and minimum 20x10, the point (15,25)
	// becomes (30,30).
	switch(fDirection) {
	case BR_HANDLE:
	    if(fCurrentPt.x < fAnchorPt.x + fMinSize.width)
		fCurrentPt.x = fAnchorPt.x + fMinSize.width;
	    if(fCurrentPt.y < fAnchorPt.y + fMinSize.height)
		fCurrentPt.y = fAnchorPt.y + fMinSize.height;
	    break;
	case TR_HANDLE:
	    if(fCurrentPt.x < fAnchorPt.x + fMinSize.width)
		fCurrentPt.x = fAnchorPt.x + fMinSize.width;
	    if(fCurrentPt.y > fAnchorPt.y - fMinSize.height)
		fCurrentPt.y = fAnchorPt.y - fMinSize.height;
	    break;
	case TL_HANDLE:
	    if(fCurrentPt.x > fAnchorPt.x - fMinSize.width)
		fCurrentPt.x = fAnchorPt.x - fMinSize.width;
	    if(fCurrentPt.y > fAnchorPt.y - fMinSize.height)
		fCurrentPt.y = fAnchorPt.y - fMinSize.height;
	    break;
	case BL_HANDLE:
	    if(fCurrentPt.x > fAnchorPt.x - fMinSize.width)
		fCurrentPt.x = fAnchorPt.x - fMinSize.width;
	    if(fCurrentPt.y < fAnchorPt.y + fMinSize.height)
		fCurrentPt.y = fAnchorPt.y + fMinSize.height;
	    break;
	case MT_HANDLE:
	    if(fCurrentPt.y > fAnchorPt.y - fMinSize.height)
		fCurrentPt.y = fAnchorPt.y - fMinSize.height;
	    break;
	case MB_HANDLE:
	    if(fCurrentPt.y < fAnchorPt.y + fMinSize.height)
		fCurrentPt.y = fAnchorPt.y + fMinSize.height;
	    break;
	case ML_HANDLE:
	    if(fCurrentPt.x > fAnchorPt.x - fMinSize.width)
		fCurrentPt.x = fAnchorPt.x - fMinSize.width;
	    break;
	case MR_HANDLE:
	    if(fCurrentPt.x < fAnchorPt.x + fMinSize.width)
		fCurrentPt.x = fAnchorPt.x + fMinSize.width;
	    break;
	}
    }

    // Draws the marquee rectangle for the control being resized.  The rectangle
    // of the control being resized is defined by the anchor point
    // (fAnchorPt), and the current point (fCurrentPt).
    private void drawMarquee(Graphics g) {
	if(fCurrentPt != null) { 
	    //compute the rectangle
	    int x = Math.min(fCurrentPt.x, fAnchorPt.x);
	    int y = Math.min(fCurrentPt.y, fAnchorPt.y);
	    int w = Math.abs(fCurrentPt.x - fAnchorPt.x);
	    int h = Math.abs(fCurrentPt.y - fAnchorPt.y);
	    // Edge handles draw the unchanged dimension at its size from the press; for ML and MR,
	    // fAnchorPt.y is the bottom edge, so subtracting the height gives the top.
	    switch(fDirection) {
	    case MT_HANDLE:
	    case MB_HANDLE:
	    	x = fAnchorPt.x;
	    	w = fControlSize.width;
	    	break;
	    case ML_HANDLE:
	    case MR_HANDLE:
	    	y = fAnchorPt.y - fControlSize.height;
	    	h = fControlSize.height;
	    	break;
	    }

	    // drawRect covers width+1 by height+1 pixels, hence the minus one; rectangles of one pixel
	    // or less are not drawn.
	    if(w > 1 && h > 1) {
		//draw the rect
		g.drawRect(x, y, w - 1, h - 1);
	    }
	}
    }

}
