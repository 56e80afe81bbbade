package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.RulerGuide;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
* This DragTracker draws a horizontal or vertical guide line
* based on the position and movement of the user's mouse. 
*/
public final class RulerGuideDrag extends DragTracker {
    /**
     * Null while a new guide is being created, until mouseReleased adds one.
     */
    private RulerGuide fGuide;
    private Point fCurrentPt;
    private int fOrientation;

    //a new guide is being created
    public RulerGuideDrag(LayoutArea lArea, int orientation) {
	super(lArea);
	fOrientation = orientation;
    }

    //a guide is being moved
    public RulerGuideDrag(LayoutArea lArea, RulerGuide guide) {
	super(lArea);
	fGuide = guide;
	fOrientation = fGuide.getOrientation();
    }

    /**
     * Nothing to record here. The position comes only from drag and release events.
     */
    public void mousePressed(MouseEvent e) { }

    //draw the current state.
    public void mouseDragged(MouseEvent e) {
	Graphics g = getXORGraphics(true);

	//erase the old location, draw the new location
	drawDragGuide(g);
	fCurrentPt = e.getPoint();
	// Events can come from another component, such as a ruler, so the point is converted into
	// layout-area coordinates.
	if(!e.getComponent().equals(fLayoutArea))
	    fCurrentPt = SwingUtilities.convertPoint(e.getComponent(), fCurrentPt, fLayoutArea);
	drawDragGuide(g);
	g.dispose();

	if(fLayoutArea.getLayoutStatusBar() != null)
	    fLayoutArea.getLayoutStatusBar().setCurrentPoint(fCurrentPt);	
    }

    //place, move or remove the guide
    public void mouseReleased(MouseEvent e) {
	//draw over the old one
	Graphics g = getXORGraphics(true);
	drawDragGuide(g);
	g.dispose();

	//get the new location
	fCurrentPt = e.getPoint();
	if(!e.getComponent().equals(fLayoutArea))
	    fCurrentPt = SwingUtilities.convertPoint(e.getComponent(), fCurrentPt, fLayoutArea);

	// A HORIZONTAL guide is placed by its x coordinate and drawn as a vertical line.
	if(fOrientation == SwingConstants.HORIZONTAL) {
	    //x offset, create a horizontal guide
	    if(fCurrentPt.x > 0) {
		if(fGuide == null) {
		    fGuide = new RulerGuide(fCurrentPt.x, fOrientation);
		    fLayoutArea.getGrid().addGuide(fGuide);
		} else {
		    fGuide.setLocation(fCurrentPt.x);
		}

		//force a refresh
		fLayoutArea.repaint();
	    } else {
		//if it was a drag guide, delete it
		if(fGuide != null) {
		    fLayoutArea.getGrid().removeGuide(fGuide);

		    //force a refresh
		    fLayoutArea.repaint();
		}
	    }
	} else {
	    //vertical, y offset
	    if(fCurrentPt.y > 0) {
		if(fGuide == null) {
		    fGuide = new RulerGuide(fCurrentPt.y, fOrientation);
		    fLayoutArea.getGrid().addGuide(fGuide);
		} else {
		    fGuide.setLocation(fCurrentPt.y);
		}

		//force a refresh
		fLayoutArea.repaint();
	    } else {
		//if it was a drag guide, delete it
		if(fGuide != null) {
		    fLayoutArea.getGrid().removeGuide(fGuide);

		    //force a refresh
		    fLayoutArea.repaint();
		}
	    }
	}
    }

    // Draw the guide being dragged as a line through the current point.
    private void drawDragGuide(Graphics g) {
	if(fCurrentPt != null) { 
	    if(fOrientation == SwingConstants.HORIZONTAL)
		g.drawLine(fCurrentPt.x, 0, fCurrentPt.x, fLayoutArea.getSize().height);
	    else
		g.drawLine(0, fCurrentPt.y, fLayoutArea.getSize().width, fCurrentPt.y);
	}
    }
}
