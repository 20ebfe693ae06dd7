package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

/** Stand-in for ActiveAndroid's Select: SELECT [DISTINCT] columns (all by default) FROM a model's table. */
public final class Select implements Sqlable {
    private final String[] columns;
    private boolean distinct;

    public Select(String... columns) {
        this.columns = columns;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    @Override
    public String toSql() {
        return "SELECT " + (distinct ? "DISTINCT " : "")
                + (columns.length > 0 ? TextUtils.join(", ", columns) : "*") + " FROM ";
    }
}
