package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A generator for search highlights.  This class takes the user's search query and uses that to
 * decide what text in some other string should be highlighted.  It can get a list of highlights
 * for a document, controlling the total maximum number of characters in those highlights.
 * 
 * <p>Highlight finding is done in three passes: <ol>
 * <li>First, try to find one or more sentences that end in a period (.) that contain one or more
 * keywords from the user's search query.  Highlighted matches
 * in a sentence may be separated by other arbitrary characters.  Partial words may be matched by
 * search keywords ending with an asterisk, such as "foo*".</li>
 * <li>Second, find any sentences matching the query that don't end in a period.</li>
 * <li>Finally, if the user's query is of type {@link ExactPhraseSearchExpression}, find any
 * occurrences of the entire query string.</li></ol>
 * 
 * The total number of characters in the highlights can be controlled by providing a maximum value
 * in the constructor.  If the maximum is exceeded, the method returns a list of the found
 * highlights up to that point, possibly truncating a highlight that matches the search query.
 * 
 *
 */
public class HighlightProvider {
    private final int fMaxChars;

    /**
     * The lookarounds require a non-letter, non-digit character or a text boundary on each side,
     * so keywords match whole words only. They are left out when any keyword has a non-ASCII
     * character.
     */
    private static final String BEFORE_MATCH = "(?<=[^\\p{L}\\d]|^)";
    private static final String AFTER_MATCH = "(?=[^\\p{L}\\d]|$)";

    private final Pattern fFullSentencePattern;
    private final Pattern fSingleLinePattern;
    private final Pattern fMultiLinePattern;
    private final TextHighlighter fHighlighter;

    /**
     * Creates a HighlightProvider that searches for keywords from the given {@link SearchExpression}
     * and may return up to the given number of maximum characters.
     * 
     * @param expr The query the user provided.
     * @param maxChars The total number of characters the highlights may contain (not including tags
     * for the highlights added into the text).
     */
    public HighlightProvider(SearchExpression expr, int maxChars) {
        fMaxChars = maxChars;
        Collection<String> keywords = SearchKeywordsVisitor.getSearchKeywords(expr);
        String looseRegexp = createKeywordsRegexp(keywords, true);
        String strictRegexp = createKeywordsRegexp(keywords, false);
        fFullSentencePattern = createFullSentencePattern(strictRegexp);
        fSingleLinePattern = createPartialSentenceHighlightPattern(strictRegexp);
        // The third pass, which can span newlines, exists only for exact-phrase queries; otherwise
        // the pattern is null and the pass is skipped.
        fMultiLinePattern = (expr instanceof ExactPhraseSearchExpression) ? createLooseHighlightPattern(looseRegexp) : null;
        fHighlighter = new TextHighlighter(keywords);
    }

    /**
     * Returns a list of highlights for the document given.
     * 
     * @param textToHighlight The string from which to extract highlighted strings.
     * @return A list of highlighted strings.
     */
    public List<SearchHighlight> getHighlights(String textToHighlight) {
        HighlightCollector collector = new HighlightCollector(textToHighlight);
        return collector.findHighlights();
    }

    private class HighlightCollector {
        private final String fTextToHighlight;
        private final List<SearchHighlight> iHighlights = new ArrayList<SearchHighlight>();
        /**
         * One character budget is shared by all three passes; each accepted highlight subtracts
         * the length of its cleaned-up text.
         */
        private int iRemainingChars = fMaxChars;

        private HighlightCollector(String textToHighlight) {
            fTextToHighlight = textToHighlight;
        }

        private List<SearchHighlight> findHighlights() {
            // The passes run in a fixed order, period-ended lines first, and each pass stops once
            // the budget reaches zero.
            findHighlightsForPattern(fFullSentencePattern, null);
            if (iRemainingChars > 0) {
                findHighlightsForPattern(fSingleLinePattern, null);
            }
            if (iRemainingChars > 0 && fMultiLinePattern != null) {
                findHighlightsForPattern(fMultiLinePattern, new MultiLinkHighlightFilter());
            }
            return iHighlights;
        }

        private void findHighlightsForPattern(Pattern pattern, HighlightFilter filter) {
            Matcher matcher = pattern.matcher(fTextToHighlight);
            while (iRemainingChars > 0 && matcher.find()) {
                String highlightText = matcher.group();
                // The first highlight is kept whole even if it exceeds the budget; later ones are
                // trimmed or dropped.
                if (!iHighlights.isEmpty()) {
                    highlightText = trimHighlightText(matcher.group());
                    if (highlightText == null) {
                        continue;
                    }
                }
                SearchHighlight highlight = fHighlighter.addHighlightsToString(highlightText);
                // The filter runs after highlighting, so a rejected match uses no budget.
                if (filter != null && !filter.acceptHighlight(highlight)) {
                    continue;
                }
                iHighlights.add(highlight);
                // This can push the budget below zero, which ends the loop and skips the remaining
                // passes.
                iRemainingChars -= highlight.getHighlightText().length();
            }
        }

