package org.cryse.widget.persistentsearch;

/** Stand-in for PersistentSearchView's SearchItem: one suggestion, its shown title and its value. */
public class SearchItem {
    private final String title;
    private final String value;
    private final int type;

    public SearchItem(String title, String value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
