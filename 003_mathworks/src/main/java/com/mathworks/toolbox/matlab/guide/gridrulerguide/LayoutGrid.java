package com.mathworks.toolbox.matlab.guide.gridrulerguide;

import com.mathworks.services.Prefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the grid and guide settings, persisted through Prefs, plus the guide lists. It snaps
 * points and rectangles to grid ticks and guides.
 */
public final class LayoutGrid 
{
  static final int DEFAULT_GRID_WIDTH = 50;
  
  /**
   * Snapping needs a distance strictly below SNAP_TOL. Guide hit-testing accepts a distance of up
   * to HIT_TOL inclusive.
   */
  private static final int SNAP_TOL = 9;
  private static final int HIT_TOL = 2;

  // supported persistent preferences
  static final String SNAPTOGRID  = "LayoutSnapToGrid";
  static final String SHOWGRID    = "LayoutShowGrid";
  static final String SHOWGUIDES  = "LayoutShowGuides";
  static final String GRIDWIDTH   = "LayoutGridWidth";

  /**
   * These are read from Prefs once per instance. Each setter writes its pref back only when the
   * value actually changes.
   */
  private boolean fSnapToGrid  = Prefs.getBooleanPref (SNAPTOGRID, true);
  private boolean fShowGrid   = Prefs.getBooleanPref (SHOWGRID, true);
  private boolean fShowGuides = Prefs.getBooleanPref (SHOWGUIDES, true);
  private int      fGridSize   = Prefs.getIntegerPref(GRIDWIDTH, DEFAULT_GRID_WIDTH);

  
  private Vector<RulerGuide>  fHGuideList;
  private Vector<RulerGuide>  fVGuideList;
  private Vector<LayoutGridTarget> fTargets;

  public static int getDefaulGridSize()
  {
    return DEFAULT_GRID_WIDTH;
  }

  public LayoutGrid()
  {
    fHGuideList = new Vector<RulerGuide>();
    fVGuideList = new Vector<RulerGuide>();
    fTargets = new Vector<LayoutGridTarget>(3);
  }

  /**
   * Only a snap change notifies targets. Grid, guide and width changes do not.
   */
  public void setSnapToGrid(boolean argSnapToGrid)
  {
    if (argSnapToGrid != fSnapToGrid)
    {
      fSnapToGrid = argSnapToGrid;
      Prefs.setBooleanPref(SNAPTOGRID, fSnapToGrid);
      notifyTargets();
    }
  }

  public boolean getSnapToGrid()
  {
    return fSnapToGrid;
  }

  public void setShowGrid(boolean argShowGrid)
  {
    if (fShowGrid != argShowGrid)
    {
      fShowGrid = argShowGrid;
      Prefs.setBooleanPref(SHOWGRID, fShowGrid);
    }
  }

  public boolean getShowGrid()
  {
    return fShowGrid;
  }

  void setShowGuides(boolean argShowGuides)
  {
    if (fShowGuides != argShowGuides)
    {
      fShowGuides = argShowGuides;
      Prefs.setBooleanPref(SHOWGUIDES, fShowGuides);
    }
  }

  boolean getShowGuides()
  {
    return fShowGuides;
  }

  /**
   * The width must be positive: snapToGrid and getSnapDelta divide by it, and paintGrid steps by
   * it.
   */
  public void setGridWidth(int argWidth)
  {
    if (fGridSize != argWidth)
    {
      fGridSize = argWidth;
      Prefs.setIntegerPref(GRIDWIDTH, fGridSize);
    }
  }

  public int getGridWidth()
  {
    return fGridSize;
  }

