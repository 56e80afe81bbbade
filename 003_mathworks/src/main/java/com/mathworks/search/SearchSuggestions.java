package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collection that encapsulates the suggestions based on user input.
 *
 *
 */
public class SearchSuggestions {
    private final List< SearchHighlight > fSuggestions;
    private final int fTotalFound;

    /**
     * Construct object to store suggestions based on user input.
     * @param aSuggestions - the suggestions based on user input.
     * @param aTotalFound - the total number of results retrieved from user input.
     */
    public SearchSuggestions(final Collection < SearchHighlight > aSuggestions,
                             final int aTotalFound) {

        // Copied, so later changes to the caller's collection do not show here. A null collection
        // makes the ArrayList constructor throw NullPointerException.
        fSuggestions = new ArrayList < SearchHighlight > (aSuggestions);
        // Not checked against the number of suggestions, so the total may exceed the list size.
        fTotalFound = aTotalFound;
    }

    /**
     *
     * @return an empty suggestions collection, suggestions and the size will both be 0.
     */
    public static SearchSuggestions emptySuggestions() {
        final Collection < SearchHighlight > suggestions = Collections.emptyList();
        return new SearchSuggestions(suggestions, 0);
    }

    /**
     *
     * @return the list of suggested highlights based on the user input.
     */
    public List< SearchHighlight > getSuggestions() {
        // A read-only view of the internal copy; callers cannot change the stored suggestions.
        return Collections.unmodifiableList(fSuggestions);
    }

    /**
     * Returns total number of matches retrieved before limiting the number of suggestions that will be displayed.
     * @return - total number of matches retrieved before limiting the number of
     * suggestions that will be displayed.
     */
    public int getTotal() {
        return fTotalFound;
    }
}
