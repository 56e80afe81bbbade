package com.mathworks.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the search string and returns a query with automatic wildcard detection.
 *
 * This class is used to parse a search string of the form:
 * <pre>
 *      string ::= search_term
 *                 | search_term string
 * 
 *      search_term ::= word
 *                      | quoted_string
 *                      | grouped_string
 * 
 *      word ::= string_of_chars
 *               | string_of_chars '*'
 * 
 *      string_of_chars ::= string of non-white-space characters
 * 
 *      grouped_string ::= '(' whitespace_separated_words ')'
 * 
 *      whitespace_separated_words ::= string consisting of 'word' separated by
 *                                     one or more whitespace or full-width
 *                                     whitespace (Japanese) characters
 * 
 *      quoted_string ::= double_quote string_of_chars space string_of_chars double_quote
 *                        | double_quote string_of_chars sep_spaces string_of_chars double_quote
 * 
 *      double_quote ::= '"'
 * 
 *      sep_spaces ::= space_or_full_width_space
 *                     | space_or_full_width_space sep_spaces
 * </pre>
 * The following examples illustrate what is behavior is expected of this parser:
 * <dl>
 * <dt><b>Specified search string</b></dt>
 * <dt>Expected behavior</dt>
 * 
 * <dt>matlab</dt>
 * <dd>Parsed into a <code>SimpleSearchExpression</code>, to search for the word "matlab".</dd>
 * 
 * <dt>rec*</dt>
 * <dd>Parsed into a <code>PartialWordSearchExpression</code> query.</dd>
 * 
 * <dt>re*h*</dt>
 * <dd>Parsed into a <code>WildcardSearchExpression</code> query.</dd>
 * 
 * <dt>hospital OR patient</dt>
 * <dd>Parsed into a compound expression of the form <pre>or*("hospital","patient")</pre>.</dd>
 * </dl>
 *
 *
 */
public class SearchStringParser
{
    /**
     * The operators match only as whole tokens in upper case. "or" and "not" in lower case are
     * ordinary search words.
     */
    private static final String AND = "AND";
    private static final String OR  = "OR";
    private static final String NOT = "NOT";
    /**
     * U+3000 is turned into a plain space before tokenizing. Java's \S matches it by default, so
     * otherwise it would stay inside a token.
     */
    private static final char JAPANESE_FULL_WIDTH_CHAR = '\u3000';
    
    /**
     * The alternatives are tried in order: a parenthesized run without nested parentheses, a
     * double-quoted run, then any non-whitespace run. For example, (a b) "x y" z gives the three
     * tokens (a b), "x y" and z. An unclosed quote as in "x y gives "x and y.
     */
    private static final Pattern SEARCH_TERM_PATTERN =
        Pattern.compile ( "(" +
                                "\\([^\\(\\)]+\\)" + "|" +
                                "\"[^\"]+\"" + "|" +
                                "\\S+" +
                           ")" );
    /**
     * A run of anything except letters, digits, '*' and '_'. buildUnaryExpressions uses find to
     * detect any such character and matches to detect a word made only of them.
     */
    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile ( "[^\\p{L}\\p{N}\\*_]+" );
    private static final Set<String> sCommonWords;
    /**
     * Compared after lower-casing with Locale.ENGLISH, so "The" and "THE" are also dropped.
     */
    private static final String[] COMMON_WORDS = new String[] { "a", "an", "of", "the" };

    static
    {
        sCommonWords = new HashSet<String>();
        Collections.addAll ( sCommonWords, COMMON_WORDS );
    }

    /**
     * Static utility; all parsing state lives in SearchExpressionBuilder.
     */
    private SearchStringParser ( )
    {
        // No Constructor
    }

    /**
     * Builds search criteria for the specified search string.  Search fields in the search criteria are unspecified.
     *
     * @param aSearchString - the search string used to build the criteria.
     *
     * @return the search criteria.
     *
     * @throws SearchStringParseException if there is an error.
     */
    public static SearchCriteria buildSearchCriteria ( final String aSearchString )
        throws SearchStringParseException
    {
        return new SearchCriteria ( SearchStringParser.buildExpression ( aSearchString ) );
    }