  /**********************************************************
  *
  * This method snaps the passed in point to the nearest 
  * grid tick if snap to grid is true. It also snaps to 
  * any guides that are within the snap tolerance of the point. 
  *
  **********************************************************/
  public void snapToGrid(Point argPoint, int argXOrigin, int argYOrigin) 
  {
    // With grid 50: x = 107 gives xPos 7 < 9, so x becomes 100 + origin. x = 145 gives 50 - 45 = 5
    // < 9, so x becomes 150 + origin. The origin is added only on an axis that snaps.
    if (fSnapToGrid)
    {
      // get the major grid units 
      int xGrids = argPoint.x / fGridSize;
      int yGrids = argPoint.y / fGridSize;

      // get the remainder after major grid ticks are removed
      int xPos = argPoint.x - (xGrids * fGridSize);
      int yPos = argPoint.y - (yGrids * fGridSize);
  
      // Now do some snap to grid magic to see if we are close to
      // the ticks

      // check x coord
      if (xPos < SNAP_TOL) 
      {
        // snap to grid before selection point
        argPoint.x = (xGrids * fGridSize) + argXOrigin;
      }
      else if ((fGridSize - xPos) < SNAP_TOL) 
      {
        // snap to grid tick after selection point
        argPoint.x = ((xGrids+1) * fGridSize) + argXOrigin;
      }
      // check y coord
      if (yPos < SNAP_TOL) 
      {
        // snap to grid before selection point
        argPoint.y = (yGrids * fGridSize) + argYOrigin;
      }
      else if ((fGridSize - yPos) < SNAP_TOL) 
      {
        // snap to grid tick after selection point
        argPoint.y = ((yGrids+1) * fGridSize) + argYOrigin;
      }
    }

    // snap to guide lines if any
    Enumeration<RulerGuide> h = fHGuideList.elements();
    // Guides are checked after the grid, so a guide within tolerance overrides the grid result.
    // When several guides qualify, the last one in the list wins.
    while (h.hasMoreElements()) 
    {
       // if pos is within tol of a guide then just set pos to  loc of guide
      RulerGuide guide = h.nextElement();
      if (Math.abs(guide.getLocation() - argPoint.y) < SNAP_TOL) 
      {
        argPoint.y = guide.getLocation() + argYOrigin;
      }
    }
      
    Enumeration<RulerGuide> v = fVGuideList.elements();
    while (v.hasMoreElements()) 
    {
      // if pos is within tol of a guide then just set pos to  loc of guide
      RulerGuide guide = v.nextElement();
      if (Math.abs(guide.getLocation() - argPoint.x) < SNAP_TOL) 
      {
        argPoint.x = guide.getLocation() + argXOrigin;
      }
    }
  }

  /*
  *  Returns the offset that snaps the rect to the grid, or 0 on an
  *  axis where snapping would push it past the given bounds
  */ 
  public Point getGridSnapRect(Rectangle ghost, int w, int h)
  {
    // snap rect to grid
    Point delta = new Point(getSnapX(ghost), getSnapY(ghost));

    // if we are out of bounds then don't snap
    if ((delta.x + ghost.x + ghost.width) > w)
    {
      delta.x = 0;
    }

    if ((delta.y + ghost.y + ghost.height) > h)
    {
      delta.y = 0;
    }

    return delta;
  }

  /**
   * Returns the signed distance to the nearest multiple of the grid size, rounding ties upward.
   * With grid 50: 112 gives -12, 130 gives +20, and 125 gives +25.
   */
  private int getSnapDelta(int pos)
  {
    int currentPos = pos % fGridSize;

    if (currentPos < (fGridSize/2))
    {
      return currentPos * -1;
    }
    else
    {
      return (fGridSize - currentPos);
    }

  }

  /**
   * Uses the edge that is closer to a grid line, preferring the left edge on a tie. If that edge
   * is SNAP_TOL or more away, the result is 0 and the other edge is not tried.
   */
  private int getSnapX(Rectangle ghost)
  {
    int ret = 0;
    // check left edge
    int dA = getSnapDelta(ghost.x);
    // check right edge
    int dB = getSnapDelta(ghost.x + ghost.width);

    int xA = Math.abs(dA);
    int xB = Math.abs(dB);
    if (xA <= xB)
    {
      if (xA < SNAP_TOL)
      {
        ret = dA;
      }
    }
    else if (xB < SNAP_TOL)
    {
      ret = dB;
    }

    return ret;
  }

  /**
   * Same rule as getSnapX, applied to the top and bottom edges.
   */
  private int getSnapY(Rectangle ghost)
  {
    int ret = 0;
    // check top edge
    int dA = getSnapDelta(ghost.y);
    // check bottom edge
    int dB = getSnapDelta(ghost.y + ghost.height);

    int xA = Math.abs(dA);
    int xB = Math.abs(dB);
    if (xA <= xB)
    {
      if (xA < SNAP_TOL)
      {
        ret = dA;
      }
    }
    else if (xB < SNAP_TOL)
    {
      ret = dB;
    }

    return ret;
  }

