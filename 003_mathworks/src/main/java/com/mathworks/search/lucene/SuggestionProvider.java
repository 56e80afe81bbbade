package com.mathworks.search.lucene;

import com.mathworks.search.SearchField;
import com.mathworks.search.SearchHighlight;
import com.mathworks.search.SearchSuggestions;
import com.mathworks.search.TextHighlighter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;

/**
 * Provides autosuggestions for a general text search field.
 */
public class SuggestionProvider
{
    /**
     * Group 1 is everything up to and including the whitespace before the last word, and group 2
     * is that word; trailing whitespace is allowed. For "fast fourier tr", group 1 is "fast
     * fourier " and group 2 is "tr". Text with no whitespace before its last word does not match.
     */
    private static final Pattern FIND_LAST_WORD_PATTERN = Pattern.compile("^(.*\\s+)(\\w+)\\s*$");
    
    private IndexReader fReader;
    private SearchField fField;

    public SuggestionProvider(IndexReader reader, SearchField field)
    {
        fReader = reader;
        fField = field;
    }

    private IndexReader getIndexReader()
    {
        return fReader;
    }
    
    /**
     * Returns at most maxSuggestions entries. Any index read failure gives empty suggestions
     * rather than an exception.
     */
    public SearchSuggestions getSuggestions(String searchText, int maxSuggestions)
    {
        try {
            // Index terms are lower case, so the typed text is too.
            searchText = searchText.toLowerCase(Locale.ROOT);
            final Matcher m = FIND_LAST_WORD_PATTERN.matcher(searchText);
            if (m.find()) {
                final String fullWords = m.group(1);
                final String partialWord = m.group(2);
                if (fullWords.trim().length() == 0) {
                    return getSuggestionsForSingleWord(partialWord, maxSuggestions);
                }
                return getSuggestionsForLastWord(fullWords, partialWord, maxSuggestions);
            }
            // There are no earlier words, so the whole text is treated as a prefix.
            return getSuggestionsForSingleWord(searchText, maxSuggestions);
        }
        catch (IOException e) {
            return SearchSuggestions.emptySuggestions();
        }
    }

    private SearchSuggestions getSuggestionsForSingleWord(String prefix, int maxSuggestions) throws IOException
    {
        final TextHighlighter highlighter = new TextHighlighter(TextHighlighter.HighlightRule.PREFIX, prefix);
        
        final SuggestionsMap<Term> suggestedTerms = getSuggestedTerms(prefix, maxSuggestions);
        Collection<SearchHighlight> suggestedStrings = new ArrayList<SearchHighlight>();
        for (Term term : suggestedTerms.values()) {
            suggestedStrings.add(highlighter.addHighlightsToString(term.text()));
        }
        return new SearchSuggestions(suggestedStrings, suggestedTerms.getTotalFound());
    }

