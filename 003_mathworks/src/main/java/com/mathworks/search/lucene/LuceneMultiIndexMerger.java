/*
 * Merges several Lucene indexes into one destination. doMerge collects each source location's
 * Directory in list order, opens a writer on the destination with create set to true, adds all
 * source indexes, optimizes, and closes the writer even when adding or optimizing fails. Because
 * create is true, whatever index was already at the destination is replaced rather than appended
 * to.
 */
package com.mathworks.search.lucene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;

public class LuceneMultiIndexMerger {
    
    private final IndexLocation fDestination;
    private final List<IndexLocation> fSources;
    
    public LuceneMultiIndexMerger(final IndexLocation destination, IndexLocation... sources) {
        this(destination, Arrays.asList(sources));
    }
    
    public LuceneMultiIndexMerger(final IndexLocation destination, Collection<IndexLocation> sources) {
        fDestination = destination;
        // Copied so that later changes to the caller's collection do not change which sources a
        // merge reads.
        fSources = new ArrayList<IndexLocation>(sources);
    }

    public void doMerge() throws IOException {
        final Directory[] toMerge = getIndexesToMerge();
        final Directory destination = fDestination.getSearchDirectory();
        final IndexWriter writer = new IndexWriter(destination, new SimpleAnalyzer(), true);
		try {
        	writer.addIndexes(toMerge);
        	writer.optimize();
        } finally {
            writer.close();
        }
    }

    private Directory[] getIndexesToMerge() {
        Directory[] dirs = new Directory[fSources.size()];
        for (int i = 0; i < dirs.length; i++) {
            dirs[i] = fSources.get(i).getSearchDirectory();
        }
        return dirs;
    }

}
