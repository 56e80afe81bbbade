package com.mathworks.search.lucene;

import com.mathworks.search.IndexDocument;
import com.mathworks.search.Indexer;
import com.mathworks.search.SearchField;
import com.mathworks.search.SearchLanguage;

import java.io.IOException;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;

/**
 * Indexer which uses the Lucene implementation.
 *
 */
public class LuceneIndexer implements Indexer {
    
    private final IndexLocation fLocation;
    private final SearchLanguage fLanguage;
    private final Analyzer fAnalyzer;
    /**
     * The shorter constructors pass true, so by default opening replaces any existing index.
     */
    private final boolean fOverwrite;
    private IndexWriter fWriter;
    
    /**
     * Creates an indexer for a given language and index location. See {@link #getDefaultIndexAnalyzer(SearchLanguage)}
     * for details of how the analyzer will be created.
     * @param location location in which to write the index
     * @param language language used for indexing
     * @throws IOException if location could not be created.
     */
    public LuceneIndexer(final IndexLocation location, final SearchLanguage language) throws IOException {
        this(location, language, getDefaultIndexAnalyzer(language));
    }
    
    /**
     * Creates an indexer for a given language, location and analyzer.
     * @param location location in which to write the index
     * @param language language used for indexing
     * @param analyzer analyzer to use while indexing
     * @throws IOException if location could not be created.
     */
    public LuceneIndexer(final IndexLocation location, final SearchLanguage language, final Analyzer analyzer) throws IOException {
        this(location, language, analyzer, true);
    }
    /**
     * Creates an indexer for a given language, location and analyzer.
     * @param location location in which to write the index
     * @param language language used for indexing
     * @param analyzer analyzer to use while indexing
     * @param overwrite whether to replace an existing index when opening
     * @throws IOException if location could not be created.
     */
    public LuceneIndexer(final IndexLocation location, final SearchLanguage language, final Analyzer analyzer, final boolean overwrite) throws IOException {
        fLocation = location;
        fLanguage = language;
        fAnalyzer = analyzer;
        fOverwrite = overwrite;
    }
    
    /**
     * @param language Language used for the indexer
     * @return A suitable analyzer for indexing and searching, considering the supplied configuration options
     * @see MWAnalyzer#getIndexAnalyzer()
     */
    public static Analyzer getDefaultIndexAnalyzer(final SearchLanguage language) {
        return new MWAnalyzer(language).getIndexAnalyzer();
    }
    
    Directory getLuceneDirectory() {
        return fLocation.getSearchDirectory();
    }
    
    @Override
    public void openIndex() throws IOException {
        final Directory dir = getLuceneDirectory();
        // An existing index is appended to only when overwrite is false; with no index present,
        // one is always created. For example, overwrite=false on an empty directory still gives
        // createIndex=true.
        final boolean createIndex = !IndexReader.indexExists(dir) || fOverwrite;
        fWriter = new IndexWriter(getLuceneDirectory(), fAnalyzer, createIndex);
        
        // Integer.MAX_VALUE lets long field texts be indexed in full instead of being cut off at
        // the writer's term limit.
        fWriter.setUseCompoundFile(true);
        fWriter.setMaxFieldLength(Integer.MAX_VALUE);
    }
    
    @Override
    public synchronized void addDocument(final IndexDocument<? extends SearchField> document) throws IOException {
        final Document luceneDoc = createDocument(document);
        luceneDoc.setBoost(document.getBoost());
        fWriter.addDocument(luceneDoc);
    }
    
    /**
     * Requires an open writer. Copies whole indexes into it; the batch indexer uses this to move
     * its in-memory index into the real one.
     */
    void addDirectories(final Directory... directories) throws IOException {
        fWriter.addIndexes(directories);
    }
    
    /**
     * Each field gets the boost set for its own key. Fields are added in the iteration order of
     * getIndexValues().
     */
    static <T extends SearchField> Document createDocument(final IndexDocument<T> indexDocument) {
        final Document document = new Document();
        for (final Map.Entry<T, String> entry : indexDocument.getIndexValues().entrySet()) {
            final Field field = createField(entry.getKey(), entry.getValue());
            field.setBoost(indexDocument.getFieldBoost(entry.getKey()));
            document.add(field);
        }
        return document;
    }
    
    /**
     * Storing is independent of indexing. A field that is not indexed gets Index.NO whatever
     * isAnalyzed() says, and one that is neither stored nor indexed is rejected by the Field
     * constructor.
     */
    private static Field createField(final SearchField field, final String fieldText) {
        final Field.Store store = field.isStored() ? Field.Store.YES : Field.Store.NO;
        Field.Index index = Field.Index.NO;
        if (field.isIndexed()) {
            if (field.isAnalyzed()) {
                index = Field.Index.TOKENIZED;
            } else {
                index = Field.Index.UN_TOKENIZED;
            }
        }
        return new Field(field.getFieldName(), fieldText, store, index);
    }

    @Override
    public void closeIndex() throws IOException {
        try {
            // The finally releases the writer even when optimize throws.
            fWriter.optimize();
        } finally {
            final Directory dir = fWriter.getDirectory();
            try {
                fWriter.close();
            } finally {
                dir.close();
            }
        }
    }
    
    Analyzer getAnalyzer() {
        return fAnalyzer;
    }
    
    SearchLanguage getLanguage() {
        return fLanguage;
    }

}
