package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for ActiveAndroid's Set: the SET clause and where clause of an Update; set-arguments bind first. */
public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private final List<Object> arguments = new ArrayList<>();
    private String where;

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        arguments.addAll(Arrays.asList(args));
    }

    public Set where(String where) {
        this.where = where;
        return this;
    }

    public Set where(String where, Object... args) {
        this.where = where;
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + Model.tableName(type) + " SET " + set + (where != null ? " WHERE " + where : "");
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = arguments.get(i) == null ? null : String.valueOf(arguments.get(i));
        }
        SQLiteUtils.execSql(sql, args);
    }
}
