package com.norravio.bugcutter.Utility;

import android.content.Context;

import com.norravio.bugcutter.DbHandler.dbDao.SearchHistoryDAO;

import org.cryse.widget.persistentsearch.SearchItem;
import org.cryse.widget.persistentsearch.SearchSuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Offers the saved search history as the search view's suggestions.
 */
public class SampleSuggestionsBuilder implements SearchSuggestionsBuilder {

    /** The history comes from the app's database, so the context is not kept. */
    public SampleSuggestionsBuilder(Context context) {
    }

    /** The latest saved searches, at most maxCount. */
    @Override
    public Collection<SearchItem> buildEmptySearchSuggestion(int maxCount) {
        List<SearchItem> history = SearchHistoryDAO.getSearchHistory();
        // Math.min caps the count at the history's size, so a short or empty history yields what
        // there is. The copy keeps the result apart from the list the DAO returned.
        return new ArrayList<>(history.subList(0, Math.min(maxCount, history.size())));
    }

    /** The saved searches whose title holds the query, ignoring case, at most maxCount. */
    @Override
    public Collection<SearchItem> buildSearchSuggestion(int maxCount, String query) {
        List<SearchItem> items = new ArrayList<>();
        String lowerQuery = query.toLowerCase();
        for (SearchItem item : SearchHistoryDAO.getSearchHistory()) {
            // Checked before matching, so the loop ends once maxCount matches are found; maxCount
            // 0 gives an empty list. An empty query matches every title.
            if (items.size() >= maxCount) {
                break;
            }
            if (item.getTitle().toLowerCase().contains(lowerQuery)) {
                items.add(item);
            }
        }
        return items;
    }
}
