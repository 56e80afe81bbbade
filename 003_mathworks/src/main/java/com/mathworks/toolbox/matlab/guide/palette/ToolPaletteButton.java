/*
 * Toggle button for one palette tool, identified by the integer ID it is built with and added to a
 * shared ButtonGroup when constructed. It listens to its own mouse events. A press inside its
 * bounds starts tracking and passes the event to the optional drag listener, which also receives
 * the drags and the release. When the Windows XP appearance is on, fMouseIn drives rollover
 * repaints as the pointer enters and leaves.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.mwswing.MJToggleButton;
import com.mathworks.toolbox.matlab.guide.dragdrop.DragListener;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.TooManyListenersException;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A Toggle Button with some additional properties like handling
 * drag-n-drop.
 */
public class ToolPaletteButton extends MJToggleButton implements MouseListener, MouseMotionListener {
    
    private int fID;
    /**
     * Set by setBusy and cleared by the next paint, so isBusy reports true only until the button
     * has been painted once more.
     */
    private boolean fBusy;
    private ButtonGroup buttonGroup;
    /**
     * Holds at most one listener; a second addDragListener call throws TooManyListenersException.
     */
    private DragListener fDragListener; // handles drag-n-drop
    private boolean fMouseIn;
    private boolean fSupportsFocus;
    private boolean fRollover;
    private boolean fWantsToShow;
    private boolean fTracking;


    ToolPaletteButton(Icon icon, String string, ButtonGroup group, int cpt)
    {
        setIcon(icon);
        setText(string);
        // Only buttons with text are aligned to the leading edge here; the icon-only constructor
        // sets the alignment itself.
        if ((string != null) && (string.length() > 0)) {
            setHorizontalAlignment(SwingConstants.LEADING);
        }
        fID = cpt;
        buttonGroup = group;
        group.add(this);
		int appearance = PlatformInfo.getAppearance();
		// Any nonzero appearance code makes a press request keyboard focus.
		if (appearance != 0) {
		    fSupportsFocus = true;
		}
        if (PlatformInfo.useWindowsXPAppearance()) {
            fRollover = true;
        }
        addMouseListener(this);
        addMouseMotionListener(this);
    }
    
    ToolPaletteButton(Icon icon, ButtonGroup group, int cpt) {
        this(icon, null, group, cpt);
        setHorizontalAlignment(SwingConstants.LEADING);
		// Every side's margin becomes one pixel more than the default top margin; for example, a
		// top margin of 2 gives insets of 3 all round.
		int border = getMargin().top + 1;
		setMargin(new Insets(border, border, border, border));
    }
    

    public void paint(Graphics graphics) {
        super.paint (graphics);
        if (fBusy) {
    		fBusy = false;
        }            
    }
    
    public int getID() {
        return fID;
    }
    
    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }
    
    public void setBusy(boolean busy) {
        fBusy = busy;
    }
    
    public boolean isBusy() {
        return fBusy;
    }
    
    public synchronized void addDragListener(DragListener listener) throws TooManyListenersException {
        if (fDragListener == null) {
            fDragListener = listener;
        } else {
            throw new TooManyListenersException();
        }
    }

    public synchronized void removeDragListener(DragListener listener) {
        // Clears the listener only when the argument is the one registered; any other argument is
        // ignored.
        if (fDragListener == listener) {
            fDragListener = null;
        }
    }
    
    // Implementation of MouseListener interface...
    
    public void mouseClicked(MouseEvent event) {}

    public void mouseEntered(MouseEvent event) {
        if (fRollover && !fMouseIn) {
            fMouseIn = true;
            if (isEnabled()) repaint();
        }
    }

    public void mouseExited(MouseEvent event) {
        fWantsToShow = false;
        if (fRollover && fMouseIn) {
            fMouseIn = false;
            if (isEnabled()) repaint();
        }
    }

    public void mousePressed(MouseEvent event) {
        Rectangle bounds = new Rectangle(0, 0, getSize().width, getSize().height);
        // A press on a disabled button or outside its bounds does nothing, so tracking and
        // dragging start only from a real press on the button.
        if (isEnabled() && bounds.contains(event.getPoint())) {
            fTracking = true;
            fMouseIn = true;
            if (fSupportsFocus) {
    		    requestFocus();
    		}
    		repaint();
            
            if (fDragListener != null) {
                fDragListener.startDrag(event);
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
        Rectangle bounds = new Rectangle(0, 0, getSize().width, getSize().height);
        if (fTracking) {
            fTracking = false;
            // Sets fMouseIn to whether the release point lies inside the button, repainting only
            // when that changed.
            if (fMouseIn != bounds.contains(event.getPoint())) {
    	        fMouseIn = bounds.contains(event.getPoint());
    	        repaint();
    	    }
    	    if (fMouseIn) {
                setSelected(isSelected());
                fMouseIn = bounds.contains(event.getPoint());
                repaint();
            }
    	    
            if (fDragListener != null) {
                fDragListener.finishDrag(event);
            }
        }
    }
    
    // Implementation of MouseMotionListener interface...

    public void mouseMoved(MouseEvent e) {
        // The first move seen while the pointer is not marked as inside is treated as an entry,
        // which covers a pointer that was already over the button. fWantsToShow stops repeats
        // until mouseExited clears it.
        if (!fWantsToShow && !fMouseIn) {
            fWantsToShow = true;
            mouseEntered(e);
        }
    }

    public void mouseDragged(MouseEvent event) {
        if (fTracking) {
            if (fDragListener != null) {
                fDragListener.continueDrag(event);
            
            }  else {    
                Point mp = event.getPoint();
                Dimension size = getSize();
                // Without a drag listener, only tracks whether the pointer is inside. The right
                // and bottom edges count as inside here, unlike with Rectangle.contains on press
                // and release.
                boolean in = mp.x >= 0 && mp.x <= size.width && mp.y >= 0 && mp.y <= size.height;
                if (fMouseIn != in) {
                    fMouseIn = in;
                    repaint();
                }
            }
        }
    }
    
}
