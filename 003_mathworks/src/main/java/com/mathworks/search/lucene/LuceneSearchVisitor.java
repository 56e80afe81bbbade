/*
 * Translates a tree of search expressions into a Lucene Query by visiting it. Each visit builds a
 * BooleanQuery with one boosted clause per search field, then stores it with the expression's own
 * boolean operator in two fields that act as the visit's result. A compound visit accepts each
 * child in turn and reads those two fields straight away, nesting each child query as one clause.
 * Fields come from the expression itself, else from the innermost enclosing compound expression
 * that names fields, else from the defaults. Prefix and wildcard forms are tested with the
 * analyzer first and fall back to a plain search when the text does not analyze to a single token.
 */
package com.mathworks.search.lucene;

import com.mathworks.search.BooleanSearchOperator;
import com.mathworks.search.CompoundSearchExpression;
import com.mathworks.search.ExactPhraseSearchExpression;
import com.mathworks.search.PartialWordSearchExpression;
import com.mathworks.search.SearchException;
import com.mathworks.search.SearchExpression;
import com.mathworks.search.SearchField;
import com.mathworks.search.SearchStringParseException;
import com.mathworks.search.SearchVisitor;
import com.mathworks.search.SimpleSearchExpression;
import com.mathworks.search.UnarySearchExpression;
import com.mathworks.search.WildcardSearchExpression;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Stack;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

/**
 * Implementation of the SearchVisitor interface that uses a Lucene
 * QueryParser to translate SearchExpressions into Lucene Query objects.
 */
public class LuceneSearchVisitor implements SearchVisitor
{
    private final Analyzer fAnalyzer;
    private final Collection<SearchField> fDefaultFields;
    /**
     * Result slots overwritten by every visit; callers and the enclosing compound visit read them
     * through the getters right after accept.
     */
    private Query fBaseQuery;
    private BooleanSearchOperator fOperator;
    /**
     * Holds the field sets of enclosing compound expressions that named their own fields; the top
     * entry is the innermost one.
     */
    private Stack<Collection<SearchField>> fSearchFieldsStack = new Stack<Collection<SearchField>>();

    public LuceneSearchVisitor(Analyzer analyzer, Collection<SearchField> defaultFields)
    {
        fAnalyzer = analyzer;
        // The caller's collection is copied, so later changes to it do not reach this visitor;
        // null stays null and only fails in getFields when no other field source exists.
        fDefaultFields = defaultFields == null ? null : new ArrayList<SearchField>(defaultFields);
    }

    @Override
    public void visit(SimpleSearchExpression simpleExpr) throws SearchException
    {
        handleSimpleSearchString(simpleExpr.getSearchString(), getFields(simpleExpr), simpleExpr.getBooleanOperator());
    }

    /**
     * Each field yields one clause, boosted by the field's weight and joined with MUST, MUST_NOT
     * or SHOULD from the field's own operator. An empty field collection gives an empty
     * BooleanQuery.
     */
    private void handleSimpleSearchString(String searchString, Collection<SearchField> fields ,
                                              BooleanSearchOperator operator) throws SearchStringParseException
    {
        final BooleanQuery baseQuery = new BooleanQuery();
        for(SearchField field : fields) {
            Query fieldQuery;
            if(field.getSearchField().isAnalyzed()) {
                //the field is analyzed, so parse the query with the same analyzer
                final QueryParser parser = new QueryParser(field.getFieldName(), fAnalyzer);
                try {
                    // Escaping makes every query-syntax character in the user text literal, so the
                    // parser only tokenizes it.
                    final String escapedString = QueryParser.escape(searchString); //make wildcard char not supported
                    fieldQuery = parser.parse(escapedString);
                }
                catch (ParseException pe) {
                    // The ParseException is kept as the cause.
                    throw new SearchStringParseException(SearchStringParseException.Type.UNKNOWN_ERROR, pe);
                }
            }
            else {
                //just need to match the exact term
                fieldQuery = new TermQuery(new Term(field.getFieldName(), searchString) );
            }
            fieldQuery.setBoost(field.getWeight());
            baseQuery.add(fieldQuery, getOccurrence(field.getBooleanOperator()));
        }

        setBaseQuery(baseQuery);
        setBooleanOperator(operator);
    }

