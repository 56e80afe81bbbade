/*
 * Read-only description of a required product: its number, name and version.
 */
package com.mathworks.appmanagement;

public interface ProductDependency{

	public int getNumber();
	public String getName();
	public String getVersion();
	
}
