package com.activeandroid.query;

import com.activeandroid.Model;

/** Stand-in for ActiveAndroid's Update: UPDATE a model's table SET ... */
public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Set set(String set) {
        return new Set(type, set, new Object[0]);
    }

    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }
}
