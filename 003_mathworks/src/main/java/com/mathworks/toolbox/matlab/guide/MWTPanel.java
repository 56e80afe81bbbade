package com.mathworks.toolbox.matlab.guide;

import com.mathworks.util.IntBuffer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Custom Panel. Adds:
 * <ul> 
 * <li>settable insets
 * <li>support for non-opaque panels
 * <li>background painting that skips areas covered by opaque children
 * </ul>
 */
public class MWTPanel extends Container
{
    /**
     * Guards the static buffers and sInsert, which every panel shares; paintBackground holds it
     * for the whole fill.
     */
    private static final Object sBufferLock = new Object();
    
    // used only for painting via bufferedPaint() 
    private static IntBuffer sChildRects = new IntBuffer(64, 64); 
    private static IntBuffer sDrawRects = new IntBuffer(64, 64);
    
    /**
     * Scratch array of one rectangle as x, y, width, height. It is reused by insert, insertSorted
     * and regionRects, so it is only touched under sBufferLock.
     */
    private static int[] sInsert = new int[4];
    
    private Insets fInsets;
    private boolean fOpaque = true;
    
    public MWTPanel(LayoutManager layout)
    {
        super();
        setLayout(layout);
    }
    
    public MWTPanel()
    {
        this(new FlowLayout());
    }
    
    @Override
    public Insets getInsets()
    {
        // With no insets set, the panel reports the default Container insets.
        if (fInsets == null) 
            return super.getInsets();
        else
            return fInsets;
    }

    public void setInsets(Insets insets)
    {
        fInsets = insets;
    }
    
    /**
     * Paints the background and then the panel's children
     */
    public void bufferedPaint(Graphics graphics)
    {
        Dimension size = getSize();
        Insets insets = getInsets();
        
        // Any exception while filling the background also skips painting the children.
        try {
            // Paint background
            paintBackground(graphics, size, insets);
        } catch (java.lang.Exception e) {
            return;
        }
        
        // Paint panel.
        super.paint(graphics);
    }
    
    @Override
    public void update(Graphics g)
    {
        // Goes straight to paint without the default clear, since paintBackground fills every
        // uncovered pixel itself.
        paint(g);
    }
    
    @Override
    public void paint(Graphics g)
    {
        Graphics aG = g;
        
        if (aG == null) {
            return;
        }
        
        bufferedPaint(aG);
    }
    