    @Override
    public void visit(PartialWordSearchExpression partialExpr) throws SearchStringParseException
    {
        String searchString = partialExpr.getSearchString();

        final BooleanQuery baseQuery = new BooleanQuery();
        Collection<SearchField> fields = getFields(partialExpr);
        // If the text analyzes to a single token, one PrefixQuery per field is built; otherwise
        // the text is searched as a plain string.
        if (checkForWildcardSupport(searchString, fields)) {
            for(SearchField field : fields) {
                String fieldString = searchString;
                // Lowercasing uses the default locale; non-analyzed fields keep the text's case,
                // because their terms are matched exactly.
                if(field.isAnalyzed()) {
                    // Prefix queries are not analyzed, so the text is lowered here to meet terms
                    // lowered by the analyzer at index time. Other fields keep the original
                    // text.
                    fieldString = searchString.toLowerCase(Locale.getDefault());
                }
                final PrefixQuery pQuery = new PrefixQuery(new Term(field.getFieldName(), fieldString));
                pQuery.setBoost(field.getWeight());
                baseQuery.add(pQuery, getOccurrence(field.getBooleanOperator()));
            }

            setBaseQuery(baseQuery);
            setBooleanOperator(partialExpr.getBooleanOperator());
        }
        else {
            // Multi-token text cannot be one prefix term, so it goes through the same path as a
            // simple expression.
            handleSimpleSearchString(searchString, fields, partialExpr.getBooleanOperator());
        }
    }

    @Override
    public void visit(WildcardSearchExpression wildcardExpr) throws SearchStringParseException
    {
        String searchString = wildcardExpr.getSearchString();

        // The token test runs on the text without asterisks, so only the remaining characters
        // decide. For example, "plo*t" is tested as "plot". If that passes, the original "plo*t"
        // becomes the wildcard pattern; otherwise "plot" is searched as a plain string.
        final String wildcardStripped = searchString.replaceAll("\\*", "");
        Collection<SearchField> fields = getFields(wildcardExpr);
        if (checkForWildcardSupport(wildcardStripped, fields)) {
            final BooleanQuery baseQuery = new BooleanQuery();
            for(SearchField field : fields) {
                String fieldString = searchString;
                if(field.getSearchField().isAnalyzed()) {
                    fieldString = searchString.toLowerCase(Locale.getDefault());
                }
                final WildcardQuery wQuery = new WildcardQuery(new Term(field.getFieldName(), fieldString));
                wQuery.setBoost(field.getWeight());
                baseQuery.add(wQuery, getOccurrence(field.getBooleanOperator()));
            }

            setBaseQuery(baseQuery);
            setBooleanOperator(wildcardExpr.getBooleanOperator());
        }
        else {
            //if wildcard is not supported then just treat as simple search by removing * from the search string.
            handleSimpleSearchString(wildcardStripped, fields, wildcardExpr.getBooleanOperator());
        }
    }

    /**
     * Only the first analyzed field in iteration order is tested, and its answer decides for every
     * field. With no analyzed field, the result is true.
     */
    private boolean checkForWildcardSupport(String searchString, Collection<SearchField> fields)
    {
        boolean result = true;
        for(SearchField field : fields) {
            if(field.isAnalyzed()) {
                result = isWildcardCharacterSupported(searchString, field.getFieldName());
                break;
            }
        }
        return result;
    }

    /**
     * Reads up to two tokens from the analyzer and returns true only when the second read yields
     * null. An IOException while reading leaves the result false, and close errors are ignored, so
     * they do not change the answer.
     */
    private boolean isWildcardCharacterSupported(String searchString, String fieldName)
    {
        boolean result = false;
        final TokenStream source =  fAnalyzer.tokenStream(fieldName, new StringReader(searchString));
        try {
            Token token = source.next();
            token = source.next();
            result = token == null;
        }
        catch (IOException ioe) {
            //return false.
        }
        finally{
            try {
                source.close();
            }
            catch (IOException ioe) {
                //ignore.
            }
        }
        return result;
    }

