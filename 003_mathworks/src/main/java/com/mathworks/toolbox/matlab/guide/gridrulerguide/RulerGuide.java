/*
 * A guide line held as a position and an orientation; the location can change, while the
 * orientation is fixed at construction.
 */
package com.mathworks.toolbox.matlab.guide.gridrulerguide;

public final class RulerGuide 
{
  private int        fLocation;
  private int        fOrientation;

  // orientation is horizontal or vertical
  public RulerGuide(int argLocation, int argOrientation)
  {
    fLocation = argLocation;
    fOrientation = argOrientation;
  }

  public int getLocation()
  {
    return fLocation;
  }

 
  public void setLocation(int argLocation)
  {
    fLocation = argLocation;
  }

 
  public int getOrientation()
  {
    return fOrientation;
  }
}
