/*
 * Declares the properties and actions of a diagnostic viewer. The properties cover title, name,
 * model handles, the message list, a window object, listener objects, previous highlight state,
 * column visibility flags, font size, java allocation flags and selected and open rows. The
 * actions are dehighlighting, help, hypergate and column sorting. The listener properties have
 * getters only, so they are read-only through this interface. DiagnosticViewerTableModel reaches
 * sortColumn through a DiagnosticViewerSetRunnable queued with Matlab.whenMatlabReady.
 */
package com.mathworks.toolbox.dastudio.diagView;

import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.bean.UDDObject;

public abstract interface DiagnosticViewerInterface extends TreeObject
{
  public abstract String getTitle();

  public abstract void setTitle(String title);

  public abstract String getName();

  public abstract void setName(String name);

  public abstract double[] getmodelH();

  public abstract void setmodelH(double[] modelH);

  public abstract UDDObject[] getMessages();

  public abstract void setMessages(UDDObject[] messages);

  public abstract UDDObject getjDiagnosticViewerWindow();

  public abstract void setjDiagnosticViewerWindow(UDDObject window);

  public abstract UDDObject gethVisListener();

  public abstract UDDObject gethSingleClickListener();

  public abstract UDDObject gethDoubleClickListener();

  /**
   * Highlighted objects and their colour strings sit in two parallel arrays, and their lengths are
   * not tied together here.
   */
  public abstract double[] getprevHilitObjs();

  public abstract void setprevHilitObjs(double[] prevHilitObjs);

  public abstract String[] getprevHilitClrs();

  public abstract void setprevHilitClrs(String[] prevHilitClrs);

  public abstract boolean getVisible();

  public abstract void setVisible(boolean visible);

  public abstract double[] getReverseSort();

  public abstract void setReverseSort(double[] reverseSort);

  public abstract boolean getmessageVisible();

  public abstract void setmessageVisible(boolean messageVisible);

  public abstract boolean getsourceVisible();

  public abstract void setsourceVisible(boolean sourceVisible);

  public abstract boolean getreportVisible();

  public abstract void setreportVisible(boolean reportVisible);

  public abstract boolean getsummaryVisible();

  public abstract void setsummaryVisible(boolean summaryVisible);

  public abstract UDDObject gethMessageVisListener();

  public abstract UDDObject gethSourceVisListener();

  public abstract UDDObject gethReportedVisListener();

  public abstract UDDObject gethSummaryVisListener();

  public abstract int getdefaultFontSize();

  public abstract void setdefaultFontSize(int defaultFontSize);

  public abstract boolean getjavaAllocated();

  public abstract void setjavaAllocated(boolean javaAllocated);

  public abstract boolean getjavaEngaged();

  public abstract void setjavaEngaged(boolean javaEngaged);

  public abstract int getrowSelected();

  public abstract void setrowSelected(int rowSelected);

  public abstract int getrowOpen();

  public abstract void setrowOpen(int rowOpen);

  public abstract void dehilitBlocks();

  public abstract void dehilitModelAncestors();

  public abstract void helpButton();

  public abstract void hypergate();

  /**
   * Takes a 1-based model column index. The header click handler passes modelColumn + 1, so a
   * click on model column 2 arrives here as 3.
   */
  public abstract void sortColumn(int column);
}