    @Override
    public void visit(ExactPhraseSearchExpression exactExpr) throws SearchException
    {
        final String searchString = exactExpr.getSearchString();
        try {
            BooleanQuery baseQuery = new BooleanQuery();
            for(SearchField field : getFields(exactExpr)) {
                final QueryParser parser = new QueryParser(field.getFieldName(), fAnalyzer);
                // The quotes make QueryParser analyze the text and build a phrase query for this
                // field, instead of separate term clauses.
                final Query q = parser.parse("\"" + searchString + "\"");
                q.setBoost(field.getWeight());
                baseQuery.add(q, getOccurrence(field.getBooleanOperator()));
            }
            setBaseQuery(baseQuery);
            setBooleanOperator(exactExpr.getBooleanOperator());
        }
        catch (ParseException pe) {
            throw new SearchStringParseException(SearchStringParseException.Type.UNKNOWN_ERROR);
        }
    }

    @Override
    public void visit(CompoundSearchExpression compoundExpr) throws SearchException
    {
        final BooleanQuery query = new BooleanQuery();
        // A push happens only when the compound names fields, and the flag makes sure this visit
        // pops only its own entry.
        boolean pushed = pushSearchFields(compoundExpr);

        for (SearchExpression expr : compoundExpr.getExpressions()) {
            // The child's query and operator must be read right after accept, because the next
            // child's visit overwrites them. For example, children "a" (MUST_OCCUR) and "b"
            // (MUST_NOT_OCCUR) give clauses MUST(a) and MUST_NOT(b).
            expr.accept(this);
            query.add(getBaseQuery(), getOccurrence(getBooleanOperator()));
        }

        setBaseQuery(query);
        // The compound's own operator is left for its parent, which uses it to join this whole
        // query.
        setBooleanOperator(compoundExpr.getBooleanOperator());

        if(pushed) {
            popSearchFields();
        }
    }

    /**
     * Lookup order: the expression's own fields, then the innermost pushed compound fields, then
     * non-empty defaults. If none apply, an IllegalStateException is thrown.
     */
    private Collection<SearchField> getFields(UnarySearchExpression expr)
    {
        Collection<SearchField> exprFields = expr.getSearchFields();
        if(exprFields != null) {
            return exprFields;
        }

        if(!fSearchFieldsStack.isEmpty()) {
            return fSearchFieldsStack.peek();
        }

        if(fDefaultFields != null && !fDefaultFields.isEmpty()) {
            return fDefaultFields;
        }

        throw new IllegalStateException("No fields to search");
    }

    private boolean pushSearchFields(CompoundSearchExpression expr)
    {
        Collection<SearchField> exprFields = expr.getSearchFields();
        if(exprFields != null) {
            fSearchFieldsStack.push(exprFields);
            return true;
        }
        return false;
    }

    private void popSearchFields()
    {
        fSearchFieldsStack.pop();
    }

    protected void setBaseQuery(Query query)
    {
        fBaseQuery = query;
    }

    public Query getBaseQuery()
    {
        return fBaseQuery;
    }

    private void setBooleanOperator(BooleanSearchOperator operator)
    {
        fOperator = operator;
    }

    private BooleanSearchOperator getBooleanOperator()
    {
        return fOperator;
    }

    /**
     * Any operator other than the two must-forms maps to SHOULD; a null operator throws
     * NullPointerException from the switch.
     */
    private static BooleanClause.Occur getOccurrence(BooleanSearchOperator operator)
    {
        switch (operator) {
            case MUST_OCCUR:
                return BooleanClause.Occur.MUST;
            case MUST_NOT_OCCUR:
                return BooleanClause.Occur.MUST_NOT;
            default:
                return BooleanClause.Occur.SHOULD;
        }
    }
}
