/*
 * Declares what a node in the DAStudio browser tree must report: flags for hierarchy, links, masks
 * and libraries, and whether child order matters. It also gives its children in plain and
 * hierarchical forms, its naming and display text, class and icon, preferred properties, a dialog
 * schema and a view action.
 */
package com.mathworks.toolbox.dastudio;

import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;

/**
 *
 *
 * DAOBJECT
 *
 *
 * Description:
 *     UDDObject interface for DAStudio abstraction layer 
 *	   browser
 */

public interface DAObject extends TreeObject
{

  public boolean isHierarchical();

  public boolean isLinked();

  public boolean isMasked();

  public boolean isLibrary();

  public boolean areChildrenOrdered();

  public UDDObject[] getChildren();

  public UDDObject[] getHierarchicalChildren();

  public String getFullName();

  public String getDisplayLabel();

  public String getDisplayClass();

  public String getDisplayIcon();

  public String[] getPreferredProperties();

  public MLArrayRef getDialogSchema();

  public void view();

}
