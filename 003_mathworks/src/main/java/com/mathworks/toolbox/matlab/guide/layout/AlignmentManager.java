package com.mathworks.toolbox.matlab.guide.layout;

import com.mathworks.services.Prefs;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoMove;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Moves the selected controls of one layout area in place through offsetRect; reference edges and
 * centers come only from controls whose isSelected() is true.
 */
public class AlignmentManager 
{
	private LayoutArea fLayoutArea;

	/**
	 * Constructor of an AlignmentManager for the given layout area.
	 * @param pLayoutArea
	 */
	public AlignmentManager(LayoutArea pLayoutArea) 
	{
		fLayoutArea = pLayoutArea;
	}

	/** API to align the selected controls inside a LayoutArea with the specified alignment. 
	 *	When addToUndo is set, the move is recorded as an undo action and the selection outline is updated. 
	 */
	public void alignControls(LayoutEnum alignment, boolean addToUndo) 
	{
		// only align when there are 2 or more objects selected
		if(fLayoutArea.getSelectedObjectCount()<=1) return;
		// The raw Vector is handed to methods taking List<LOControlWrapper>, so every element must
		// be an LOControlWrapper or the casts fail.
		Vector selectedControls = fLayoutArea.getSelectedControls();
		// Built before the switch so the undo record is made while the controls are still at their
		// starting positions.
		UndoMove move = null;
        if(addToUndo)
        	move = new UndoMove(fLayoutArea, selectedControls);
		switch(alignment)
        {
        	case ALIGN_LEFT:
                alignLeft(selectedControls);
                break;
            case ALIGN_RIGHT:
                alignRight(selectedControls);
                break;
            case ALIGN_CENTER_HORZ:
                alignHorizontalCenter(selectedControls);
                break;
            case ALIGN_GRID_HORZ:
                alignHorizontalGrid(selectedControls);
                break;
            case ALIGN_TOP:
                alignTop(selectedControls);
                break;
            case ALIGN_BOTTOM:
                alignBottom(selectedControls);
                break;
            case ALIGN_CENTER_VERT:
                alignVerticalCenter(selectedControls);
                break;
            case ALIGN_GRID_VERT:
                alignVerticalGrid(selectedControls);
                break;
        }
		// Once the  alignment is done need to produce the ControlMovedEvent , ContentChangedEvent and UndoActionEvent
		if(addToUndo)
		{
			// Can only create an Undo Event if the move has been completed successfully
            if (move.moveComplete()) 
            {
            	// if the layout area is associated with a figure, request the move of the
            	// selected controls; otherwise fire an object changed event.
	            if(fLayoutArea.getFigure()!=null)
	                LayoutLooper.requestMove(selectedControls, null);
	            else fLayoutArea.fireObjectChangedEvent(selectedControls);
	            // Content-change and undo events fire only when the move completed; with addToUndo
	            // false no event fires at all.
	            fLayoutArea.fireContentChangedEvent();
                fLayoutArea.fireUndoEvent(move);
            }
            // Runs whenever addToUndo is set, even when the move did not complete.
            fLayoutArea.updateSelection();
		}
	}

    /**
     * Align all specified controls along their left edge.
     */
    private static void alignLeft(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper control = findLeftmostControl(controlsList);
        LOControlWrapper currentControl;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
    	while(iter.hasNext()) 
    	{
            currentControl = iter.next();
            // The reference control is skipped; its offset would be zero anyway.
            if (!currentControl.equals(control))
            	currentControl.offsetRect(-(currentControl.getLeft() - control.getLeft()),0);
        }
    }

    /**
     * Align all specified controls along their right edge.
     */
    private static void alignRight(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper control = findRightmostControl(controlsList);
        LOControlWrapper currentControl;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
    	while(iter.hasNext()) 
    	{
            currentControl = iter.next();
            if (!currentControl.equals(control))
            	currentControl.offsetRect(-(currentControl.getRight() - control.getRight()),0);
        }
    }

