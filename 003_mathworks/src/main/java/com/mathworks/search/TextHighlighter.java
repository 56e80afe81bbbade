package com.mathworks.search;

import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Performs text highlighting on full text.
 *
 *
 */
public class TextHighlighter
{
    /**
     * Enumeration for various types of rules for highlighting.
     *
     */
    public enum HighlightRule
    {
        /**
         * Highlighted text will only includes exact words matches,
         * with no prefixes on the word.
         */
        FULL_WORD,

        /**
         * Highlighed text needs only the prefix of the word that matches,
         * and will not necessarily encompass the entire word.
         */
        PREFIX,

        /**
         * Highlighted text requires only that any part of the word match,
         * and encompasses only the matched part.
         */
        ANY_MATCH
    }
    
    /**
     * Compiled once per instance. A compiled Pattern is immutable and can be shared across
     * threads; each call makes its own Matcher.
     */
    private final Pattern fKeywordsPattern;

    /**
     * Allows the ability to pass in the keywords.  Reusing one instance
     * is more efficient, as the keywords pattern is compiled once and used
     * for highlighting against different full texts.
     *
     * @param aKeywords - the keywords to use for highlighting.
     */
    public TextHighlighter ( final String... aKeywords )
    {
        this ( Arrays.asList ( aKeywords ) );
    }

    /**
     * Allows the ability to pass in the keywords.  Reusing one instance
     * is more efficient, as the keywords pattern is compiled once and used
     * for highlighting against different full texts.
     *
     * @param aKeywords - the keywords to use for highlighting.
     */
    public TextHighlighter ( final Collection< String > aKeywords )
    {
        // FULL_WORD is the default rule.
        this ( HighlightRule.FULL_WORD, aKeywords );
    }

    /**
     * Allows the ability to pass in the keywords and the rule for highlighting.
     * Reusing one instance is more efficient, as the keywords pattern is
     * compiled once and used for highlighting against different full texts.
     *
     * @param aRule - the type of rule to use for keywords.
     * @param aKeywords - the keywords to use for highlighting.
     */
    public TextHighlighter ( final HighlightRule aRule, final String... aKeywords )
    {
        this ( aRule, Arrays.asList ( aKeywords ) );
    }

    /**
     * Allows the ability to pass in the keywords and the rule for highlighting.
     * Reusing one instance is more efficient, as the keywords pattern is
     * compiled once and used for highlighting against different full texts.
     *
     * @param aRule - the type of rule to use for keywords.
     * @param aKeywords - the keywords to use for highlighting.
     */
    public TextHighlighter ( final HighlightRule aRule,
                             final Collection< String > aKeywords )
    {
        fKeywordsPattern = createPatternForKeywords ( aRule, aKeywords );
    }
    
    /**
     * addHighlightsToString reads capturing group 1, so every regex built here must put the
     * keyword match in its first group. A null aRule makes the switch throw NullPointerException.
     */
    private static Pattern createPatternForKeywords ( final HighlightRule aRule,
                                                      final Collection< String > aKeywords )
    {
        // CHECKSTYLE:OFF
        switch ( aRule )
        {
        // CHECKSTYLE:ON
            case FULL_WORD:
                return Pattern.compile( HighlightProvider.createKeywordsRegexp( aKeywords, true ),
                                        Pattern.CASE_INSENSITIVE );
                
            case PREFIX:
                // \b anchors only the start of a match. "data" highlights the start of "database"
                // but nothing in "metadata".
                return Pattern.compile( "\\b" + buildOrPattern ( aKeywords ), Pattern.CASE_INSENSITIVE );
                
            case ANY_MATCH:
                // No boundary at all, so "data" also highlights its part of "metadata".
                return Pattern.compile( buildOrPattern ( aKeywords ), Pattern.CASE_INSENSITIVE );
                
            default:
                // Builds the same regex as FULL_WORD.
                return Pattern.compile( HighlightProvider.createKeywordsRegexp ( aKeywords, true ), Pattern.CASE_INSENSITIVE );
        }
    }

    private static String buildOrPattern ( final Collection< String > aKeywords )
    {
        final StringBuilder words = new StringBuilder ( "(" );
        for ( final String keyword : aKeywords )
        {
            // Quoted, so characters such as '.', '*' or '(' in a keyword match literally.
            words.append ( Pattern.quote ( keyword ) );
            words.append ( "|" );
        }
        // Removes the last '|'. With no keywords this removes the "(" instead, leaving ")", and
        // Pattern.compile throws PatternSyntaxException.
        words.deleteCharAt ( words.length ( ) - 1 );
        words.append ( ")" );
        return words.toString ( );
    }

    /**
     * Adds highlight information into a {@link SearchHighlight} based on the result text being provided,
     * and the keywords with which the object was created.
     *
     * @param aText - the text being highlighted.
     * @return - a search highlight object with the automatically extracted highlight information.  
     */
    public SearchHighlight addHighlightsToString ( final String aText )
    {
        final SearchHighlight highlight = new SearchHighlight ( aText );

        final Matcher keywordsMatcher = fKeywordsPattern.matcher ( aText );
        
        while ( keywordsMatcher.find ( ) )
        {
            // groupCount describes the pattern, not this match; a pattern without groups adds no
            // extents.
            if ( keywordsMatcher.groupCount ( ) > 0 )
            {
                // Offsets are char indices into aText; the end offset is exclusive.
                highlight.addExtent ( keywordsMatcher.start ( 1 ), keywordsMatcher.end ( 1 ) );
            }
        }

        return highlight;
    }

    /**
     * Highlights the keywords in a single string.
     *
     * <b>The constructor, however, should be used for performance reasons if using the same keywords
     * for multiple strings.</b>.
     *
     * This method is useful for one-time highlighting of the string.
     *
     * @param aText - the full text to highlight.  Must not be <code>null</code>.
     * @param aKeywords - the keywords to highlight.  Must not be <code>null</code>, or empty, or trimmed
     * to where any are empty (nor equal to null).
     *
     * @return a highlight object encapsulating the automatically determined highlight information.
     */
    public static SearchHighlight addHighlightsToString ( final String aText,
                                                          final String... aKeywords )
    {
        // Compiles a new pattern on every call.
        return new TextHighlighter( aKeywords ).addHighlightsToString ( aText );
    }
}
