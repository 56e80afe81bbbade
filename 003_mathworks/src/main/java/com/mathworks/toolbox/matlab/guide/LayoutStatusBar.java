package com.mathworks.toolbox.matlab.guide;

import com.mathworks.mlservices.MLInspectorServices;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.MObjectProxy;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Status bar showing the selection tag, the mouse point and the selection position. Positions use
 * a bottom-left origin with y increasing upward.
 */
public class LayoutStatusBar extends MJStatusBar
{
	// Point of bottom left origin of form
	private Point fFigureOrigin = new Point(0,0);
	
	// The Application Area
	private LayoutArea fLayoutArea;	
	
	/**
	 * Counts updateSelectionCoord requests not yet processed. It is never allowed below zero.
	 */
	private int fUpdatesPending = 0;
	
	private Point fCurrentPoint  = new Point(0,0);	
	private Point fPositionPoint = new Point(0,0);	
	private int fPositionWidth = 0;
	private int fPositionHeight = 0;
	private boolean fHideX = false;
	private boolean fHideY = false;
	private boolean fHideW = false;
	private boolean fHideH = false;
	
	// Label at the bottom of the screen
	private MJStatusBar.Field fCurrentPointField;
	
	// Label at the bottom of the screen	
	private MJStatusBar.Field fSelectionField;
	
	// Strings for the Position and Current Point and Info
	private static final String MULTI = MLInspectorServices.getMixedValueDisplay();
	private static final String CURRENT_TAG = ResourceManager.getString( "statusbar.Tag" );
	private static final String CURRENT_MULTITAG = ResourceManager.getString( "statusbar.MultipleTags" );
	private static final String CURRENT_POINT =  ResourceManager.getString( "statusbar.CurrentPoint" );
	private static final String POSITION =  ResourceManager.getString( "statusbar.Position" );
	
