package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

/** Stand-in for ActiveAndroid's SQLiteUtils: raw queries mapped onto models, and plain statements. */
public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    public static <T extends Model> List<T> rawQuery(Class<? extends Model> type, String sql, String[] selectionArgs) {
        return Model.load(type, ActiveAndroid.getDatabase().rawQuery(sql, selectionArgs));
    }

    public static void execSql(String sql) {
        ActiveAndroid.getDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object[] bindArgs) {
        ActiveAndroid.getDatabase().execSQL(sql, bindArgs);
    }
}
