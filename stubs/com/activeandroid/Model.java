package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for ActiveAndroid's Model: every @Column field is a TEXT column beside the implicit
 * "Id" primary key. save() inserts a new row, or updates the row of a loaded or saved model by Id.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String name = field.getAnnotation(Column.class).name();
                if (value == null) {
                    values.putNull(name);
                } else {
                    // Every value is stored as its String.valueOf text, where ActiveAndroid binds
                    // each value according to its field's type.
                    values.put(name, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        if (mId == null) {
            long id = ActiveAndroid.getDatabase().insert(table, null, values);
            mId = id == -1 ? null : id;
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /** The @Column fields of a model class, made accessible. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Maps each row onto a new model, matching cursor columns to @Column names without regard to
     * case; where a name repeats, its first column wins.
     */
    public static <T extends Model> List<T> load(Class<? extends Model> type, Cursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T model = (T) type.getDeclaredConstructor().newInstance();
                Set<String> seen = new HashSet<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i).toLowerCase(Locale.ROOT);
                    if (!seen.add(name)) {
                        continue;
                    }
                    if (name.equals("id")) {
                        ((Model) model).mId = cursor.isNull(i) ? null : cursor.getLong(i);
                        continue;
                    }
                    for (Field field : fields) {
                        if (field.getAnnotation(Column.class).name().equalsIgnoreCase(name)) {
                            // Sets the cursor's text as is, unlike ActiveAndroid, which reads each
                            // column according to the type of the field it fills.
                            field.set(model, cursor.getString(i));
                        }
                    }
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }
}
