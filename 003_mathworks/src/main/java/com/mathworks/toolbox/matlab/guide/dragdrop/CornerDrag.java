package com.mathworks.toolbox.matlab.guide.dragdrop;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.scroll.ScrollPanel;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoFigure;
import com.mathworks.toolbox.matlab.guide.utils.LayoutWorker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Class CornerDrag is used to track only the marquee when dragging the corner
 * window resize handles.  It is used by the scrollpane to reposition the layout area.
 */
public class CornerDrag
        extends DragTracker
{

    //Constants
    //=========================================================================
    //Minimum sizes
    private static final int MIN_WIDTH = 72;
    /**
     * pinPoint never returns less than 72 x 24, so the resized area never gets smaller than that.
     */
    private static final int MIN_HEIGHT = 24;

    //Instance data
    //=========================================================================
    private Component fTarget;
    /**
     * Only one constructor runs, so either fTarget or fHandle/fAdapter is set.
     */
    private Object    fHandle;
    private Object    fAdapter;
    /**
     * Stays null when the layout area has no ScrollPanel ancestor; then pinPoint applies only the
     * minimum size.
     */
    private Rectangle fAperture;
    private Point     fOffsetPt;    //Location of runtime area
    private Point     fCurrentPt;   //Marquee current pt
    private boolean   fIsDragging = false;

    //Constructor
    //=========================================================================

    //Used by the scroll panes to do a client resize
    public CornerDrag(LayoutArea layoutArea, Component target)
    {
        super(layoutArea);
        fTarget = target;
        init();
    }

    //Used by GUIDE to resize the actual figure through MATLAB.
    public CornerDrag(LayoutArea layoutArea, Object handle, Object adapter)
    {
        super(layoutArea);
        fHandle = handle;
        fAdapter = adapter;
        init();
    }

    //We calculate the offset and aperture only once so have to do so before the first move
    private void init() {
        Container cont;
        // This is the location in the parent's coordinates, and the marquee is drawn on the
        // parent's Graphics.
        fOffsetPt = fLayoutArea.getLocation();

        //Look for the parent scroll pane.  Get the aperture for clipping
        for (cont = fLayoutArea.getParent(); cont != null; cont = cont.getParent()) {
            if (cont instanceof ScrollPanel) {
                fAperture = ((ScrollPanel)cont).getAperture();
                break;
            }
        }
    }
    
    //=============================================================================
    public void mousePressed(MouseEvent e) {
        //Turn off current selection of objects in the layout area and repaint
        fLayoutArea.selectAll(false);
        fLayoutArea.drawNow();
        if (fLayoutArea.getLayoutStatusBar() != null) {
            fLayoutArea.getLayoutStatusBar().setPosition(fLayoutArea.getRuntimeArea().getRuntimeBounds());
        }
        fIsDragging = false;
    }

    //=============================================================================
    public void mouseDragged(MouseEvent e) {
        //Keep the layout editor cursor in sync with the layout area cursor while dragging.
        fLayoutArea.getLayoutEditor().setCursor(fLayoutArea.getCursor());
        // Erase the rubber band at its current location.
        Graphics g = getXORGraphics(fLayoutArea.getParent(), true);
        // XOR mode: redrawing the old marquee erases it before the new one is drawn.
        drawMarquee(g);
        // Draw the rubber band at its new location
        fCurrentPt = pinPoint(e.getPoint());
        drawMarquee(g);
        g.dispose();

        //Update the status bar.
        Rectangle r = fLayoutArea.getRuntimeArea().getRuntimeBounds();
        // fCurrentPt serves as the new width and height. Example: r.y 100, layout height 400, new
        // height 300 give y 200.
        Rectangle r1 = new Rectangle(r.x, r.y+fLayoutArea.getHeight()-fCurrentPt.y,
                fCurrentPt.x, fCurrentPt.y);
        
        if (fLayoutArea.getLayoutStatusBar() != null)
        {
            fLayoutArea.getLayoutStatusBar().setPosition(r1);
        }

        // Only a press that is followed by a drag resizes anything on release.
        fIsDragging = true;
    }

    //=============================================================================
    public void mouseReleased(MouseEvent e) {
        //Restore the default cursor.
        fLayoutArea.getLayoutEditor().setCursor(Cursor.getDefaultCursor());

        if (fIsDragging)
        {
            // Erase the rubber band at its current location.
            Graphics g = getXORGraphics(fLayoutArea.getParent(), true);
            drawMarquee(g);
            g.dispose();

            // Resize the layout area to this fixed absolute point.
            fCurrentPt = pinPoint(e.getPoint());

            // fTarget takes precedence over fHandle when both could apply.
            if (fTarget != null)
            {
                //Resize the client area directly
                fTarget.setSize(fCurrentPt.x, fCurrentPt.y);
            }
            else if (fHandle != null)
            {
                //Resize the actual figure using GUIDE protocol.
                LayoutLooper.resizeFigure(fHandle, fCurrentPt, new ResizeObserver(fLayoutArea, fAdapter));
            }
        }
        // Cleared so that a later click without a drag does not resize.
        fIsDragging = false;
    }

    //=============================================================================
    private static class ResizeObserver implements CompletionObserver {
        private Object fAdapter;
        private LayoutArea fLayoutArea;
        ResizeObserver(LayoutArea layoutArea, Object adapter) {
            fAdapter = adapter;
            fLayoutArea = layoutArea;
        }
        /**
         * Runs when the MATLAB resize call completes.
         */
        public void completed(int id, Object retVals) {
            // On failure, no property, undo event or change notice is recorded.
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(id)) {
                // retVals must be an Object[] of at least two elements; the first two form one
                // property pair.
                Object[] vals = (Object[])retVals;
                Vector properties = new Vector(1);
                Object[] property = new Object[]{vals[0],vals[1]};
                properties.add(property);

                //Create an undo figure event, set the values and fire the event
                UndoFigure undoFigure = new UndoFigure(fLayoutArea, properties);
                fLayoutArea.setProperties(property);
                fLayoutArea.fireUndoEvent(undoFigure);

                //Set the dirty bit
                Object[] args = {fAdapter};
                // Notifies the layout registry that the layout behind fAdapter has changed.
                ObjectRegistry.getLayoutRegistry().change(args);
            }
        }
    }

    //=============================================================================
    private Point pinPoint(Point p)
    {
        //Constrain to aperture unless it is null
        if (fAperture != null)
        {
            // The aperture bounds are inclusive, so x+width itself is allowed.
            if (p.x < fAperture.x)
            {
                p.x = fAperture.x;
            }
            else if (p.x > fAperture.x+fAperture.width)
            {
                p.x = fAperture.x+fAperture.width;
            }
            if (p.y < fAperture.y)
            {
                p.y = fAperture.y;
            }
            else if (p.y > fAperture.y+fAperture.height)
            {
                p.y = fAperture.y+fAperture.height;
            }
        }
        //Don't let it get too small.
        if (p.x < MIN_WIDTH)
        {
            // Applied after the aperture clamp, so the minimum wins even over a smaller aperture.
            // Example: (50,10) becomes (72,24).
            p.x = MIN_WIDTH;
        }
        if (p.y < MIN_HEIGHT)
        {
            p.y = MIN_HEIGHT;
        }
        return p;
    }

    //=============================================================================
    //Rubber-band operations
    //-----------------------------------------------------------------------------

    private void drawMarquee(Graphics g) {
        if (fCurrentPt != null) {
            // The marquee starts at the layout area's origin and covers exactly fCurrentPt.x by
            // fCurrentPt.y pixels.
            g.drawRect(fOffsetPt.x, fOffsetPt.y, fCurrentPt.x-1, fCurrentPt.y-1);
        }
    }

}