    /**
     * Align all specified controls along their top edge.
     */
    private static void alignTop(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper control = findTopmostControl(controlsList);
        LOControlWrapper currentControl;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
    	while(iter.hasNext()) 
    	{
            currentControl = iter.next();
            if (!currentControl.equals(control))
            	currentControl.offsetRect(0,-(currentControl.getTop() - control.getTop()));
        }
	}

	/**
	 * Align all specified controls along their bottom edge.
	 */
	private static void alignBottom(List<LOControlWrapper> controlsList) 
	{
        LOControlWrapper control = findBottommostControl(controlsList);
        LOControlWrapper currentControl;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
    	while(iter.hasNext()) 
    	{
            currentControl = iter.next();
            if (!currentControl.equals(control))
            	currentControl.offsetRect(0,-(currentControl.getBottom() - control.getBottom()));
        }
    }
	
    /*  BUG: The alignXXXCenter(..) methods walk through the list several times.
     *  Determine the optimum place for this code and declare it elsewhere.
     */
    
    /**
     * Aligns the centers of all selected controls.
     */
    private static void alignHorizontalCenter(List<LOControlWrapper> controlsList) 
    {
        Point centerpt = findMassCenterPoint(controlsList);
        Iterator<LOControlWrapper> iter = controlsList.iterator();
        while(iter.hasNext()) 
        {
            LOControlWrapper control = iter.next();
            // Positive when the control's center lies right of the box center; e.g. box center 50,
            // control 40..80 center 60, so diff 10 and offset -10.
            int diff = findObjectCenterPoint(control).x - centerpt.x;
            // move left will be negative offset. 
            control.offsetRect(-diff,0);
        }
    }

    /**
     * Aligns the centers of all selected controls vertically
     */
    private static void alignVerticalCenter(List<LOControlWrapper> controlsList) 
    {
        Point centerpt = findMassCenterPoint(controlsList);
        Iterator<LOControlWrapper> iter = controlsList.iterator();
        while(iter.hasNext()) 
        {
            LOControlWrapper control = iter.next();
            int diff = findObjectCenterPoint(control).y - centerpt.y;
            // move up will be negative offset. 
            control.offsetRect(0,-diff);
        }
    }

    /**
     * Find the center point of an object.
     */
    private static Point findObjectCenterPoint(LOControlWrapper control) 
    {
        // Integer division truncates, e.g. left 10, right 25 gives 17, so odd widths can leave a
        // one-unit difference.
        int centerX = (control.getLeft()+control.getRight())/2;
        int centerY = (control.getTop()+control.getBottom())/2;
        return new Point(centerX, centerY);
    }

    /**
     * Finds the center point of a collection of selected controls (in a figure coordinate). 
     */
    private static Point findMassCenterPoint(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper topmost = findTopmostControl(controlsList);
        LOControlWrapper bottommost = findBottommostControl(controlsList);
        LOControlWrapper leftmost = findLeftmostControl(controlsList);
        LOControlWrapper rightmost = findRightmostControl(controlsList);
        Point centerpt = new Point(-1,-1);
        // Center of the bounding box of the selected controls, not an average of their centers.
        centerpt.x = (leftmost.getLeft() + rightmost.getRight())/2;
        centerpt.y = (topmost.getTop() + bottommost.getBottom())/2;;
        return centerpt;
    }

    /**
     * Locate the control that is topmost.   
     */
    private static LOControlWrapper findTopmostControl(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper absoluteTopControl = null;
        int lowestValue = Integer.MAX_VALUE;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
        while(iter.hasNext()) 
        {
            LOControlWrapper control = iter.next();
            if( control.isSelected() ) 
            {
            	int t = control.getTop();
                // With <=, ties go to the last selected control in list order. Returns null when
                // no control is selected, which callers would dereference.
                if(  t <= lowestValue) 
                {
                    //then we know this one is the closest to the top
                    lowestValue = t;
                    absoluteTopControl = control;
                }
            }
        }
        return absoluteTopControl;
    }

