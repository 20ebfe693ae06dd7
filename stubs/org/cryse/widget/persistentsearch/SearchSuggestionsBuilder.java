package org.cryse.widget.persistentsearch;

import java.util.Collection;

/** Stand-in for PersistentSearchView's SearchSuggestionsBuilder: the suggestions shown under the search bar. */
public interface SearchSuggestionsBuilder {
    /** Suggestions while the search text is empty. */
    Collection<SearchItem> buildEmptySearchSuggestion(int maxCount);

    /** Suggestions for the text typed so far. */
    Collection<SearchItem> buildSearchSuggestion(int maxCount, String query);
}
