/*
 * A ruler along one edge of the layout area that also starts guide drags. Its major tick spacing
 * is the grid width, and its visibility is stored in a preference. A press on the ruler creates a
 * RulerGuideDrag, which receives the following drag and release events until the release clears
 * it.
 */
package com.mathworks.toolbox.matlab.guide.gridrulerguide;

import com.mathworks.services.Prefs;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.dragdrop.RulerGuideDrag;
import com.mathworks.toolbox.matlab.guide.scroll.ScrollRuler;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class LayoutRuler extends ScrollRuler implements MouseListener, MouseMotionListener 
{

  private LayoutArea fLayoutArea;
  private RulerGuideDrag fGuideTracker;

  // preference
  static final String SHOWRULERS = "LayoutShowRulers";

  public LayoutRuler(LayoutArea argLayoutArea, int argOrientation, int argLabelOffset)
  {
    super(argOrientation, 10, 50);
    setLabelStart(argLabelOffset);
    setVisible(Prefs.getBooleanPref(SHOWRULERS, false));

    fLayoutArea = argLayoutArea;
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * The label interval keeps a sign rule: a start of 0 gives a positive interval equal to the
   * major interval, and moving from 0 to a nonzero start makes it negative. For example, with a
   * major interval of 50, start 0 gives 50 and then start 20 gives -50. Moving between two nonzero
   * starts leaves the interval alone.
   */
  public void setLabelStart(int argLabelStart)
  {
    int currentLabelStart = getLabelStart();
    if (argLabelStart != currentLabelStart)
    {
      super.setLabelStart(argLabelStart);
      if (argLabelStart == 0)
      {
        setLabelInterval(getMajorInterval());
      }
      else
      {
        if (currentLabelStart == 0)
        {
          setLabelInterval(-getMajorInterval());
        }
      }
    }
  }

  public int getGridWidth()
  {
    return getMajorInterval();
  }

  /**
   * Follows the same sign rule: width 30 gives a label interval of 30 when the label start is 0
   * and -30 otherwise; the label unit becomes the width.
   */
  public void setGridWidth(int argGridWidth)
  {
    setMajorInterval(argGridWidth);
    if (getLabelStart() == 0)
    {
      setLabelInterval(argGridWidth);
    }
    else
    {
      setLabelInterval(-argGridWidth);
    }
    setLabelUnit(argGridWidth);
  }

  public boolean getRulerState()
  {
    return isVisible();
  }

  /**
   * Only a real change touches visibility and the preference; both rulers write the same key.
   */
  public synchronized void setRulerState(boolean argShow)
  {
    if (getRulerState() != argShow)
    {
      setVisible(argShow);
      Prefs.setBooleanPref(SHOWRULERS, argShow);
    }
  }

   
  public void mouseClicked(MouseEvent argEvent)
  {
    // stub to satisfy interface
  }

  public void mouseEntered(MouseEvent argEvent)
  {
    // stub to satisfy interface
  }

  public void mouseExited(MouseEvent argEvent)
  {
    // stub to satisfy interface
  }

  public void mousePressed(MouseEvent argEvent)  
  {
    // A new tracker is made on each press, carrying this ruler's orientation.
    fGuideTracker = new RulerGuideDrag(fLayoutArea, getOrientation());
    fGuideTracker.mousePressed(argEvent);
  }

  public synchronized void mouseReleased(MouseEvent argEvent)  
  {
    if (fGuideTracker != null)
    {
      fGuideTracker.mouseReleased(argEvent);
      // Clearing the tracker makes later drags without a new press be ignored.
      fGuideTracker = null;
    }
  }

  public void mouseDragged(MouseEvent argEvent)  
  {
    if (fGuideTracker != null)
    {
      fGuideTracker.mouseDragged(argEvent);
    }
  }

  public void mouseMoved(MouseEvent argEvent)  
  {
    // Orientation 1 shows the south-resize cursor and 0 the east-resize cursor; any other value
    // leaves the cursor as it is.
    if (getOrientation() == 1)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    }
    else
    if (getOrientation() == 0)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    }
  }
    
  public static Component buildMitre()
  {
    return new RulerMitre();
  }

  private static class RulerMitre extends Component
  {
     public void paint(Graphics g)
     {
         ScrollRuler.drawMitre(g, getSize());
     }
  }
}
