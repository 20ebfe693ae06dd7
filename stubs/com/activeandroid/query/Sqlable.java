package com.activeandroid.query;

/** The start of a statement that a From clause completes. */
public interface Sqlable {
    String toSql();
}
