package com.mathworks.toolbox.matlab.guide.gridrulerguide;

/**
 * LayoutGrid calls this once when a target registers and again whenever snap-to-grid changes.
 */
public interface LayoutGridTarget 
{
  /**
   * This method is called when "SnapToGrid" state is changed.
   * <p>
   * @param argSnapToGrid the new snap to grid state
   */
  public void snapToGridChanged(boolean argSnapToGrid);

}
