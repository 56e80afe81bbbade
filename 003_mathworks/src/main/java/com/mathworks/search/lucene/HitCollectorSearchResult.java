package com.mathworks.search.lucene;

import com.mathworks.search.SearchResult;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Searcher;

/**
 * Used to create a {@link SearchResult} from a {@link HitCollector}. The {@link Searcher} and
 * document number are stored, and the {@link Document} object is retrieved lazily when a field
 * value is first requested.
 *
 */
class HitCollectorSearchResult implements SearchResult {
    
    private final Searcher fSearcher;
    private final int fDocNum;
    private Document fDocument;
    private final float fScore;
    
    HitCollectorSearchResult(final Searcher searcher, final int docNum, final float score) {
        fSearcher = searcher;
        fDocNum = docNum;
        fScore = score;
    }
    
    /**
     * Reads the document on the first field request and reuses it for later lookups.
     */
    private Document getDocument() throws IOException {
        if (fDocument == null) {
            fDocument = fSearcher.doc(fDocNum);
        }
        return fDocument;
    }

    @Override
    public String getFieldValue(final String fieldName) {
        try {
            // A read failure gives null, the same value as a field the document lacks.
            return getDocument().get(fieldName);
        } catch (final IOException ioe) {
            return null;
        }
    }

    @Override
    public float getScore() {
        return fScore;
    }

}
