package com.mathworks.toolbox.matlab.guide.layouttool;

import javax.swing.Icon;

/**
 * An interface for the tool extended into GUIDE.
 */
public interface LayoutToolInfo {

   /**
    * @return the name of the tool, displayed in a menu or button
    */
   public String getName();

   /**
    * @return an Icon displayed on a button
    */
   public Icon getIcon();

   /**
    * @return true if the tool should have a button on the toolbar
    */
   public boolean isToolbarEntry();

   /**
    * @return true if the tool should have its own window
    */
   public boolean isSingleton();

   /**
    * Name of Tool constructor:
    */
   public String getCommand();

   /**
    * Path to Tool folder:
    */
   public String getPath();

   /**
    * @return true if the tool is running
    *         false if the tool is stopped
    */
   public boolean isRunning();

   /**
    * set the running status of the tool
    */
   public void setRunning(boolean running);
}
