/*
 * Records search queries as SearchHistory rows and returns them as SearchItem entries for the
 * persistent search widget. Entries come back one per distinct value, ordered by created_at
 * descending.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.cryse.widget.persistentsearch.SearchItem;

public class SearchHistoryDAO {

    /**
     * groupBy("value") collapses repeated queries into one entry. Integer.parseInt needs every
     * stored type to be a decimal string, which addSearchQuery ensures by writing "1".
     */
    public static List<SearchItem> getSearchHistory() {
        List<SearchHistory> searchHistories = new Select().distinct().from(SearchHistory.class).groupBy("value").orderBy("created_at DESC").execute();
        List<SearchItem> list = new ArrayList<>();
        if (searchHistories != null) {
            for (int i = 0; i < searchHistories.size(); i++) {
                list.add(new SearchItem(searchHistories.get(i).getTitle(), searchHistories.get(i).getValue(), Integer.parseInt(searchHistories.get(i).getType())));
            }
        }
        return list;
    }

    /**
     * Each call adds a new row, even for a repeated query. The query serves as both title and
     * value, and created_at holds the current epoch milliseconds as a string.
     */
    public static void addSearchQuery(String query) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setTitle(query);
        searchHistory.setValue(query);
        searchHistory.setType("1");
        searchHistory.setCreated_at(String.valueOf(System.currentTimeMillis()));
        searchHistory.save();

    }

    public static void deleteAllSearchHistory() {
        new Delete().from(SearchHistory.class).execute();
    }

}
