package com.activeandroid.query;

import com.activeandroid.Model;

/** Stand-in for ActiveAndroid's Join: a LEFT JOIN of another model's table, with an alias and ON clause. */
public final class Join {
    private final From from;
    private final Class<? extends Model> type;
    private String alias;
    private String on;

    Join(From from, Class<? extends Model> type) {
        this.from = from;
        this.type = type;
    }

    public Join as(String alias) {
        this.alias = alias;
        return this;
    }

    public From on(String on) {
        this.on = on;
        return from;
    }

    String toSql() {
        return " LEFT JOIN " + Model.tableName(type) + (alias != null ? " AS " + alias : "")
                + (on != null ? " ON " + on : "");
    }
}
