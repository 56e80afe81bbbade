/*
 * Holds a matched piece of document text in two forms. One is the raw text; the other is a display
 * copy with newlines turned into spaces and, by default, one trailing period removed. Extents mark
 * matched spans by offset into the display copy, and toString(String, String) wraps each span in
 * caller-supplied markers.
 */
package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A SearchHighlight contains a portion of the text of a document matching a search query. Matched
 * substrings are stored as "extents" over the highlight, and a substring with style tags may be
 * built using the method {@link #toString(String, String)}.
 * 
 * 
 */
public class SearchHighlight {
    private final String fOriginalText;
    private final String fHighlightText;
    private final List<Extent> fExtents = new ArrayList<Extent>();

    public SearchHighlight(String highlightText) {
        this(highlightText, false);
    }

    public SearchHighlight(String highlightText, boolean allowEndWithPeriod) {
        fOriginalText = highlightText;
        // Each newline becomes exactly one space, so up to any removed period the display copy
        // keeps the raw text's offsets.
        String cleanedUp = highlightText.replaceAll("\\n", " ");
        if (!allowEndWithPeriod) {
            // Only a single final period is dropped; for example, "Ends here." becomes "Ends
            // here".
            cleanedUp = cleanedUp.replaceFirst("\\.$", "");
        }
        fHighlightText = cleanedUp;
    }

    public void addExtent(int start, int end) {
        fExtents.add(new Extent(start, end));
    }

    public String getHighlightText() {
        return fHighlightText;
    }

    public String getOriginalText() {
        return fOriginalText;
    }

    public List<Extent> getExtents() {
        return Collections.unmodifiableList(fExtents);
    }

    @Override
    public String toString() {
        // With display text "find foo here" and an extent from 5 to 8, this gives "find [foo]
        // here".
        return toString("[", "]");
    }

    public String toString(String beforeExtent, String afterExtent) {
        StringBuilder out = new StringBuilder();
        int index = 0;
        for (Extent extent : fExtents) {
            // Extents must be added in increasing, non-overlapping order and stay within the
            // display text. Otherwise a start before the previous end or beyond the text makes
            // substring throw.
            out.append(fHighlightText.substring(index, extent.getStart()));
            out.append(beforeExtent);
            out.append(fHighlightText.substring(extent.getStart(), extent.getEnd()));
            out.append(afterExtent);
            index = extent.getEnd();
        }
        out.append(fHighlightText.substring(index));
        return out.toString();
    }

    public class Extent {
        private int iStart;
        private int iEnd;

        public Extent(int start, int end) {
            iStart = start;
            iEnd = end;
        }

        public int getStart() {
            return iStart;
        }

        public int getEnd() {
            return iEnd;
        }

        public String getText() {
            return getHighlightText().substring(getStart(), getEnd());
        }

        @Override
        public String toString() {
            return "[" + iStart + " : " + iEnd + "]";
        }
    }
}
