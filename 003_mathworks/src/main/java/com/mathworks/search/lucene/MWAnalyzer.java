package com.mathworks.search.lucene;

import com.mathworks.search.SearchLanguage;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;

/**
 * MathWorks analyzer.  Provides a default analyzer to the MathWorks
 * search library and ensures that the same analyzer is used for both indexing
 * and searching in our code.
 */
public class MWAnalyzer
{
    private final Analyzer fAnalyzer;

    /**
     * Japanese and Simplified Chinese get CJKAnalyzer; every other language uses HelpAnalyzer.
     */
    public MWAnalyzer(SearchLanguage language)
    {
        switch (language) {
            case JAPANESE:
            case SIMPLIFIED_CHINESE:
                fAnalyzer = new CJKAnalyzer(new String[]{""});
                break;
            default :
                fAnalyzer = new HelpAnalyzer();
        }
    }

    /**
     * Return the Analyzer to be used for indexing.
     * @return The analyzer to be used for indexing.
     */
    public Analyzer getIndexAnalyzer()
    {
        // Both getters return the same instance, so terms produced at index time and at query time
        // are tokenized identically.
        return fAnalyzer;
    }

    /**
     * Return the Analyzer to support searching.
     * @return The analyzer to support searching.
     */
    public Analyzer getSearchAnalyzer()
    {
        return fAnalyzer;
    }

    /**
     * Simple Analyzer that sets the token to a letter/digit sequences and turns
     * all upper case letters to lower case.
     */
    private static class HelpAnalyzer extends Analyzer
    {
        @Override
        public TokenStream tokenStream(String fieldName, Reader reader)
        {
            final LetterDigitTokenizer tokenizer = new LetterDigitTokenizer(reader);
            return new LowerCaseFilter(tokenizer);
        }
    }

    /**
     * A Tokenizer that identifies tokens as letter/digit sequences.
     */
    private static class LetterDigitTokenizer extends CharTokenizer
    {
        private LetterDigitTokenizer(Reader reader)
        {
            super(reader);
        }

        /**
         * Any other character, including punctuation, whitespace and *, ends a token. For example,
         * Foo_Bar2-x gives foo_bar2 and x after lowering.
         */
        protected boolean isTokenChar(char c)
        {
            //underscores are kept inside tokens rather than splitting them
            return Character.isLetter(c) || Character.isDigit(c) || c == '_';
        }
    }
}
