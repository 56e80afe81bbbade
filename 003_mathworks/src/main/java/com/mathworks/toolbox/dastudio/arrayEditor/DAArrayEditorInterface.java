/*
 * Declares the properties an array-editor object exposes through getter and setter pairs: title,
 * name, a double array under modelH, messages, the editor window object, the edited value as an
 * MLArrayRef, visibility and two flags for the Java side.
 */
package com.mathworks.toolbox.dastudio.arrayEditor;

import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;

/**
 * 
 * 
 * DAArrayEditorInterface
 * 
 * 
 * Description: UDDObject interface for DAStudio abstraction layer browser
 */
public interface DAArrayEditorInterface extends TreeObject {

	abstract public String getTitle();

	abstract public void setTitle(String argValue);

	abstract public String getName();

	abstract public void setName(String argValue);

	abstract public double[] getmodelH();

	abstract public void setmodelH(double[] argValue);

	abstract public UDDObject[] getMessages();

	abstract public void setMessages(UDDObject[] argValue);

	abstract public UDDObject getjArrayEditorWindow();

	abstract public void setjArrayEditorWindow(UDDObject argValue);

	abstract public MLArrayRef getvalue();

	abstract public void setvalue(MLArrayRef argValue);

	/**
	 * Only a getter is declared, so hVisListener is read-only through this interface.
	 */
	abstract public UDDObject gethVisListener();

	abstract public boolean getVisible();

	abstract public void setVisible(boolean argValue);

	abstract public boolean getjavaAllocated();

	abstract public void setjavaAllocated(boolean argValue);

	abstract public boolean getjavaEngaged();

	abstract public void setjavaEngaged(boolean argValue);

	/**
	 * DAArrayEditor's OK button first ends any open cell edit, then calls this with a String[][]
	 * of every cell, with empty strings in place of nulls.
	 */
	abstract public void saveTableValues(Object argValue);


}
