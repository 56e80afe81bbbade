/*
 * Declares bean-style get/set pairs for a diagnostic message's type, details, summary and
 * hyperSearched flag on top of TreeObject. Implementations hold all the state.
 */
package com.mathworks.toolbox.dastudio.diagView;

import com.mathworks.jmi.bean.TreeObject;

public abstract interface DiagnosticMsgContentsInterface extends TreeObject
{
  public abstract String getType();

  public abstract void setType(String type);

  public abstract String getDetails();

  public abstract void setDetails(String details);

  public abstract String getSummary();

  public abstract void setSummary(String summary);

  public abstract boolean getHyperSearched();

  public abstract void setHyperSearched(boolean hyperSearched);
}