    /**
     * Builds an expression given a search string and a few attributes.
     *
     * Bear in mind that not all parts of a search string may be used to create the search
     * expression, as some parts of the search string are considered to be a search operator.
     *
     * @param aSearchString the search string.
     * @param aBooleanOperator the Boolean operator for the search.
     * @param aFields the search fields to where the term must occur (if none specified then anywhere).
     *
     * @return the search expression.
     *
     * @throws SearchStringParseException if unable to parse the search string.
     */
    @SuppressWarnings ( "unchecked" )
    public static SearchExpression buildExpression (
        final String aSearchString,
        final BooleanSearchOperator aBooleanOperator,
        final SearchField... aFields )
        throws SearchStringParseException
    {
        // The operator and fields go on the returned expression, which is a
        // CompoundSearchExpression when the string holds more than one searchable term.
        final SearchExpression expr = SearchStringParser.buildExpression( aSearchString );
        expr.setBooleanOperator ( aBooleanOperator );
        // A null varargs array is accepted and adds no fields.
        if ( aFields != null ) {
            for ( final SearchField field : aFields ) {
                expr.addSearchField( field );
            }
        }
        return expr;
    }

    /**
     * Builds a search expression given a search string.
     *
     * @param aSearchString - the search string.
     *
     * @return the search expression.
     *
     * @throws SearchStringParseException if unable to parse the search string.
     */
    public static SearchExpression buildExpression( final String aSearchString )
        throws SearchStringParseException
    {
        // A new builder per call, because the builder keeps mutable parse state.
        return new SearchExpressionBuilder ( aSearchString ).buildExpression ( );
    }

    /**
     * Walks the tokens once. iPendingExprs holds the last plain term until it is known whether OR
     * follows. iOrExpr collects OR alternatives. iNegated applies to the next searchable word, and
     * iAfterOr routes that word into the OR group. Example: "x OR y z" gives a compound of the
     * required group (x, y) followed by z.
     */
    private static class SearchExpressionBuilder
    {
        private final Matcher fWordMatcher;
        private final List< SearchExpression > iSearchExprs = new ArrayList< SearchExpression >();
        private UnarySearchExpression[] iPendingExprs = null;
        private CompoundSearchExpression iOrExpr = null;
        private boolean iNegated = false;
        private boolean iPendingNegated = false;
        private boolean iAfterOr = false;
        private boolean iFoundNonsearchableWord = false;

        private SearchExpressionBuilder ( final String aSearchString ) throws
        	SearchStringParseException
        {
            // String.trim removes only chars up to U+0020, so a string of only U+3000 passes here.
            // It then yields no tokens and fails below with TOO_FEW_CHARS.
            if ( aSearchString == null || aSearchString.trim().length() == 0 )
            {
                throw new SearchStringParseException ( SearchStringParseException.Type.EMPTY_SEARCH_STRING );
            }

            final String adjustedSearchString = adjustSearchString ( aSearchString );
            fWordMatcher = SEARCH_TERM_PATTERN.matcher( adjustedSearchString );
        }

        private static String adjustSearchString ( final String aSearchString )
        {
            String adjustedString = aSearchString;
            // Check for "Ideographic Spaces" (U+3000) and convert to regular spaces
            if ( aSearchString.indexOf( JAPANESE_FULL_WIDTH_CHAR ) > -1 )
            {
                adjustedString = adjustedString.replace( JAPANESE_FULL_WIDTH_CHAR, ' ' );
            }
            return adjustedString;
        }

