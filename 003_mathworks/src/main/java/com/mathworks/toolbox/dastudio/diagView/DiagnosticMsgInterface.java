/*
 * Declares get/set pairs for one diagnostic message: type, contents object, source full and short
 * names, component, associated object handles and names, source object, open function and
 * hyperRefDir. Handles are carried as double arrays.
 */
package com.mathworks.toolbox.dastudio.diagView;

import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.bean.UDDObject;

public abstract interface DiagnosticMsgInterface extends TreeObject
{
  public abstract String getType();

  public abstract void setType(String type);

  /**
   * Contents is typed as UDDObject rather than DiagnosticMsgContentsInterface, so a caller needs a
   * cast to reach the contents accessors.
   */
  public abstract UDDObject getContents();

  public abstract void setContents(UDDObject contents);

  public abstract String getSourceFullName();

  public abstract void setSourceFullName(String sourceFullName);

  public abstract String getSourceName();

  public abstract void setSourceName(String sourceName);

  public abstract String getComponent();

  public abstract void setComponent(String component);

  /**
   * Handles and names are separate arrays, and nothing in this interface requires their lengths to
   * match.
   */
  public abstract double[] getAssocObjectHandles();

  public abstract void setAssocObjectHandles(double[] assocObjectHandles);

  public abstract String[] getAssocObjectNames();

  public abstract void setAssocObjectNames(String[] assocObjectNames);

  public abstract double[] getSourceObject();

  public abstract void setSourceObject(double[] sourceObject);

  public abstract String getOpenFcn();

  public abstract void setOpenFcn(String openFcn);

  public abstract String getHyperRefDir();

  public abstract void setHyperRefDir(String hyperRefDir);
}