  /*
  *  Returns a point such that the Rect passed in can be snapped to
  */ 
  public Point getGuideSnapRect(Rectangle ghost, int w, int h)
  { 
    // ghostRect is a private copy, so the translate at the end never moves the caller's rectangle.
    Rectangle ghostRect = new Rectangle(0,0,0,0);
    Point delta = new Point(0,0);
    // get ghost rect
   
    ghostRect.x = ghost.x;
    ghostRect.y = ghost.y;
    ghostRect.width = ghost.width;
    ghostRect.height = ghost.height;
     

    Enumeration<RulerGuide> hGuides = fHGuideList.elements();
    while (hGuides.hasMoreElements()) 
    {
       // if pos is within tol of edge of guide then set delta so
       // we offset our group by enough
       // to snap to guide
      RulerGuide guide = hGuides.nextElement();
      int loc = guide.getLocation();
      // check top edge
      int delA = ghost.y - loc;
      // A top edge up to SNAP_TOL below a guide (inclusive) is moved up onto it.
      if (delA > 0)
      {
        if (delA <= SNAP_TOL)
        {
           delta.y = delA * -1;
        }
      }
      else 
      {
        // check guide and top edge
        delA = loc - ghost.y;
        if (delA <= SNAP_TOL)
        { 
          // check bottom to make sure we don't snap off the edge
          if ((delA + ghost.y + ghost.height) <= h)
          {
            delta.y = delA;
          }
        }
      }
      // delta.y carries over between guides. Once any guide has set it, later guides skip the
      // bottom-edge check, and only a top-edge match can replace it.
      if (delta.y == 0)
      {
        // check bottom edge of rect
        delA = (ghost.y + ghost.height) - loc;
        if (delA > 0)
        {
          if (delA <= SNAP_TOL)
          {
            // check top edge to make sure we don't snap off
            if ((ghost.y - delA) > 0)
            {
              // move 1 further so we are all ready moving in the right direction
              delta.y = (delA * -1) + 1;
            }
          }
        }
        else
        {
          // check loc and bottom edge 
          delA = loc - (ghost.y + ghost.height);
          if (delA <= SNAP_TOL)
          {
            delta.y = delA + 1;
          }
        }
      }
    }
      
    Enumeration<RulerGuide> v = fVGuideList.elements();
    while (v.hasMoreElements()) 
    {
       // if pos is within tol of edge of guide then set delta so
       // we offset our group by enough
       // to snap to guide
      RulerGuide guide = v.nextElement();
      int loc = guide.getLocation();
      // check left edge
      int delA = ghost.x - loc;
      if (delA > 0)
      {
        if (delA <= SNAP_TOL)
        {
           delta.x = delA * -1;
        }
      }
      else 
      {
        // check guide and left edge
        delA = loc - ghost.x;
        if (delA <= SNAP_TOL)
        { 
          // check right edge to make sure we don't snap off the edge
          if ((delA + ghost.x + ghost.width) <= w)
          {
            delta.x = delA;
          }
        }
      }
      // Same carry-over rule as delta.y: a nonzero delta.x blocks right-edge checks for later
      // guides.
      if (delta.x == 0)
      {
        // check right edge of rect
        delA = (ghost.x + ghost.width) - loc;
        if (delA > 0)
        {
          if (delA <= SNAP_TOL)
          {
            // check left edge to make sure we don't snap off
            if ((ghost.x - delA) > 0)
            {
              // move 1 further so we are all ready moving in the right direction
              delta.x = (delA * -1) + 1;
            }
          }
        }
        else
        {
          // check loc and right edge 
          delA = loc - (ghost.x + ghost.width);
          if (delA <= SNAP_TOL)
          {
            delta.x = delA + 1;
          }
        }
      } 
    }
    // get the offset and set it into the rect
    ghostRect.translate(delta.x, delta.y);
    return delta;
  }

