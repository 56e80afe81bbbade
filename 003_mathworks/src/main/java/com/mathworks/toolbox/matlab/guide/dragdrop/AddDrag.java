package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOWrapperOwner;
import com.mathworks.toolbox.matlab.guide.palette.ToolRegistry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Class AddDrag is a mouse listener that represents the add objects drag tracker.
 */
public final class AddDrag
    extends MarqueeDrag
    implements MoveTracker
{

    /**
     * Tools whose ToolRegistry name equals this string are never placed inside a container
     * control; mouseMoved always assigns them to the layout area.
     */
    private static final String ACTIVEX_NAME = "ActiveX Control";

    private int fToolID;
    private LOWrapperOwner fCurrentContainer;
    /**
     * Stays false until mouseMoved first picks a container, so drawContainer draws nothing before
     * then and the first XOR erase leaves no stray outline.
     */
    private boolean fDrawnFirstParent;

    //=============================================================================
    public AddDrag(LayoutArea layoutArea, int toolID)
    {
        super(layoutArea);
        fToolID = toolID;
        fDrawnFirstParent = false;
    }

    //=============================================================================
    public int getToolID()
    {
        return fToolID;
    }

    //=============================================================================
    public void mousePressed(MouseEvent e)
    {
        super.mousePressed(e);
        // The container outline is drawn in XOR mode, so drawing it again at the same place erases
        // it.
        Graphics g = getXORGraphics();
        //Erase the current container outline.
        drawContainer(g);

        //Snap the current point to the grid.
        fLayoutArea.getGrid().snapToGrid(fStartPt,0,0);

        // Repaint only when selectAll(false) returns true.
        if (fLayoutArea.selectAll(false))
        {
            fLayoutArea.drawNow();
        }
    }


    //=============================================================================
    public void mouseReleased(MouseEvent e)
    {
        super.mouseReleased(e);
        // buildObject may return null; in that case nothing is added to the layout.
        Object newObject = ToolRegistry.buildObject(fToolID);
        if (newObject != null)
        {
            fLayoutArea.addObject(ToolRegistry.getType(fToolID), newObject, getBounds(),
                                  fCurrentContainer);
        }
    }


    //=============================================================================
    protected void constrainMarquee(boolean mustBeSquare)
    {
        //If drag with shift key, constrain the dragged dimensions to be square.
        if (mustBeSquare)
        {
            // The larger delta magnitude wins, keeping each direction. Example: start (10,10),
            // current (40,25) gives delta (30,15), so current y becomes 10+30 = 40.
            Point delta = new Point(fCurrentPt.x - fStartPt.x, fCurrentPt.y - fStartPt.y);
            if (Math.abs(delta.x) > Math.abs(delta.y))
            {
                fCurrentPt.y = fStartPt.y + (delta.y < 0 ? -Math.abs(delta.x) : Math.abs(delta.x));
            }
            else
            {
                fCurrentPt.x = fStartPt.x + (delta.x < 0 ? -Math.abs(delta.y) : Math.abs(delta.y));
            }
        }
        //Snap the current point to the grid.
        fLayoutArea.getGrid().snapToGrid(fCurrentPt,0,0);
    }

    //=============================================================================
    public void mouseMoved(MouseEvent e)
    {
        fCurrentPt = e.getPoint();

        LOWrapperOwner previousContainer = fCurrentContainer;
        LOWrapperOwner newContainer = fLayoutArea;

        // Determine what container the new object would fall into
        LOControlWrapper container = fLayoutArea.findContainer(fCurrentPt);
        if (container != null && !ToolRegistry.getName(fToolID).equals(ACTIVEX_NAME))
        {
            // ActiveX controls always go into the layout area itself
            newContainer = container;
        }

        // newContainer is never null, and equals(null) is false, so the first move after a reset
        // always draws an outline.
        if (!newContainer.equals(previousContainer))
        {
            //Erase current parent.
            Graphics g = getXORGraphics();
            drawContainer(g);
            //Update current parent.
            fCurrentContainer = newContainer;
            fDrawnFirstParent = true;
            //Draw new current parent.
            drawContainer(g);
        }
    }

    //=============================================================================
    void resetTracker()
    {
        //Erase the current container.
        Graphics g = getXORGraphics();
        drawContainer(g);
        //Reset the tracker.
        fToolID = fLayoutArea.getPalette().getSelectedButtonIndex();
        // With both cleared, drawContainer does nothing until mouseMoved picks a container again.
        fCurrentContainer = null;
        fDrawnFirstParent = false;
    }

    //=============================================================================
    private void drawContainer(Graphics g)
    {
        //Draw the current parent if it is a component's container control.
        //If the container is the LayoutArea, draw the drop outline instead.
        if (fDrawnFirstParent && fCurrentContainer != null)
        {
            // Any owner other than the layout area is cast to LOControlWrapper, so only those two
            // kinds may be stored in fCurrentContainer.
            if (fCurrentContainer.equals(fLayoutArea))
            {
                drawDropOutline(g);
            }
            else
            {
                // The two rectangles sit 1 and 2 pixels outside the control. Example: a 50x20
                // control at (10,10) gets (9,9,51,21) and (8,8,53,23).
                Point loc = ((LOControlWrapper)fCurrentContainer).getBaseLocation();
                Dimension size = ((LOControlWrapper)fCurrentContainer).getControl().getSize();
                //Use a 2 pixel border.
                g.drawRect(loc.x-1, loc.y-1, size.width+1, size.height+1);
                g.drawRect(loc.x-2, loc.y-2, size.width+3, size.height+3);
            }
        }
    }
}
