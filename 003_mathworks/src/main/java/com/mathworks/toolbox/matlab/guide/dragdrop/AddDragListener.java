package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.MObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.ToolPaletteButton;
import com.mathworks.toolbox.matlab.guide.palette.ToolRegistry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Introspector;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

//=========================================================================================

/**
 * Class AddDragListener is a mouse listener that represents the add objects drag tracker.
 */
public class AddDragListener
    extends LayoutDragSupport
    implements DragListener
{
    //Drag tracking
    //=============================================================================
    private Object fBean;
    /**
     * All points below are in fWindow coordinates unless noted.
     */
    private ToolPaletteButton fPaletteButton;
    private boolean fDragging;        //Indicates whether or not we are dragging.
    private boolean fTracking;        //Indicates whether or not we are tracking outline.
    private boolean fContainerDrawn;  //Indicates whether or not we are tracking container.
    private boolean fCanBeEnclosed;   //Indicates whether or not object can be enclosed by a
    //container.
    private Window fWindow;
    private Point fOffset;            //Location of the button in window coordinates.
    private Point fPinPt;             //Upper left corner of the outline at drag start.
    private Point fStartPt;           //Marquee start pt.
    private Point fCurrentPt;         //Marquee current pt.
    private Dimension fSize;          //Size of the new bean.
    /**
     * Bounds of the layout area's parent in window coordinates; a drop counts only when the
     * pointer is inside them.
     */
    private Rectangle fLayoutBounds;
    private Point fLayoutLocation;
    private LOControlWrapper fCurrentParent; //Object that is current parent.

    /**
     * The pointer must move more than 3 pixels on either axis before a drag begins.
     */
    private final static int DRAG_THRESHOLD = 3;

    //=============================================================================
    public AddDragListener(LayoutArea layoutArea)
    {
        super(layoutArea);
    }

    //=============================================================================
    public void startDrag(MouseEvent e)
    {
        fDragging = false;
        fTracking = false;
        fContainerDrawn = false;
        // The drag must start on a ToolPaletteButton, or this cast throws.
        fPaletteButton = (ToolPaletteButton)e.getComponent();

        fWindow = SwingUtilities.getWindowAncestor(fPaletteButton);
        Rectangle r = new Rectangle(0,0,fPaletteButton.getWidth(),fPaletteButton.getHeight());
        Rectangle r2 = SwingUtilities.convertRectangle(fPaletteButton,r,fWindow);
        // fOffset stays the button's top-left in the window, but calcSize moves fPinPt to centre
        // the bean.
        fOffset = new Point(r2.x, r2.y);
        fPinPt = new Point(r2.x, r2.y);

        //Calculate starting point.
        fStartPt = e.getPoint();
        fStartPt.translate(fOffset.x, fOffset.y);
        // fCurrentPt and fStartPt are the same object here. Nothing translates fCurrentPt until
        // continueDrag assigns it a fresh point.
        fCurrentPt = fStartPt;
        fCurrentParent = null;
        // The layout area's origin in window coordinates; subtracting it turns window points into
        // layout points.
        fLayoutLocation = SwingUtilities.convertPoint(fLayoutArea, new Point(0,0), fWindow);
        Rectangle r3 = new Rectangle(0,0,fLayoutArea.getParent().getWidth(),
                                           fLayoutArea.getParent().getHeight());
        fLayoutBounds =  SwingUtilities.convertRectangle(fLayoutArea.getParent(),r3,fWindow);

        //Reset the drag tracker so that current parent outline is erased.
        resetDragTracker();
    }

    //=============================================================================
    void resetDragTracker()
    {
        DragTracker tracker = fLayoutArea.getDragTracker();
        // Only an AddDrag tracker keeps a container outline that needs erasing.
        if (tracker != null && (tracker instanceof AddDrag))
        {
            ((AddDrag)tracker).resetTracker();
        }
    }

    //=============================================================================
    public void continueDrag(MouseEvent e)
    {
        Point pt = e.getPoint();
        // Button coordinates to window coordinates. Example: button at (100,40) and event (5,5)
        // give (105,45).
        pt.translate(fOffset.x,fOffset.y);

        //Don't bother to process the same point a second time.
        if (!fCurrentPt.equals(pt))
        {
            //Get XORgraphics for drawing.
            Graphics g = getXORGraphics(fWindow);
            // XOR mode: drawing the previous outline again erases it, so this must happen before
            // fCurrentPt changes.
            if (fTracking)
            {
                //Erase previous outline.
                drawOutline(g);
            }
            //Save the current point.
            fCurrentPt = pt;

            //Drag threshold.
            if (!fDragging
                &&
               (Math.abs(fCurrentPt.x-fStartPt.x)>DRAG_THRESHOLD
                || Math.abs(fCurrentPt.y-fStartPt.y)>DRAG_THRESHOLD))
            {
                // Once set, fDragging stays true for the rest of this drag.
                fDragging = true;

                //Build a bean for this button. We need to do this now because the bean size
                //could affect the way we draw the outline.
                calcSize();

                // Select the button only if currently not selected.
                AbstractButton selectedButton = null;
                Enumeration<AbstractButton> iter = fPaletteButton.getButtonGroup().getElements();
                while (iter.hasMoreElements()) {
                    AbstractButton but = iter.nextElement();
                    if (but.isSelected()) {
                        selectedButton = but;
                        break;
                    }
                }

                // Set the button busy as needed to prevent further pressing and update the drawing
                if (!selectedButton.equals(fPaletteButton)) {
                    // A busy button holds off tracking, so no outline is drawn while the palette
                    // selection is still being repainted.
                    fPaletteButton.setBusy(true);
                    fPaletteButton.setSelected(true);
                    // Update the figure
                    fPaletteButton.getParent().getParent().repaint();
                    // Flushes the repaint to the screen before any XOR drawing starts.
                    Toolkit.getDefaultToolkit().sync();
                }
            }

            // fTracking only latches to true and is never cleared during a drag.
            if (fDragging && !fTracking) {
                //Only begin tracking once the button is no longer busy.
                fTracking = !fPaletteButton.isBusy();
            }

            if (fTracking)
            {
                //-----------------------------------------------------------------------------
                //Snap to bounds inside of layout rectangle.
                if (fLayoutBounds.contains(fCurrentPt.x,fCurrentPt.y))
                {
                    // Outline in window coordinates: fPinPt plus the movement since the start.
                    // Example: pin (100,40), start (105,45), current (205,145) give x 200, y 140.
                    Rectangle r = new Rectangle(fPinPt.x+(fCurrentPt.x-fStartPt.x),
                                                fPinPt.y+(fCurrentPt.y-fStartPt.y),
                                                fSize.width,
                                                fSize.height);
                    // snapRect compares the rectangle against the layout area's size, so it needs
                    // layout coordinates.
                    Rectangle r3 = SwingUtilities.convertRectangle(fWindow,r,fLayoutArea);
                    Point snapPt = snapRect(r3);
                    // Moving the pointer by the snap offset makes the outline drawn below land at
                    // the snapped spot.
                    if (snapPt.x!=0 || snapPt.y!=0)
                    {
                        fCurrentPt.translate(snapPt.x,snapPt.y);
                    }
                }
                //-----------------------------------------------------------------------------

                drawOutline(g);

                //Determine how the new object relates to the current parent - inside it,
                //outside it, or just above the layout area.
                if (fLayoutBounds.contains(fCurrentPt.x, fCurrentPt.y))
                {
                    //The outline is inside of the layout area, so determine what, if any
                    //object the cursor is over.
                    Point position = new Point(fCurrentPt.x - fLayoutLocation.x,
                                               fCurrentPt.y - fLayoutLocation.y);
                    // A null parent means the new object goes into the layout area itself.
                    LOControlWrapper parent = null;
                    if (fCanBeEnclosed)
                    {
                        //Determine what, if any object the new bean will go into.
                        parent = fLayoutArea.findContainer(position);
                    }
                    if (fContainerDrawn)
                    {
                        //The parent has already been drawn - if it is no longer the parent, update
                        //the parent outline.
                        if (parent != fCurrentParent)
                        {
                            // The clip is set before the translate, so it is read in window
                            // coordinates while the container is drawn in layout coordinates.
                            g.setClip(fLayoutBounds);
                            g.translate(fLayoutLocation.x,fLayoutLocation.y);
                            drawContainer(g);  //Erase previous outline.
                            // Erase the old outline, then swap the parent, then draw the new one;
                            // any other order leaves XOR residue.
                            fCurrentParent = parent;
                            drawContainer(g); //Draw new outline.
                        }
                    }
                    else
                    {
                        //The mouse has just entered the layout area - begin to draw the
                        //current parent.  Draw even if null since this is LayoutArea.
                        fCurrentParent = parent;
                        // With a null parent, drawContainer draws the drop outline for the layout
                        // area.
                        g.setClip(fLayoutBounds);
                        g.translate(fLayoutLocation.x,fLayoutLocation.y);
                        drawContainer(g); //Draw new outline.
                        fContainerDrawn = true;
                    }
                }
                else if (fContainerDrawn)
                {
                    //The outline has left the layout area - erase the container outline.
                    fContainerDrawn = false;
                    // Same clip-then-translate order as above, so the erase hits the exact pixels
                    // that were drawn.
                    g.setClip(fLayoutBounds);
                    g.translate(fLayoutLocation.x,fLayoutLocation.y);
                    drawContainer(g); //Erase previous outline.
                    fCurrentParent = null;
                }
            }

            //Update the status bar.
            if (fLayoutArea.getLayoutStatusBar() != null)
            {
                // Top-left corner of the outline in layout coordinates.
                int x = fPinPt.x+(fCurrentPt.x-fStartPt.x);
                int y = fPinPt.y+(fCurrentPt.y-fStartPt.y);
                int lx = x - fLayoutLocation.x;
                int ly = y - fLayoutLocation.y;
                Point lLoc = new Point(lx,ly);
                //Calculate the location of the actual mouse in the layout coordinates for
                //display in the status bar.
                fLayoutArea.getLayoutStatusBar().setCurrentPoint(new Point(e.getPoint().x+fOffset.x-fLayoutLocation.x, e.getPoint().y+fOffset.y-fLayoutLocation.y));
                if (fSize != null)
                {
                    // Passes the corners (x, y+height) and (x+width, y) of the outline.
                    fLayoutArea.getLayoutStatusBar().setPosition(fCurrentParent,
                                                                 new Point(lLoc.x,lLoc.y+fSize.height),
                                                                 new Point(lLoc.x + fSize.width,
                                                                           lLoc.y),
                                                                 false);
                }
                else
                {
                    // fSize is null until the drag threshold is crossed, so both corners are the
                    // same point.
                    fLayoutArea.getLayoutStatusBar().setPosition(null,lLoc,lLoc,false);
                }
            }

            // Releases the Graphics taken at the top of this branch.
            g.dispose();
        }
    }

    //=============================================================================
    public void finishDrag(MouseEvent e)
    {
        // A final XOR pass removes the outline and container outline before the drop.
        if (fTracking)
        {
            Graphics g = getXORGraphics(fWindow);
            drawOutline(g);
            if (fContainerDrawn)
            {
                g.setClip(fLayoutBounds);
                g.translate(fLayoutLocation.x, fLayoutLocation.y);
                drawContainer(g);
            }
            g.dispose();
        }

        // The raw release point is used here; checkDrop snaps it.
        fCurrentPt = e.getPoint();
        fCurrentPt.translate(fOffset.x,fOffset.y);
        checkDrop();

        //Set the bean to null so we GC it - don't leave it lying around.
        fBean = null;
    }

    //Draws the AddDrag outline (rectangle) to the layout area.
    //=============================================================================
    private void drawOutline(Graphics g)
    {
        // drawRect covers width+1 pixels, so the minus 1 makes the outline exactly fSize wide and
        // high.
        g.drawRect(fPinPt.x+(fCurrentPt.x-fStartPt.x),
                   fPinPt.y+(fCurrentPt.y-fStartPt.y),
                   fSize.width - 1,
                   fSize.height - 1);
    }

    //=============================================================================
    private void drawContainer(Graphics g)
    {
        //Draw the current parent if it is a component's container control.
        if (fCurrentParent != null)
        {
            // Same two-rectangle border as AddDrag: 1 and 2 pixels outside the control.
            Point loc = fCurrentParent.getBaseLocation();
            Dimension size = fCurrentParent.getControl().getSize();
            //Use a 2 pixel border.
            g.drawRect(loc.x-1, loc.y-1, size.width+1, size.height+1);
            g.drawRect(loc.x-2, loc.y-2, size.width+3, size.height+3);
        } else {
            // A null parent stands for the layout area itself.
            drawDropOutline(g); // If no container, draw the append outline
        }
    }

    //=============================================================================
    private void calcSize()
    {
        int toolIndex = fPaletteButton.getID();
        Dimension btnSize = fPaletteButton.getSize();
        //Build a bean to be used throughout this drag.
        fBean = ToolRegistry.buildObject(toolIndex);
        // A non-Component bean falls through to the button's size, and fPinPt is left alone.
        if (fBean != null && fBean instanceof Component)
        {
            Component temp = (Component)fBean;

            fSize = temp.getPreferredSize();

            //Center the drag coordinate with respect to the new bean
            //(constrained to stay inside the snapping rectangle).
            if (fSize.width < btnSize.width) {
                // Centre a narrower bean under the button. Example: a 30-wide button and a 20-wide
                // bean shift the pin right by 5.
                fPinPt.x += (btnSize.width - fSize.width)/2;
            }
            // Keep the start point inside the outline: pin.x <= start.x <= pin.x+width-1. Example:
            // pin 100, width 20, start 125 gives pin 106.
            if (fPinPt.x > fStartPt.x)
            {
                fPinPt.x = fStartPt.x;
            }
            else if (fPinPt.x + fSize.width - 1 < fStartPt.x)
            {
                fPinPt.x = fStartPt.x - fSize.width + 1;
            }
            if (fSize.height < btnSize.height) {
                fPinPt.y += (btnSize.height - fSize.height)/2;
            }
            if (fPinPt.y > fStartPt.y)
            {
                fPinPt.y = fStartPt.y;
            }
            else if (fPinPt.y + fSize.height - 1 < fStartPt.y)
            {
                fPinPt.y = fStartPt.y - fSize.height + 1;
            }
        } else {
            fSize = btnSize;
        }

        //Set the canBeEnclosed boolean.
        fCanBeEnclosed = (((toolIndex < 23)
                           || ((toolIndex > 63)
                               && (toolIndex < 4096)))
                         || isLightweight(fBean));

        // If the index and lightweight tests fail, only an MObjectProxy reporting isEnclosable can
        // be enclosed.
        if (!fCanBeEnclosed) // Custom object: check if enclosable
        {
            if (fBean instanceof MObjectProxy)
                fCanBeEnclosed = ((MObjectProxy)fBean).isEnclosable();
        }
    }

    //=============================================================================
    private boolean isLightweight(Object bean)
    {
        // JComponent beans count as lightweight. Other AWT components count as lightweight only if
        // their BeanDescriptor "lightweight" value is true.
        boolean rv = false;  //Return value.

        //If the bean is in the Swing package for sure it is lightweight.
        if (Beans.isInstanceOf(bean, JComponent.class))
        {
            rv = true;
        }
        //If it is AWT, we need to check the BeanDescriptor.
        else if (Beans.isInstanceOf(bean, Component.class))
        {
            Class cls = bean.getClass();
            Object value;
            try
            {
                BeanInfo beanInfo = Introspector.getBeanInfo(cls);
                value = beanInfo.getBeanDescriptor().getValue("lightweight");
                if (value != null)
                {
                    // A non-Boolean value throws here and is caught below, so the bean is treated
                    // as heavyweight.
                    rv = ((Boolean)value).booleanValue();
                }
            }
            catch (Exception e)
            {
                //Treat the bean as heavyweight.
            }
        }

        return rv;
    }

    //=============================================================================
    private void checkDrop()
    {
        // No drop unless the threshold was crossed and the release point is inside the layout
        // bounds. Otherwise nothing is added and the bean is discarded.
        if (fDragging && fLayoutBounds.contains(fCurrentPt.x, fCurrentPt.y))
        {
            Rectangle r = new Rectangle(fPinPt.x+(fCurrentPt.x-fStartPt.x),
                                        fPinPt.y+(fCurrentPt.y-fStartPt.y),
                                        fSize.width,
                                        fSize.height);
            // snapRect moves r2 in place; its return value is not needed here.
            Rectangle r2 = SwingUtilities.convertRectangle(fWindow,r,fLayoutArea);

            //Snap inside for the final time (just in case).
            snapRect(r2);

            //Add the new object.
            int toolIndex = fPaletteButton.getID();
            fLayoutArea.addObject(ToolRegistry.getType(toolIndex), fBean, r2, fCurrentParent);

            // After a successful drop, the palette goes back to the select tool.
            fLayoutArea.getPalette().resetToSelectTool();
        }
    }

    //=============================================================================
    private Point snapRect(Rectangle r)
    {
        // Left and top overflow are corrected first. Right and bottom overflow then override them,
        // so a rectangle larger than the area aligns to the right and bottom edges.
        int diffX = 0;
        if (r.x < 0)
        {
            diffX = -r.x;
        }
        int diffY = 0;
        if (r.y < 0)
        {
            diffY = -r.y;
        }
        Dimension size = fLayoutArea.getSize();
        if (r.x+r.width > size.width)
        {
            // Example: area width 200, r.x 190, width 30 gives diffX = 200-220 = -20.
            diffX = size.width - (r.x + r.width);
        }
        if (r.y+r.height > size.height)
        {
            diffY = size.height - (r.y + r.height);
        }
        if (diffX != 0 || diffY != 0)
        {
            r.translate(diffX,diffY);
        }
        // r is moved only by the bounds shift; the returned total also includes getSnapRect's
        // offset.
        Point p = getSnapRect(r);
        if (p.x != 0 || p.y != 0)
        {
            diffX += p.x;
            diffY += p.y;
        }
        return new Point(diffX, diffY);
    }

}
