package com.mathworks.search;

/**
 * Associates a "boost" weight factor with a field.
 *
 * This indicates a bias in a search criteria.  Words in a field with a higher
 * weighting factor will have higher priority.
 *
 * The Boolean operator associated with the weighted field has meaning
 * locally in the context of the search expression, and the global
 * weight of the search expression itself.  If the global weight
 * of a search expression is positive, and a field weight is
 * negated, then the term shouldn't be in the field for a match,
 * but it could match every other field that is positive.
 *
 *
 */
public class WeightedSearchField< T extends SearchField > implements SearchField< T >
{
    // The field involved
    private SearchField< T > fField;

    // The boost factor... Default is 1, for no bias
    private float fWeight;

    // The operator to know how the fields have to work together
    // Default is SHOULD_OCCUR meaning "or"
    private BooleanSearchOperator fOperator;

    /**
     * Create a new weighted search field, with default weight and boolean operator
     * of 1.0 and {@link BooleanSearchOperator#SHOULD_OCCUR}.
     *
     * @param aField - the field.
     */
    public WeightedSearchField ( final SearchField< T > aField )
    {
        // Weight 1.0 means no bias, and SHOULD_OCCUR means the field is one alternative among the
        // fields.
        this ( aField, 1.0f, BooleanSearchOperator.SHOULD_OCCUR );
    }

    /**
     * Create a new weighted search field with a specific weight, and default
     * boolean operator of {@link BooleanSearchOperator#SHOULD_OCCUR}.
     *
     * @param aField - the field.
     * @param aWeight - a positive non-zero weight.
     */
    public WeightedSearchField ( final SearchField< T > aField, final float aWeight )
    {
        // The weight is not checked here; keeping it positive and non-zero is up to callers.
        this ( aField, aWeight, BooleanSearchOperator.SHOULD_OCCUR );
    }

    /**
     * Creates a field with the default weight of 1.0 and with
     * the specified Boolean operator.
     *
     * @param aField - the field.
     * @param aOperator - the Boolean operator.
     */
    public WeightedSearchField ( final SearchField< T > aField, final BooleanSearchOperator aOperator )
    {
        this ( aField, 1.0f, aOperator );
    }

    /**
     * Create a new weighted search field with a specific weight and the
     * specified boolean operator.
     *
     * @param aField - the field.
     * @param aWeight - a positive, non-zero weight.
     * @param aOperator  - the Boolean operator.
     */
    public WeightedSearchField ( final SearchField< T > aField,
                                 final float aWeight,
                                 final BooleanSearchOperator aOperator )
    {
        // The field queries below all delegate to fField, so it must not be null.
        this.fField = aField;
        this.fWeight = aWeight;
        this.fOperator = aOperator;
    }

    /**
     * Returns the case-sensitive field name.
     *
     * @return the case-sensitive field name.
     */
    public String getFieldName()
    {
        // Weight and operator do not affect the name or the index flags; those come from the
        // wrapped field.
        return fField.getFieldName();
    }

    /**
     * Indicates whether the field should be used for searching.
     *
     * @return <code>true</code> if field is indexed, <code>false</code>
     * if no indexing should be done for field.
     */
    public boolean isIndexed()
    {
        return fField.isIndexed();
    }

    /**
     * Indicates whether the field is stored or not.
     *
     * @return <code>true</code> if field is stored, <code>false</code>
     * if the field doesn't need to be stored.
     */
    public boolean isStored()
    {
        return fField.isStored();
    }

    /**
     * Indicates whether the field is tokenized and indexed, or indexed as long
     * as the whole string matches.
     *
     * @return <code>true</code> if field should be tokenized and indexed,
     * <code>false</code> if indexed as long as the whole string is
     * matched.
     */
    public boolean isAnalyzed()
    {
        return fField.isAnalyzed();
    }

    /**
     * Gets the weight for the field.
     *
     * @return the weight for the field.
     */
    public float getWeight()
    {
        return fWeight;
    }

    /**
     *
     * @return The operator used to combine this field with the other fields in a search criteria
     *                or sub-criteria
     */
    public BooleanSearchOperator getBooleanOperator()
    {
        return fOperator;
    }

    /**
     *
     * @return the object representing of the field
     */
    public T getSearchField()
    {
        // Delegates instead of returning fField, so nested wrappers resolve to the innermost
        // field.
        return fField.getSearchField();
    }

    /**
     * Stringify the object, with a format of <code>OperatorField:Weight</code>.
     *
     * {@inheritDoc}
     */
    @Override
    public String  toString()
    {
        final StringBuilder sb = new StringBuilder();
        // A null fOperator makes the switch throw NullPointerException.
        switch ( fOperator )
        {
            case MUST_OCCUR:
                sb.append( "+(" );
                break;
            case MUST_NOT_OCCUR:
                sb.append( "-(" );
                break;
            case SHOULD_OCCUR:
                sb.append( "(" );
                break;
            default:
                break;
        }

        // For example, MUST_OCCUR with a field printed as "title" and weight 2 gives
        // "+(title:2.0)".
        sb.append( fField.toString() ).append( ':' ).append( fWeight ).append( ')' );

        return sb.toString();
    }
}