	private static final String TOOLTIP_TAG =  ResourceManager.getString( "statusbar.TooltipTag" );
	private static final String TOOLTIP_CURRENTPOINT =  ("<html>" + ResourceManager.getString( "statusbar.TooltipCurrentPoint" ) + "</html>").replaceAll("\n", "&nbsp;<br>");
	private static final String TOOLTIP_POSITION =  ("<html>" + ResourceManager.getString( "statusbar.TooltipPosition" ) + "</html>").replaceAll("\n", "&nbsp;<br>");
	
	
	public LayoutStatusBar( LayoutArea layoutArea )
	{
		super();
		
		// initialize instance variables
		fLayoutArea = layoutArea;
		
		// Initialize instance variables to set up sizes of each frame
		MJStatusBar.Field mainField;
		// This field is only a source of font metrics. The two fields below are sized for their
		// widest expected text, "[9999, 9999]" and four mixed-value markers, plus 12 pixels.
		mainField = new MJStatusBar.Field( "WWW", 100, true );
		FontMetrics fm = mainField.getFontMetrics( mainField.getFont() );
		Rectangle2D rect1 = fm.getStringBounds( CURRENT_POINT + ": [9999, 9999]", mainField.getGraphics() );
		Rectangle2D rect2 = fm.getStringBounds( POSITION + ": [" + MULTI + ", " + MULTI + ", " + MULTI + ", " + MULTI + ']', mainField.getGraphics() );
	   
	    Border rightBorder  = BorderFactory.createEmptyBorder( 0, 2, 0, 2 );
		Border fieldBorder =  BorderFactory.createLineBorder( UIManager.getColor( "controlLtHighlight" ) );
		Border fullFieldBorder = BorderFactory.createCompoundBorder( fieldBorder, rightBorder );
		
		// Main status bar field showing the tag of the selection
		fMainField.setToolTipText(TOOLTIP_TAG);
		fMainField.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 0, 4, 0, 2 ), fullFieldBorder ) );
   		
		// Status bar field showing current point where the mouse is clicked on figure
		fCurrentPointField =  new MJStatusBar.Field( ((int)rect1.getWidth() + 12), true);
		fCurrentPointField.setToolTipText(TOOLTIP_CURRENTPOINT);
		fCurrentPointField.setText( CURRENT_POINT + ": [0, 0]" );
		fCurrentPointField.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 0 ), fullFieldBorder ) );		
		
		// Status bar field showing information of the selected object (or the figure)
		fSelectionField =  new MJStatusBar.Field( ((int)rect2.getWidth() + 12), true);
		fSelectionField.setToolTipText(TOOLTIP_POSITION);
		fSelectionField.setText( POSITION + ": [0, 0, 0, 0]" );
		fSelectionField.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 2 ), fullFieldBorder ) );		
	    
   		// Add status bar fields
	    this.add( fCurrentPointField   );
		this.add( fSelectionField   );
	}

	/**
	 * Sets the absolute position of the mouse given the absolute Point
	 */
	public void setCurrentPoint( Point point )
	{
		// The point is copied so that adjustOrigin changes the internal point and not the
		// caller's.
		fCurrentPoint.x = point.x;
		fCurrentPoint.y = point.y;
		
		//Transform the point to a relative point using figure as origin
		adjustOrigin( getFigureOrigin(), fCurrentPoint );
		
		// Display
		displayCurrentPoint();
	}
	
	/**
	 * Uses the bounds of the given control, relative to the given parent
	 */
	public void setPosition( LOControlWrapper parent, 
											LOControlWrapper control, boolean bMultiSelection )
	{
		setPosition( parent, new Point( control.getLeft(), control.getBottom() ), 
							   new Point( control.getRight(), control.getTop() ), bMultiSelection );
	}
	
	/**
	 * Assumes bottomPoint and topPoint use the bottom left of the form as their origin
	 */
	public void setPosition( LOControlWrapper parent, Point bottomPoint, Point topPoint, boolean bMultiSelection )
	{	
		noticeMultiSelection( bMultiSelection ); 	
		
		// Assign the origin 
		Point origin = getFigureOrigin();
		// A child control is measured from its parent's bottom-left corner rather than from the
		// figure's.
		if( parent != null )
		{
			// Origin is the parent's location
			origin = new Point( parent.getLeft(), parent.getBottom() );
		}
		
		// Assign the width and height
		fPositionWidth = topPoint.x - bottomPoint.x;
		// Example: top y 20 and bottom y 70 give a height of 50.
		fPositionHeight =  bottomPoint.y - topPoint.y; // Real y's increase downward in screen, but top is at a lower y value
		
		// Assign the X and Y location
		fPositionPoint.x = bottomPoint.x;
		// The reported location is the bottom-left corner.
		fPositionPoint.y = bottomPoint.y;
		
		// Transform the points to a relative points using the parent as an origin
		adjustOrigin( origin, fPositionPoint );
 
		// Display
		displayPosition();
	}
	
	/**
	 * Displays the given rectangle as the position
	 */
	public void setPosition( Rectangle rectangle )
	{
		// If null don't do anything
		if( rectangle == null )
		{
			return;
		}
		
		// If we previously displayed a multi-value, then don't hide 
		//    anything for the time being
		noticeMultiSelection(false);
		
		// Set the values and display them
		fPositionPoint.x = rectangle.x;
		fPositionPoint.y = rectangle.y;
		fPositionWidth = rectangle.width;
		fPositionHeight = rectangle.height;
		
		// Display
		displayPosition();
	}
	
	public void updateSelectionCoord()
	{
		// If already in the Event Dispatch Thread, then execute helper
		synchronized( this )
		{
			fUpdatesPending++;
		}
		if( SwingUtilities.isEventDispatchThread() )
		{
			updateSelectionCoordHelper();
		}
		else
		{
			// Enqueue a runnable on the EventDispatch
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					updateSelectionCoordHelper();
				}
			});
		}
	}
	
	private void updateSelectionCoordHelper()
	{
		List selectedObjs = fLayoutArea.getSelectedControls();
		
		if( selectedObjs.isEmpty() ) 
		{
			MessageFormat msgFormatter = new MessageFormat( CURRENT_TAG );
			setText( msgFormatter.format( new Object[]{ fLayoutArea.getFigureTag() } ) );	
			// With nothing selected, the bar shows the figure's tag and its runtime bounds.
			setPosition( fLayoutArea.getRuntimeArea().getRuntimeBounds() );
		}
		else if( selectedObjs.size() >= 1 )
		{   
			LOControlWrapper selObj0 = (LOControlWrapper)selectedObjs.get(0);		
				
			// display .. if multiple select
			if( selectedObjs.size() == 1 )
			{
				List values = selObj0.getControl() instanceof MObjectProxy ? ((MObjectProxy)selObj0.getControl()).getDisplayStrings() : null;
				MessageFormat msgFormatter = new MessageFormat( CURRENT_TAG );
				// A single selection shows its first display string as the tag, else its component name.
				setText( msgFormatter.format( new Object[]{ values == null || values.isEmpty() ? selObj0.getControl().getName() : values.get( 0 ) } ) );
			}
			else
			{
				MessageFormat msgFormatter = new MessageFormat( CURRENT_MULTITAG );
				setText( msgFormatter.format( new Object[]{ Integer.valueOf( selectedObjs.size() ) } ) );			
			}
			
			// true is passed even for one control. noticeMultiSelection hides nothing unless more
			// than one control is selected.
			setPosition( selObj0.getParent(), selObj0, true ); 
		} 	    	
		
		synchronized( this )
		{
			fUpdatesPending--;
			if( fUpdatesPending < 0 )
			{
				fUpdatesPending = 0;
			}
		}
	}
	
	
	private void noticeMultiSelection( boolean bMultiSelection )
	{
		// unset all flags always
		unhideAllPosition();
		
		if( !bMultiSelection )
		{
			return;
		}
		
		// If its a multi selection, decide which parameters should be hidden
		List selObjList = fLayoutArea.getSelectedControls();
		if( selObjList.size() > 1 )
		{
			// look at first control..
			LOControlWrapper ctrl0 = (LOControlWrapper)selObjList.get(0);
			
			// if any other control has the following set to a value differnt from ctrl0's
			// then set flag to true ( hide it ) else keep it to false ( show it )
			Iterator it = selObjList.iterator();
			// ctrl0 is compared with itself too, which never sets a flag.
			while( it.hasNext() )
			{
				LOControlWrapper control = (LOControlWrapper)it.next();
				
				fHideX = fHideX || (control.getLeft() != ctrl0.getLeft());   
				fHideY = fHideY || ( control.getBottom() != ctrl0.getBottom() );
				fHideW = fHideW || 
						( (control.getRight() - control.getLeft()) != (ctrl0.getRight() - ctrl0.getLeft()) );
				fHideH = fHideH ||
						( (control.getBottom() - control.getTop()) != (ctrl0.getBottom() - ctrl0.getTop()) );			
			}
		}
	}
	
	/**
	 * Shifts x by the origin and flips y to grow upward. Origin (0, 400) and point (30, 100) give
	 * (30, 300).
	 */
	private static void adjustOrigin( Point origin, Point point )
	{		
		point.x = point.x - origin.x;
		point.y = origin.y - point.y;
	}
	
	private Point getFigureOrigin()
	{
		// use bottom as origin so we can use the same rules 
		// as vertical coordinates for object positions with height.
		fFigureOrigin.y = fLayoutArea.getHeight();
		return fFigureOrigin;
	}
	
	private void displayPosition() 
	{
		String[] posStrings = new String[]{ String.valueOf( fPositionPoint.x), String.valueOf( fPositionPoint.y ), 
				                            String.valueOf( fPositionWidth ), String.valueOf( fPositionHeight ) };

		// A value that differs across the selection is shown as the mixed-value marker instead of
		// ctrl0's number.
		if( fHideX )
		{
			posStrings[0] = MULTI; 
		}
		
		if( fHideY )
		{
			posStrings[1] = MULTI;   
		}
		
		if( fHideW )
		{ 
			posStrings[2] = MULTI;
		}
		
		if( fHideH ) 
		{
			posStrings[3] = MULTI;
		}
		
		// display it
		fSelectionField.setText(POSITION + ": [" + posStrings[0] + ", " + posStrings[1] + ", " + posStrings[2] + ", " + posStrings[3] + ']');
	}
	
	private void displayCurrentPoint()
	{
		// display current mouse location ...
		fCurrentPointField.setText( CURRENT_POINT + ":  [" + fCurrentPoint.x + ", " + fCurrentPoint.y + ']' );
	}
	
	private void unhideAllPosition()
	{
		fHideX = false;
		fHideY = false;
		fHideW = false;
		fHideH = false;
	}
	
	// Accessors
	public Point getCurrentPoint()
	{
		// Returns the internal Point itself, so later setCurrentPoint calls change what the caller
		// holds.
		return fCurrentPoint;
	}
	
	public Rectangle getPosition()
	{
		return new Rectangle( fPositionPoint.x, fPositionPoint.y, fPositionWidth, fPositionHeight );
	}
	
	public String getCurrentTag()
	{
		return getText();
	}
	
	public boolean isHidingX()
	{
		return fHideX;
	}
	
	public boolean isHidingY()
	{
		return fHideY;
	}
	
	public boolean isHidingW()
	{
		return fHideW;
	}
	
	public boolean isHidingH()
	{
		return fHideH;
	}
	
	public int getUpdatesPending()
	{
		synchronized( this )
		{
			return fUpdatesPending;
		}
	}

}