  /**
   * Rows and columns start at the grid multiple at or before the clip origin, so the lines stay
   * aligned to absolute coordinates. For example, clip y 130 with grid 50 starts at 100. The
   * original colour is restored afterwards.
   */
  public void paintGrid(Graphics g)
  { 
    Rectangle r = g.getClipBounds();
    // save color
    Color savedColor = g.getColor();
    Color pqColor = Color.blue;

    if (fShowGrid)
    {
      // paint background grid
      g.setColor(SystemColor.controlShadow);
      int gridIncrement = fGridSize;
      // row
      int offset = r.y / gridIncrement;
      offset = offset * gridIncrement;
      for (int i = offset; (i < (r.y+r.height)); i += gridIncrement)
      {
        g.drawLine(r.x, i, (r.x + r.width), i);
      }
      // column
      offset = r.x / gridIncrement;
      offset = offset * gridIncrement;
      for (int i = offset; (i < (r.x+r.width)); i += gridIncrement)
      {
        g.drawLine(i, r.y, i, (r.y + r.height));
      }
    }
    if (fShowGuides)
    {
      g.setColor(pqColor);

      Enumeration<RulerGuide> h = fHGuideList.elements();
      while (h.hasMoreElements()) 
      {
        RulerGuide guide = h.nextElement();
        int loc = guide.getLocation();
        g.drawLine(r.x, loc, (r.x + r.width), loc);
      }
      
      Enumeration<RulerGuide> v = fVGuideList.elements();
      while (v.hasMoreElements()) 
      {
        RulerGuide guide = v.nextElement();
        int loc = guide.getLocation();
        g.drawLine(loc, r.y, loc, (r.y + r.height));
      }

    }

    g.setColor(savedColor);
  }

  // orientation 1 marks a horizontal guide
  public void addGuide(RulerGuide argGuide)
  {
    // Any orientation other than 1 is filed as a vertical guide.
    if (argGuide.getOrientation() == 1)
    {
      fHGuideList.addElement(argGuide);
    }
    else
    {
      fVGuideList.addElement(argGuide);
    }
  }

  public void removeGuide(RulerGuide argGuide)
  {
    if (argGuide.getOrientation() == 1)
    {
      fHGuideList.removeElement(argGuide);
    }
    else
    {
      fVGuideList.removeElement(argGuide);
    }
  }

  /**
   * Returns null whenever guides are hidden. Horizontal guides are searched first. A guide at 100
   * matches y from 98 to 102.
   */
  public RulerGuide findGuide(Point argPoint)
  {
    if (fShowGuides)
    {
      Enumeration<RulerGuide> h = fHGuideList.elements();
      while (h.hasMoreElements()) 
      {
        RulerGuide guide = h.nextElement();
        if ((guide.getLocation() >= (argPoint.y - HIT_TOL)) && (guide.getLocation() <= (argPoint.y + HIT_TOL)) )
        {
          return guide;
        }
      }
      
      Enumeration<RulerGuide> v = fVGuideList.elements();
      while (v.hasMoreElements()) 
      {
        RulerGuide guide = v.nextElement();
        if ((guide.getLocation() >= (argPoint.x - HIT_TOL)) && (guide.getLocation() <= (argPoint.x + HIT_TOL)) )
        {
          return guide;
        }
      }
    }
    
    return null;
  }

  /**************************************************************
   *
   * implement multi-cast mechanism for changer notifications
   *
   **************************************************************/
  public void addLayoutGridTarget(LayoutGridTarget target) 
  {
    // Null targets are ignored. A new target immediately receives the current snap state. Adding
    // the same target twice registers it twice.
    if (target != null)
    {
      fTargets.addElement(target);
      target.snapToGridChanged(fSnapToGrid);
    }
  }

  void removeLayoutGridTarget(LayoutGridTarget target) 
  {
    fTargets.removeElement(target);
  }

  /**
   * Only the snap-to-grid state is broadcast to targets.
   */
  void notifyTargets()
  {
    if (!fTargets.isEmpty())
    {
      Enumeration<LayoutGridTarget> targets = fTargets.elements();
      while (targets.hasMoreElements()) 
      {
        LayoutGridTarget target = targets.nextElement();
        target.snapToGridChanged(fSnapToGrid);
      }
    }
  }
}
