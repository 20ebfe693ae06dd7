package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Stand-in for ActiveAndroid: opens one SQLite database, creates a table for each registered Model
 * class and hands out transactions. Transactions nest as SQLiteDatabase's do: an inner one that ends
 * without success rolls back the outer one.
 */
public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static List<Class<? extends Model>> modelClasses;

    private ActiveAndroid() {
    }

    /**
     * Called again, this closes the old helper and starts over, unlike ActiveAndroid, which keeps
     * its first setup.
     */
    public static synchronized void initialize(final Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        modelClasses = configuration.modelClasses;
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> type : configuration.modelClasses) {
                    createTable(db, type);
                }
            }

            // Empty here, whereas ActiveAndroid runs its migration scripts on upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    static List<Class<? extends Model>> getModelClasses() {
        return modelClasses;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    private static void createTable(SQLiteDatabase db, Class<? extends Model> type) {
        String table = Model.tableName(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columns(type)) {
            Column column = field.getAnnotation(Column.class);
            // Every column is TEXT here, unlike ActiveAndroid, which picks the SQL type from the
            // field's Java type.
            sql.append(", ").append(column.name()).append(" TEXT");
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        db.execSQL(sql.append(")").toString());
        for (Field field : Model.columns(type)) {
            Column column = field.getAnnotation(Column.class);
            if (column.index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column.name()
                        + " ON " + table + " (" + column.name() + ")");
            }
        }
    }
}