    /**
     * Locate the control farthest towards the bottom. 
     */
    private static LOControlWrapper findBottommostControl(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper absoluteBottomControl = null;
        int highestValue = Integer.MIN_VALUE;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
        while(iter.hasNext()) 
        {
            LOControlWrapper control = iter.next();
            if( control.isSelected() ) 
            {
            	int b = control.getBottom();
                // With >=, ties go to the last selected control. Returns null when none is
                // selected.
                if( b >= highestValue) 
                {
                    //This control is farthest down
                    highestValue = b;
                    absoluteBottomControl = control;
                }
            }
        }
        return absoluteBottomControl;
    }

    /**
     * Locate the control farthest towards the left. 
     */
    private static LOControlWrapper findLeftmostControl(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper absoluteLeftControl = null;
        int lowestValue = Integer.MAX_VALUE;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
        while(iter.hasNext()) 
        {
            LOControlWrapper control = iter.next();
            if( control.isSelected() ) 
            {
            	int l = control.getLeft();
                // Ties go to the last selected control; null when none is selected.
                if(  l <= lowestValue) 
                {
                    lowestValue = l;
                    absoluteLeftControl = control;
                }
            }
        }
        return absoluteLeftControl;
    }

    /**
     * Locate the control farthest towards the right. 
     */
    private static LOControlWrapper findRightmostControl(List<LOControlWrapper> controlsList) 
    {
        LOControlWrapper absoluteRightControl = null;
        int highestValue = Integer.MIN_VALUE;
        Iterator<LOControlWrapper> iter = controlsList.iterator();
    	while(iter.hasNext()) 
    	{
            LOControlWrapper control = iter.next();
            if( control.isSelected() ) 
            {
            	int r = control.getRight();
                // Ties go to the last selected control; null when none is selected.
                if( r >= highestValue) 
                {
                    //This control is farthest right
                    highestValue = r;
                    absoluteRightControl = control;
                }
            }
        }
        return absoluteRightControl;
    }

    /**
     * Horizontally align the selected controls to a grid point. 
     */
    private static void alignHorizontalGrid(List<LOControlWrapper> controlsList)
    {
    	int controlWidth = Prefs.getIntegerPref("LayoutGridWidth");
    	// A size of 0 would divide by zero in the remainder, and 1 would move nothing, so both
    	// return early.
    	if(controlWidth<=1) return;
    	Iterator<LOControlWrapper> iter = controlsList.iterator();
    	while(iter.hasNext()) 
    	{
    		LOControlWrapper control = iter.next();
    		if( control.isSelected() ) 
    		{
    			int l = control.getLeft();
    			// Snaps the left edge to a multiple of the grid: left 37, grid 10 gives offset -7
    			// and left 30. Java's remainder keeps the dividend's sign, so left -7 moves +7 to
    			// 0, toward zero.
    			control.offsetRect(-(l%controlWidth), 0);
    		}
    	}
    }

    /**
     * Vertically align the selected controls to a grid point. 
     */
    private static void alignVerticalGrid(List<LOControlWrapper> controlsList) 
    {
    	// Vertical snapping reads the same LayoutGridWidth preference as horizontal snapping.
    	int controlHeight =  Prefs.getIntegerPref("LayoutGridWidth");
    	if(controlHeight<=1) return;
    	Iterator<LOControlWrapper> iter = controlsList.iterator();
    	while(iter.hasNext()) 
    	{
    		LOControlWrapper control = iter.next();
    		if( control.isSelected() ) 
    		{
    			int t = control.getTop();
    			// Top 23 with grid 10 moves by -3 to 20; negative tops move toward zero.
    			control.offsetRect(0,-(t%controlHeight));
    		}
    	}
    }
}
