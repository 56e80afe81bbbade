package com.mathworks.search;

/**
 * A SearchField represents metadata about a field in the index that users want to search (store as
 * well).  This metadata includes the name of the field, whether it is to be indexed as part of the
 * full text search, or stored as part of the document but value searchable.
 * 
 * <p>Instances of this class should be created and preloaded with all of the fields of interest,
 * and passed down to sub-classes of {@link SearchEngine}.  It is up to the search engine
 * implementation whether it honors an explicit request against a {@link SearchField} or not.
 * 
 *
 */
public interface SearchField<T extends SearchField> {
    /**
     * CachingResultAdapter stores values under this name, and SearchExpression writes it into its
     * field prefix.
     */
    public String getFieldName();

    public boolean isIndexed();

    public boolean isStored();

    public boolean isAnalyzed();

    public float getWeight();

    public BooleanSearchOperator getBooleanOperator();

    public T getSearchField();
}
