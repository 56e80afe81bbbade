package com.mathworks.search.lucene;

import com.mathworks.search.SearchResult;

import java.io.IOException;

import org.apache.lucene.search.Hit;

/**
 * Adapter which converts a {@link Hit} to a {@link SearchResult}.
 *
 */
class HitSearchResult implements SearchResult {
    
    private final Hit fHit;
    
    HitSearchResult(final Hit hit) {
        fHit = hit;
    }

    @Override
    public String getFieldValue(final String fieldName) {
        try {
            // A read failure gives null, the same value as an absent field.
            return fHit.getDocument().get(fieldName);
        } catch (final IOException ioe) {
            return null; // TODO - find some way to show errors for this?
        }
    }

    @Override
    public float getScore() {
        try {
            // A failure to read the score gives 0.
            return fHit.getScore();
        } catch (final IOException ioe) {
            return 0f;
        }
    }

}
