/*
 * Immutable holder for one required product, created by AppMetadataImpl.getRequiredProducts from a
 * dependency map. Its getters return the constructor's values unchanged.
 */
package com.mathworks.appmanagement.model;

/**
 * Implementation of {@link ProductDependency}
 */
final class ProductDependencyImpl implements ProductDependency
{
    /**
     * Holds <MISSING> when the dependency map had no name, and likewise for the version.
     */
    private final String productName;
    private final String productVersion;
    /**
     * -1 when the dependency map had no id.
     */
    private final int productNumber;

    /**
     * Constructor
     * 
     * @param name
     * @param version
     * @param number
     */
    ProductDependencyImpl(final String name, final String version, final int number)
    {
        this.productName = name;
        this.productVersion = version;
        this.productNumber = number;
    }

    @Override
    public int getNumber()
    {
        return productNumber;
    }

    @Override
    public String getName()
    {
        return productName;
    }

    @Override
    public String getVersion()
    {
        return productVersion;
    }
}