        private SearchExpression buildExpression ( ) throws SearchStringParseException
        {
            while ( fWordMatcher.find ( ) )
            {
                final String word = fWordMatcher.group();
                // NOT stays in effect across skipped words such as "the" or AND, because the flags
                // reset only once a word yields expressions. So "NOT the foo" negates foo.
                if (word.equals( NOT ) )
                {
                    iFoundNonsearchableWord = true;
                    iNegated = true;
                    continue;
                }
                if ( word.equals( OR ) )
                {
                    // Must run before iAfterOr is set: the term before OR is moved out of
                    // iPendingExprs into the group.
                    handleOrKeyword( );
                    iFoundNonsearchableWord = true;
                    iAfterOr = true;
                    continue;
                }
                final boolean foundWord = handleSearchWord ( word );
                // A word that was skipped, such as one made only of special characters, leaves NOT
                // and OR waiting for the next word.
                if ( foundWord )
                {
                    iNegated = false;
                    iAfterOr = false;
                }
            }

            // Flushes the final OR group and the last pending term.
            addPendingExpressions();

            if ( iSearchExprs.isEmpty() )
            {
                // If NOT, OR, AND or a common word was seen, the string had words but none
                // searchable. Otherwise, for example with "!!!", the reason is TOO_FEW_CHARS.
                final SearchStringParseException.Type reason = iFoundNonsearchableWord
                        ? SearchStringParseException.Type.NO_SEARCHABLE_WORDS
                        : SearchStringParseException.Type.TOO_FEW_CHARS;
                throw new SearchStringParseException ( reason );
            }
            else if ( iSearchExprs.size() == 1 )
            {
                // A single term is returned unwrapped and keeps the operator chosen while parsing.
                return iSearchExprs.get ( 0 );
            }
            else
            {
                return new CompoundSearchExpression ( iSearchExprs );
            }
        }

        private void handleOrKeyword ( )
        {
            // An existing group is reused, so "x OR y OR z" gives one group of three alternatives.
            if ( iOrExpr == null )
            {
                iOrExpr = new CompoundSearchExpression ( );
            }

            if ( iPendingExprs != null )
            {
                // With a leading OR there is nothing pending, and the group starts empty.
                for ( final UnarySearchExpression pendingExpr : iPendingExprs )
                {
                    // Replaces the MUST_OCCUR set by buildUnaryExpressions, so the term becomes
                    // one alternative of the group. A negated term keeps MUST_NOT_OCCUR.
                    pendingExpr.setBooleanOperator( iPendingNegated
                        ? BooleanSearchOperator.MUST_NOT_OCCUR
                        : BooleanSearchOperator.SHOULD_OCCUR );
                    iOrExpr.addExpression(pendingExpr);
                }
                // Cleared so the flush does not add the same term again outside the group.
                iPendingExprs = null;
            }
        }

        private boolean handleSearchWord ( final String aWord ) throws SearchStringParseException
        {
            // AND is dropped because terms already default to MUST_OCCUR. AND is matched
            // case-sensitively; common words are matched without regard to case.
            if ( aWord.equals( AND ) || sCommonWords.contains ( aWord.toLowerCase ( Locale.ENGLISH ) ) )
            {
                // Ignore AND and common words
                iFoundNonsearchableWord = true;
                return false;
            }

            if ( !iAfterOr )
            {
                // Flushes the previous term, and any finished OR group, before iPendingExprs is
                // replaced.
                addPendingExpressions();
                iPendingNegated = iNegated;
                iPendingExprs = buildUnaryExpressions( aWord );
                // false when the word held only special characters, which leaves the NOT and OR
                // flags in place.
                return iPendingExprs != null;
            }
            else
            {
                return handleSearchWordAfterOr( aWord );
            }
        }

        private boolean handleSearchWordAfterOr ( final String aWord )
            throws SearchStringParseException
        {
            if ( iOrExpr != null )
            {
                final UnarySearchExpression[] exprs = buildUnaryExpressions( aWord );
                if ( exprs == null )
                {
                    // ignore this search word
                    return false;
                }
                for ( final UnarySearchExpression expr : exprs )
                {
                    // Negation survives inside an OR group as MUST_NOT_OCCUR.
                    final BooleanSearchOperator operator = iNegated
                        ? BooleanSearchOperator.MUST_NOT_OCCUR
                        : BooleanSearchOperator.SHOULD_OCCUR;
                    expr.setBooleanOperator( operator );
                    iOrExpr.addExpression( expr );
                }
                iPendingExprs = null;
                return true;
            }
            else
            {
                return false;
            }
        }

        private void addPendingExpressions ( )
        {
            // An empty group, for example from "OR the", is dropped, so it can never be the only
            // expression.
            if ( iOrExpr != null && !iOrExpr.getExpressions().isEmpty() )
            {
                // The group as a whole is required, while its members stay SHOULD_OCCUR.
                iOrExpr.setBooleanOperator( BooleanSearchOperator.MUST_OCCUR );
                iSearchExprs.add( iOrExpr );
                // Reset so a later OR starts a new group.
                iOrExpr = null;
            }

            if ( iPendingExprs != null )
            {
                // iPendingExprs is not cleared here. Callers either replace it right after or have
                // finished parsing.
                iSearchExprs.addAll( Arrays.asList ( iPendingExprs ) );
            }
        }

