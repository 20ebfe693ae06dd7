package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's From: the table, joins, where clauses (each call ANDed to the last,
 * with its arguments bound as strings), grouping and ordering of a Select or Delete.
 */
public final class From {
    private final Class<? extends Model> type;
    private final Sqlable statement;
    private final List<Join> joins = new ArrayList<>();
    private final List<Object> arguments = new ArrayList<>();
    private String alias;
    private String where;
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, Sqlable statement) {
        this.type = type;
        this.statement = statement;
    }

    public From as(String alias) {
        this.alias = alias;
        return this;
    }

    public Join leftJoin(Class<? extends Model> table) {
        Join join = new Join(this, table);
        joins.add(join);
        return join;
    }

    public From where(String clause) {
        where = where == null ? "(" + clause + ")" : where + " AND (" + clause + ")";
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        for (Object arg : args) {
            arguments.add(arg);
        }
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder(statement.toSql()).append(Model.tableName(type));
        if (alias != null) {
            sql.append(" AS ").append(alias);
        }
        for (Join join : joins) {
            sql.append(join.toSql());
        }
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    String[] getArguments() {
        String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = arguments.get(i) == null ? null : String.valueOf(arguments.get(i));
        }
        return args;
    }

    /** Runs a Delete and returns an empty list, or a Select and returns its rows as models. */
    public <T extends Model> List<T> execute() {
        if (statement instanceof Delete) {
            SQLiteUtils.execSql(toSql(), getArguments());
            // A Delete gives an empty list here, where ActiveAndroid returns null and notifies a
            // change on the table's Uri.
            return new ArrayList<>();
        }
        return Model.load(type, ActiveAndroid.getDatabase().rawQuery(toSql(), getArguments()));
    }

    /** The first row of a Select as a model, or null when there is none. */
    public <T extends Model> T executeSingle() {
        limit("1");
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
