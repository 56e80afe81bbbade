package com.mathworks.search.lucene;

import com.mathworks.search.IndexDocument;
import com.mathworks.search.Indexer;
import com.mathworks.search.SearchLanguage;

import java.io.IOException;

import org.apache.lucene.store.Directory;

/**
 * Indexer for Lucene.
 * This will first write an index into a RAMDirectory, and then bulk-add the entries to the real Lucene index.
 *
 */
public class LuceneBatchIndexer implements Indexer {
    
    /**
     * Milliseconds to wait before the second and each later write attempt; the first attempt never
     * waits.
     */
    private long fWaitBetweenIndexAttempts = 5000l;
    private final LuceneIndexer fRealIndexer;
    private final int fNumRetries;
    private LuceneIndexer fRAMIndexer;
    
    /**
     * Creates an indexer for the given location.
     * @param location location in which to write the index
     * @param language language used for indexing
     * @throws IOException if location could not be created.
     */
    public LuceneBatchIndexer(final IndexLocation location, final SearchLanguage language) throws IOException {
        this(new LuceneIndexer(location, language));
    }
    
    /**
     * Creates an indexer for the given location.
     * @param location location in which to write the index
     * @param language language used for indexing
     * @param numRetries number of attempts to write the index
     * @throws IOException if location could not be created.
     */
    public LuceneBatchIndexer(final IndexLocation location, final SearchLanguage language, final int numRetries) throws IOException {
        this(new LuceneIndexer(location, language), numRetries);
    }

    /**
     * Creates an indexer which will take a real Lucene indexer as its delegate. Calling this is identical
     * to calling {@link LuceneBatchIndexer#LuceneBatchIndexer(LuceneIndexer, int)} with the number of retries
     * set to 1.
     * @param realIndexer real indexer to write the documents
     */
    public LuceneBatchIndexer(final LuceneIndexer realIndexer) {
        this(realIndexer, 1);
    }
    
    /**
     * Creates an indexer which will take a real Lucene indexer as its delegate.
     * @param realIndexer real indexer to write the documents
     * @param numRetries number of times to retry writing the index.  Between each attempt the process will sleep
     *        for the configured wait (5 seconds by default).
     */
    public LuceneBatchIndexer(final LuceneIndexer realIndexer, final int numRetries) {
        fRealIndexer = realIndexer;
        fNumRetries = numRetries;
    }
    
    public void setWaitBetweenIndexAttempts(final long wait) {
        fWaitBetweenIndexAttempts = wait;
    }

    @Override
    public void openIndex() throws IOException {
        // Each call starts a fresh in-memory index, dropping any earlier batch. It uses the
        // default analyzer for the real indexer's language, not the real indexer's own analyzer.
        fRAMIndexer = new LuceneIndexer(new RAMDirectoryIndexLocation(), fRealIndexer.getLanguage());
        fRAMIndexer.openIndex();
    }

    @Override
    public void addDocument(final IndexDocument doc) throws IOException {
        // openIndex must be called first; fRAMIndexer is null until then.
        fRAMIndexer.addDocument(doc);
    }

    @Override
    public void closeIndex() throws IOException {
        // The in-memory index is closed first, so it holds every added document before it is
        // merged.
        fRAMIndexer.closeIndex();
        
        IOException caughtException = null;
        // With 3 retries and the default wait, attempts start after 0, 5 and 10 seconds plus the
        // write time. The last IOException is rethrown if every attempt fails. An interrupted wait
        // uses up that attempt without writing.
        for (int i = 0; i < fNumRetries; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(fWaitBetweenIndexAttempts);
                } catch (final Exception e) {
                    continue;
                }
            }
            
            try {
                tryToWriteIndex();
                return;
            } catch (final IOException ioe) {
                caughtException = ioe;
            }
        }
        
        throw caughtException;
    }
    
    /**
     * Writes the real index; this is placed in a synchronized block so that only a single indexer will maintain
     * a handle on the index at once.
     * @throws IOException
     */
    private synchronized void tryToWriteIndex() throws IOException {
        // Holds this instance's lock for open, merge and close. The finally closes the real index
        // even when the merge fails, so a retry can open it again.
        fRealIndexer.openIndex();
        try {
            final Directory ramDirectory = fRAMIndexer.getLuceneDirectory();
            fRealIndexer.addDirectories(ramDirectory);
        } finally {
            fRealIndexer.closeIndex();
        }
    }

}