        private String trimHighlightText(String highlightText) {
            // Cuts at a word end within the budget plus one character, and keeps the result only
            // if more than half the text survives. For example, with a budget of 10 on a
            // 30-character line, at most 11 characters remain (22 < 30), so the line is dropped.
            if (highlightText.length() > iRemainingChars) {
                Pattern p = Pattern.compile("^.{0," + iRemainingChars + "}\\w\\b");
                Matcher m = p.matcher(highlightText);
                if (m.find()) {
                    String trimmed = m.group();
                    if (trimmed.length() * 2 > highlightText.length()) {
                        return trimmed;
                    }
                }
                return null;
            }
            return highlightText;
        }
    }

    public TextHighlighter getTextHighlighter() {
        return fHighlighter;
    }

    private interface HighlightFilter {
        public boolean acceptHighlight(SearchHighlight highlight);
    }

    private static class MultiLinkHighlightFilter implements HighlightFilter {
        public boolean acceptHighlight(SearchHighlight highlight) {
            // Keeps only matches that cross a newline, because matches within one line are already
            // covered by the first two passes.
            return highlight.getOriginalText().contains("\n");
        }
    }

    static String createKeywordsRegexp(Collection<String> keywords, boolean crossNewLine) {
        // The word-boundary lookarounds apply to either all keywords or none.
        boolean requireWordBreaks = requireWordBreaks(keywords);
        StringBuilder builder = new StringBuilder();
        if (requireWordBreaks) {
            builder.append(BEFORE_MATCH);
        }
        if (!keywords.isEmpty()) {
            builder.append('(');
            for (String keyword : keywords) {
                builder.append(createRegexpForKeyword(keyword, crossNewLine)).append('|');
            }
            // Removes the trailing '|' left by the loop.
            builder.delete(builder.length() - 1, builder.length());
            builder.append(')');
        } else {
            // With no keywords this matches anything, so any line can become a highlight.
            builder.append(".*");
        }
        if (requireWordBreaks) {
            builder.append(AFTER_MATCH);
        }
        return builder.toString();
    }

    private static boolean requireWordBreaks(Collection<String> keywords) {
        for (String keyword : keywords) {
            if (containsNonAscii(keyword)) {
                return false;
            }
        }
        return true;
    }

    // This method returns true if and only if keyword has ANY non-Ascii character.
    private static boolean containsNonAscii(String keyword) {
        for (char c : keyword.toCharArray()) {
            if (c > 127) return true;
        }
        return false;
    }

    static String createRegexpForKeyword(String keyword, boolean crossNewLine) {
        StringBuilder regexp = new StringBuilder();

        // Splits at '*' or at runs of whitespace, and the text before each delimiter is quoted
        // literally. For example, foo* gives quoted foo followed by \w*. A leading delimiter has
        // no text before it and adds nothing.
        Pattern regexpSplitter = Pattern.compile("(\\*|\\s+)");
        Matcher m = regexpSplitter.matcher(keyword);

        int start = 0;
        while (m.find()) {
            String keywordSubstr = keyword.substring(start, m.start());
            if (keywordSubstr.length() > 0) {
                regexp.append(Pattern.quote(keywordSubstr));
                if (m.group().matches("\\*")) {
                    regexp.append("\\w*");
                } else if (m.group().matches("\\s+")) {
                    // The loose separator can cross newlines. The strict one keeps a phrase on one
                    // line but still allows underscores.
                    if (crossNewLine) {
                        regexp.append("[\\W_]+");
                    } else {
                        regexp.append("([^\\w\\n]|_)+");
                    }
                }
            }
            start = m.end();
        }
        if (keyword.substring(start).length() > 0) {
            regexp.append(Pattern.quote(keyword.substring(start)));
        }

        return regexp.toString();
    }

    private static Pattern createFullSentencePattern(String keywordsRegexp) {
        // Pass one finds whole lines that contain a keyword and end in a period; MULTILINE makes ^
        // and $ match at line bounds.
        return Pattern.compile("^.*" + keywordsRegexp + ".*\\.$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    }

    private static Pattern createPartialSentenceHighlightPattern(String keywordsRegexp) {
        // Pass two finds lines with a keyword that do not end in a period, so no line is matched
        // by both passes.
        return Pattern.compile("^.*" + keywordsRegexp + ".*$(?<!\\.)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    }

    private static Pattern createLooseHighlightPattern(String keywordsRegexp) {
        // Pass three has no period rule; its matches are kept only if they cross a newline.
        return Pattern.compile("^.*" + keywordsRegexp + ".*$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    }
}