    private SearchSuggestions getSuggestionsForLastWord(String fullWords, String partialWord, int maxSuggestions) throws IOException
    {
        // The set lets the loop skip any term the user has already typed in full.
        final String[] splitFullWords = fullWords.trim().split("\\s+");
        final Set<String> fullWordSet = new HashSet<String>();
        fullWordSet.addAll(Arrays.asList(splitFullWords));

        final SortedMap<Integer, TermDocs> fullWordTermDocsMap = getFullWordTermDocs(splitFullWords);

        // If any of the full-word terms is not found in the index, then the
        // full words can never be found together, so we can return no suggestions.
        if (fullWordTermDocsMap.firstKey() < splitFullWords.length) {
            closeTermDocs(fullWordTermDocsMap.values());
            return SearchSuggestions.emptySuggestions();
        }

        Collection<TermDocs> fullWordTermDocs = fullWordTermDocsMap.values();
        // Every matching term is collected, because the co-occurrence check below decides which
        // ones survive.
        final SuggestionsMap<Term> partialWordTerms = getSuggestedTerms(partialWord, Integer.MAX_VALUE); //don't know how many suggestions we'll need

        // First pass through the index will be to get all the terms
        // with the appropriate prefix
        final SuggestionsMap<SearchHighlight> suggestions = new SuggestionsMap<SearchHighlight>(maxSuggestions);

        final Collection<String> highlightKeywords = new ArrayList<String>(fullWordSet);
        highlightKeywords.add(partialWord);
        final TextHighlighter highlighter = new TextHighlighter(TextHighlighter.HighlightRule.PREFIX, highlightKeywords);
        
        for (Term t : partialWordTerms.values()) {
            if (fullWordSet.contains(t.text())) {
                continue;
            }

            // Intersect the results
            final TermDocs partialWordTermDocs = getIndexReader().termDocs(t);
            final int intersection;
            try {
                intersection = intersectTermDocs(fullWordTermDocs, partialWordTermDocs);
            }
            finally {
                partialWordTermDocs.close();
            }

            // If the intersection contains any elements, then surround this suggestion with the full words
            // and add this to the list of suggestions
            if (intersection > 0) {
                // fullWords ends with whitespace, so appending the term keeps a separator. "fast
                // fourier " plus "transform" gives "fast fourier transform".
                final String suggestionString = fullWords + t.text();
                // Ranked by the number of documents containing all the words, not by the term's
                // own frequency.
                suggestions.add(new Suggestion(suggestionString, intersection), 
                                highlighter.addHighlightsToString(suggestionString));
            }

            // The intersection advances every enumerator, so fresh ones are fetched before the
            // next candidate term.
            closeTermDocs(fullWordTermDocs);
            fullWordTermDocs = getFullWordTermDocs(splitFullWords).values();
        }
        closeTermDocs(fullWordTermDocs);

        return new SearchSuggestions(suggestions.values(), suggestions.getTotalFound());
    }

    private static void closeTermDocs(Collection<TermDocs> termDocs) throws IOException
    {
        for (TermDocs t : termDocs) {
            t.close();
        }
    }

    /**
     * Retrieve the term docs for each of the full words.  The term docs will be
     * arranged by the frequency of the term in the index, then by the word's position, so that
     * words of equal frequency are all kept. A key below the number of words means a word that
     * no document holds.
     */
    private SortedMap<Integer, TermDocs> getFullWordTermDocs(String[] fullWords) throws IOException
    {
        final SortedMap<Integer, TermDocs> fullWordTermDocs = new TreeMap<Integer, TermDocs>();

        final IndexReader reader = getIndexReader();
        for (int i = 0; i < fullWords.length; i++) {
            final Term fullWordTerm = new Term(fField.getFieldName(), fullWords[i]);

            // Store the doc freq, so can sort in order of least frequently occurring term first.  This leads to much
            // faster search later on.
            fullWordTermDocs.put(reader.docFreq(fullWordTerm) * fullWords.length + i, reader.termDocs(fullWordTerm));
        }

        return fullWordTermDocs;
    }

    /**
     * Retrieve the most frequently occurring terms matching the given prefix
     * with a maximum of maxSuggestions terms returned.
     */
    private SuggestionsMap<Term> getSuggestedTerms(String prefix, int maxSuggestions) throws IOException
    {
        // Trimmed because text from the single-word path may carry surrounding whitespace that no
        // index term has.
        prefix = prefix.trim();

        final SuggestionsMap<Term> suggestionTerms = new SuggestionsMap<Term>(maxSuggestions);
        // The enumeration starts at the first term at or after the prefix. Terms are sorted, so
        // the loop ends at the first term of another field or that does not start with the prefix.
        final TermEnum terms = getIndexReader().terms(new Term(fField.getFieldName(), prefix));

        try {
            for (Term currentTerm = terms.term();
                 shouldAcceptTerm(currentTerm, prefix);
                 currentTerm = getNextTerm(terms)) {

                // Ranked by how many documents contain the term.
                final Suggestion suggestion = new Suggestion(currentTerm.text(), getIndexReader().docFreq(currentTerm));
                suggestionTerms.add(suggestion, currentTerm);
            }
        }
        finally {
            terms.close();
        }

        return suggestionTerms;
    }

    private boolean shouldAcceptTerm(Term term, String prefix)
    {
        return term != null && term.field().equals(fField.getFieldName()) && term.text().startsWith(prefix);
    }

    private static Term getNextTerm(TermEnum terms) throws IOException
    {
        return terms.next() ? terms.term() : null;
    }

