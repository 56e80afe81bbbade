/*
 * Checked exception whose message carries the guid that matched no app.
 */
package com.mathworks.appmanagement;

public final class MissingAppException extends Exception{

	MissingAppException(final String guid){
		super("There is no app with this guid (" + guid+")");
	}
	
}