    /**
     * Paints the background of the panel.
     */
    private void paintBackground(Graphics graphics, Dimension size, Insets insets)
    {
        // A non-opaque panel paints no background; only its children show.
        if (isOpaque()) {
            synchronized (sBufferLock) {
                // Intersect this panel
                Rectangle paintBounds = new Rectangle(insets.left, insets.top,
                        size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
                // Only the part of the inset area inside the current clip gets filled.
                paintBounds = paintBounds.intersection(graphics.getClipBounds());
                
                // Layout of sChildRects: groups of four ints. Entry 0 is the area to fill; the
                // rest are opaque child rectangles sorted by top.
                sChildRects.setSize(0, false);
                insert(0, paintBounds.x, paintBounds.y, paintBounds.width, paintBounds.height, sChildRects);
                
                // Clip out all opaque subcomponents
                clipOpaqueDescendants(this, paintBounds, this, sChildRects);
                
                // Draw
                sDrawRects.setSize(0, false);
                // regionRects subtracts every later entry from entry 0 and writes the leftover
                // pieces to sDrawRects.
                regionRects(sChildRects, 0, sDrawRects);
                graphics.setColor(getBackground());
                for (int i = 0; i < sDrawRects.length(); i += 4) {
                    graphics.fillRect(sDrawRects.getAt(i), sDrawRects.getAt(i + 1),
                            sDrawRects.getAt(i + 2), sDrawRects.getAt(i + 3));
                }
            }
        }
    }

    /**
     * Clips out rectangles of opaque descendants, recursing into non-opaque containers
     */
    private static void clipOpaqueDescendants(Container container, Rectangle bounds, 
            Container current, IntBuffer regions)
    {
        // bounds and every rectangle added to regions are in the coordinates of container, the
        // panel being painted.
        for (int i = 0; i < current.getComponentCount(); i++) {
            Component comp = current.getComponent(i);
            
            if (comp.isVisible()) {
                Rectangle rect = comp.getBounds();
                
                // Bounds of nested descendants are relative to their own parent, so they are
                // converted into the panel's space.
                if (current != container) {
                    rect = SwingUtilities.convertRectangle(current, rect, container);
                }
                
                if (rect.intersects(bounds)) {
                    // An opaque child hides everything under it, so its subtree needs no visit. A
                    // non-opaque container may still hold opaque children, so it is searched.
                    if (comp.isOpaque()) {
                        // remove rect by adding it to regions
                        insertSorted(rect.x, rect.y, rect.width, rect.height, regions);
                    } else {
                        // Recurse if component is a container
                        if (comp instanceof Container) {
                            clipOpaqueDescendants(container, bounds, (Container)comp, regions);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds rect to regions at the given index
     */
    private static void insert(int index, int left, int top, int width, int height,
            IntBuffer regions)
    {
        sInsert[0] = left;
        sInsert[1] = top;
        sInsert[2] = width;
        sInsert[3] = height;
        
        regions.insert(index, sInsert);
    }

    /**
     * Adds rect to regions, sorted by top after the first rect
     */
    private static void insertSorted(int left, int top, int width, int height,
            IntBuffer regions)
    {
        sInsert[0] = left;
        sInsert[1] = top;
        sInsert[2] = width;
        sInsert[3] = height;
        
        // Starts at 4 so the fill area stays at entry 0. A new rectangle goes before the first
        // entry whose top is at or below its own top.
        int index = 4;
        while (index < regions.length() && regions.getAt(index + 1) < top) {
            index += 4;
        }
        
        regions.insert(index, sInsert);
    }

    /**
     * Finds all rectangles NOT overlapping any child 
     */
    private static void regionRects(IntBuffer childRects, int offset, IntBuffer drawRects)
    {
        // Splits the rectangle at offset against the first later entry it overlaps. Example:
        // current (0,0,100,100) and match (20,30,10,10) give a top band (0,0,100,30), a bottom
        // (0,40,100,60), a left (0,30,20,10) and a right (30,30,70,10).
        int cX = childRects.getAt(offset);
        int cY = childRects.getAt(offset + 1);
        int cWidth = childRects.getAt(offset + 2);
        int cHeight = childRects.getAt(offset + 3);
        
        // Check current rect against all subsequent rects
        int index = offset + 4;
        
        // Quick check Early termination 
        sInsert[0] = cX;
        sInsert[1] = cY;
        sInsert[2] = cWidth;
        sInsert[3] = cHeight;
        
        // No entries follow, so the whole rectangle is drawn.
        if (index == childRects.length()) {
            drawRects.append(sInsert);
            return;
        }
        // End of early termination
        
        while (index < childRects.length()
                && !intersect(childRects.getAt(index),
                        childRects.getAt(index + 1), childRects.getAt(index + 2),
                        childRects.getAt(index + 3), cX, cY, cWidth, cHeight)) {
            index += 4;
        }
        
        // None of the following entries overlaps it, so the whole rectangle is drawn.
        if (index == childRects.length()) {
            // Without a match, the current rect will never be clipped
            drawRects.append(sInsert);
        } else {
            // Get first intersecting rect
            int x = childRects.getAt(index);
            int y = childRects.getAt(index + 1);
            int width = childRects.getAt(index + 2);
            int height = childRects.getAt(index + 3);
            
            // If the current rect extends above the matching rect, 
            // split that part off
            if (y > cY) {
                // Entries after the match start at or below y because they are sorted by top, so
                // this band above y meets none of them and goes straight to drawRects.
                sInsert[0] = cX;
                sInsert[1] = cY;
                sInsert[2] = cWidth;
                sInsert[3] = y - cY;
                drawRects.append(sInsert);
            }
            
            // If the current rect extends below the matching rect,
            // split that part off
            if (y + height < cY + cHeight) {
                // Each remaining piece is written into the match's slot and recursed on, so it is
                // only tested against entries after the match.
                childRects.setAt(index, cX);
                childRects.setAt(index + 1, y + height);
                childRects.setAt(index + 2, cWidth);
                childRects.setAt(index + 3, cY + cHeight - (y + height));
                regionRects(childRects, index, drawRects);
            }
            
            // Now remaining portion of current rect is vertically contained within the matching rect
            
            // If the current rect extends to the left of the matching rect,
            // split that part off
            int top = Math.max(cY, y);
            int innerHeight = Math.min(cY + cHeight, y + height) - top;
            
            // top and innerHeight span the vertical overlap of the two rectangles, so the side
            // pieces do not repeat the bands above and below.
            if (x > cX) {
                childRects.setAt(index, cX);
                childRects.setAt(index + 1, top);
                childRects.setAt(index + 2, x - cX);
                childRects.setAt(index + 3, innerHeight);
                regionRects(childRects, index, drawRects);
            }
            
            // If the current rect extends to the right of the matching rect,
            // split that part off
            if (x + width < cX + cWidth) {
                childRects.setAt(index, x + width);
                childRects.setAt(index + 1, top);
                childRects.setAt(index + 2, cX + cWidth - (x + width));
                childRects.setAt(index + 3, innerHeight);
                regionRects(childRects, index, drawRects);
            }
            
            // Finally, put the matching rect back where it came from
            childRects.setAt(index, x);
            childRects.setAt(index + 1, y);
            childRects.setAt(index + 2, width);
            childRects.setAt(index + 3, height);
        }
    }

    /**
     * Returns true iff the two rectangles are not disjoint
     */
    private static boolean intersect(int left1, int top1, int width1, int height1,
            int left2, int top2, int width2, int height2)
    {
        // Rectangles that only share an edge do not count as intersecting.
        return left1 + width1 > left2
                && top1 + height1 > top2
                && left1 < left2 + width2
                && top1 < top2 + height2;
    }
    
    @Override
    public boolean isOpaque()
    {
        // Reports the panel's own flag, set by setOpaque; clipOpaqueDescendants reads it on child
        // panels.
        return fOpaque;
    }

    public void setOpaque(boolean opaque)
    {
        fOpaque = opaque;
    }

}
