/*
 * An ActiveAndroid Model mapping "search_history" to four text columns with plain accessors;
 * nothing here parses or checks them.
 */
package com.norravio.bugcutter.DbHandler.dbModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A search the user made; created_at is the time in epoch milliseconds.
 */
@Table(name = "search_history")
public class SearchHistory extends Model {

    /**
     * No column is unique, so saving two objects with the same title and value keeps both rows.
     */
    @Column(name = "title")
    private String title;
    @Column(name = "value")
    private String value;
    @Column(name = "type")
    private String type;
    @Column(name = "created_at")
    private String created_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * The time must be passed as text, for example String.valueOf of the millisecond count; the
     * row keeps it unconverted.
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
