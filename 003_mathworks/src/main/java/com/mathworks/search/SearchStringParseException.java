package com.mathworks.search;

/**
 * Inidicates an error occured while parsing the search string.
 *
 *
 */
public class SearchStringParseException extends SearchException
{
    /**
     * The possible types for the exception.
     */
    public enum Type
    {
        /** Mismatched quotes in search string. */
        MISMATCHED_QUOTES,

        /** Too few characters in search string. */
        TOO_FEW_CHARS,

        /** Too few nonwildcard characters in search string. */
        TOO_FEW_NONWILDCARD_CHARS,

        /** An unknown error other than those listed here. */
        UNKNOWN_ERROR,

        /** An exact phrase search (surrounded by quotes) contains a wildcard */
        WILDCARD_IN_EXACT_PHRASE,

        /** A wildcard character at the beginning of a search term */
        STARTS_WITH_WILDCARD,

        /** A weight factor that is either 0 or a negative number */
        ILLEGAL_FIELD_WEIGHT,

        /** A search term does not belong to any search field. */
        UNKNOWN_SEARCH_FIELD,

        /** Search string is either null or zero-length. */
        EMPTY_SEARCH_STRING,

        /** Search string had no searchable words. */
        NO_SEARCHABLE_WORDS
    };

    /** The type of the exception. */
    private final Type fType;

    /**
     * Creates a new <code>SearchStringParseException</code>
     * with no underlying cause.
     *
     * @param aType - the type of the exception, not <code>null</code>.
     */
    public SearchStringParseException ( final Type aType )
    {
        // A null cause, so getCause returns null for this exception.
        this ( aType, null );
    }

    /**
     * Creates a new <code>SearchStringParseException</code>
     * with an underlying cause.
     *
     * @param aType - the type of the exception, not <code>null</code>.
     * @param aCause - the cause of the exception.
     */
    public SearchStringParseException ( final Type aType, final Throwable aCause )
    {
        super ( aCause );
        // The type is stored as given; the documented non-null rule is not checked here.
        fType = aType;
    }

    /**
     * Returns the type of parsing exception.
     *
     * @return the type of parsing exception.
     */
    public Type getType ( )
    {
        // Lets callers tell parse failures apart, such as EMPTY_SEARCH_STRING versus
        // NO_SEARCHABLE_WORDS.
        return fType;
    }
}
