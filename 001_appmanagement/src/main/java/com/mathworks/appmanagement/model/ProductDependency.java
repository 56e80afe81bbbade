package com.mathworks.appmanagement.model;

/**
 * 
 * Representation of a product which dependency information for a {@link AppMetadata}
 */
public interface ProductDependency
{
    /**
     * Return the product number
     * @return product code
     */
    public int getNumber();
    
    /**
     * Returns the product name.  For an example MATLAB, Polyspace, etc
     * @return product name
     */
    public String getName();
    
    /**
     * Returns the product version
     * @return product version
     */
    public String getVersion();
}