    /**
     * Counts documents present in every enumerator, with the rarest full word first and the
     * partial-word term last.
     */
    private static int intersectTermDocs(Collection<TermDocs> fullWordDocs, TermDocs partialWordDocs) throws IOException
    {
        final List<TermDocs> td = new ArrayList<TermDocs>(fullWordDocs);
        td.add(partialWordDocs);

        int intersect = 0;
        // Each found document restarts the search one past it, so no document is counted twice.
        for (int nextDoc = getNextCommonTermDoc(td, 0); nextDoc > -1; nextDoc = getNextCommonTermDoc(td, nextDoc + 1)) {
            intersect++;
        }
        return intersect;
    }

    /**
     * Leapfrog search: any enumerator behind the candidate is skipped forward to it, and landing
     * beyond the candidate raises it and rescans. Returns -1 once any enumerator runs out.
     */
    private static int getNextCommonTermDoc(Iterable<TermDocs> td, int startFrom) throws IOException
    {
        int candidateDoc = getInitialMatchCandidate(td, startFrom);

        boolean allMatch = false;
        while (!allMatch) {
            allMatch = true;
            for (final Iterator<TermDocs> iterator = td.iterator(); iterator.hasNext() && allMatch;) {
                final TermDocs t = iterator.next();
                final int doc = t.doc();
                if (doc < candidateDoc) {
                    if (t.skipTo(candidateDoc)) {
                        final int newCandidate = t.doc();
                        allMatch = (newCandidate == candidateDoc);  // will be true if candidateDoc was already a common hit.
                        candidateDoc = newCandidate;
                    } 
                    else {
                        return -1;
                    }
                }
            }
        }
        return candidateDoc;
    }

    /**
     * Advances every enumerator one step and returns the largest of their documents and startFrom,
     * as a lower bound for the next common document.
     */
    private static int getInitialMatchCandidate(Iterable<TermDocs> td, int startFrom) throws IOException
    {
        int candidateDoc = startFrom;
        for (TermDocs t : td) {
            t.next();
            final int potentialCandidate = t.doc();
            if (potentialCandidate > candidateDoc) {
                candidateDoc = potentialCandidate;
            }
        }
        return candidateDoc;
    }

    /**
     * Utility class for storing objects with Suggestion items as keys.
     */
    private static class SuggestionsMap<E>
    {
        private final int iMaxSize;
        private final SortedMap<Suggestion, E> iMap;
        private int iTotalFound = 0;

        private SuggestionsMap(int maxSize)
        {
            iMap = new TreeMap<Suggestion, E>();
            iMaxSize = maxSize;
        }

        /**
         * The total counts every add, including entries later dropped, so callers can report
         * matches beyond those shown. For example, with maxSize 2, adding counts 5, 3 and 8 keeps
         * 8 and 5 with a total of 3.
         */
        private void add(Suggestion s, E value)
        {
            iTotalFound++;
            iMap.put(s, value);

            // If we're over the max, delete the bottom element.
            if (iMap.size() > iMaxSize) {
                // lastKey is the lowest-ranked entry under Suggestion ordering.
                iMap.remove(iMap.lastKey());
            }
        }

        private Collection<E> values()
        {
            return iMap.values();
        }
        
        private int getTotalFound()
        {
            return iTotalFound;
        }
    }

    /**
     * A single search suggestion that sorts by frequency
     * and then alphabetically.
     */
    private static class Suggestion implements Comparable<Suggestion>
    {
        private final String iText;
        private final int iNumDocs;

        private Suggestion(String text, int numDocs)
        {
            iText = text;
            iNumDocs = numDocs;
        }

        private String getText()
        {
            return iText;
        }

        private int getNumDocs()
        {
            return iNumDocs;
        }
        
        /**
         * Higher document counts come first, then text in ascending order. For example, ("fft",
         * 10) precedes ("abs", 4), which precedes ("fir", 4). Equal text and count compare as 0,
         * so a map keeps only one of them.
         */
        @Override
        public int compareTo(Suggestion o)
        {
            if (getNumDocs() == o.getNumDocs()) {
                return getText().compareTo(o.getText());
            }

            return getNumDocs() < o.getNumDocs() ? 1 : -1;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Equality and the hash code use the text alone.
            return obj instanceof Suggestion && iText.equals(((Suggestion) obj).iText);
        }

        @Override
        public int hashCode()
        {
            return iText.hashCode();
        }
    }
}