        private UnarySearchExpression[] buildUnaryExpressions ( final String aExpr )
            throws SearchStringParseException
        {
            // Fixed before the quotes are stripped, so NOT applies to a whole quoted phrase.
            final BooleanSearchOperator operator = iNegated
                ? BooleanSearchOperator.MUST_NOT_OCCUR
                : BooleanSearchOperator.MUST_OCCUR;

            String correctedExpr =  aExpr;
            // A single " character is not stripped; it is reported as mismatched quotes below
            if ( correctedExpr.length() > 1 )
            {
                // For example, "big data" with its quotes becomes big data. A '*' inside quotes is
                // rejected rather than read as a wildcard.
                if ( correctedExpr.startsWith ( "\"" ) && correctedExpr.endsWith ( "\"") )
                {
                    if ( correctedExpr.indexOf ( '*' ) > -1 )
                    {
                        throw new SearchStringParseException ( SearchStringParseException.Type.WILDCARD_IN_EXACT_PHRASE );
                    }
                    // The stripped text goes through the checks below. A phrase with a space
                    // becomes an ExactPhraseSearchExpression, while a quoted single word such as
                    // "matlab" becomes a SimpleSearchExpression.
                    correctedExpr = correctedExpr.substring ( 1, correctedExpr.length() - 1 );
                }
            }

            // Any quote still left is unbalanced or embedded, as in ab"c or "abc.
            if ( correctedExpr.indexOf ( '"' ) > -1)
            {
                throw new SearchStringParseException ( SearchStringParseException.Type.MISMATCHED_QUOTES );
            }
            else
            {
                final Matcher specialCharMatcher = SPECIAL_CHARS_PATTERN.matcher ( correctedExpr );
                if ( specialCharMatcher.find ( ) )
                {
                    // find has seen at least one special character; matches then asks whether the
                    // word is nothing else.
                    if ( specialCharMatcher.matches ( ) )
                    {
                        // String consisting of only special characters... Skip.
                        return null;
                    }
                    else
                    {
                        // String has other characters other than special ones
                        return toExprArray ( new ExactPhraseSearchExpression ( correctedExpr, operator ) );
                    }
                }
                else if ( correctedExpr.indexOf ( '*' ) > -1 )
                {
                    // Only letters, digits, '_' and '*' can reach this point.
                    return toExprArray ( handleWildcardExpression ( correctedExpr, operator ) );
                }
                else
                {
                    return toExprArray ( new SimpleSearchExpression ( correctedExpr, operator ) );
                }
            }
        }

        /**
         * Wraps the single expression in the array the callers expect.
         */
        private static UnarySearchExpression[] toExprArray ( final UnarySearchExpression... aExprs )
        {
            return aExprs;
        }

        private static UnarySearchExpression handleWildcardExpression (
            final String aExpr, final BooleanSearchOperator aOperator )
            throws SearchStringParseException
        {
            // Checked before the count check, so "*" alone reports STARTS_WITH_WILDCARD.
            if ( aExpr.charAt ( 0 ) == '*' )
            {
                throw new SearchStringParseException ( SearchStringParseException.Type.STARTS_WITH_WILDCARD );
            }

            // Check for at least two non-wildcard characters
            if ( !aExpr.matches( "([^*]\\*" + '*' + ")" + "{2,}" ) )
            {
                // The pattern needs at least two non-'*' characters, each optionally followed by
                // '*'s. "re*" and "r**e" pass; "r*" and "r***" fail.
                throw new SearchStringParseException ( SearchStringParseException.Type.TOO_FEW_NONWILDCARD_CHARS );
            }

            // Only a single '*' at the very end qualifies. "rec*" gives a partial word "rec";
            // "re*h*" has its first '*' at index 2, so it stays a wildcard.
            if ( aExpr.indexOf( '*' ) == aExpr.length() - 1 )
            {
                // Only trailing wildcard
                final String partialWord = aExpr.substring( 0, aExpr.length() - 1 );
                return new PartialWordSearchExpression( partialWord, aOperator );
            }
            else
            {
                return new WildcardSearchExpression( aExpr, aOperator );
            }
        }
    }
}
