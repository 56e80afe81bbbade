package com.mathworks.search;

/**
 * Insulates the engine results from a specific search engine framework.
 *
 *
 */
public interface SearchResult
{
    /**
     * Returns the value of a stored field as it is stored in the index.
     *
     * @param aFieldName - the name of the field for which the value is needed.
     *
     * @return the value of a stored field, or <code>null</code> if no value exists.
     */
    public String getFieldValue ( final String aFieldName );

    /**
     * Returns the score.
     *
     * @return the score.
     */
    public float getScore ( );
}
