// Stand-in for xUtils' Selector: a SELECT over one entity's table, with a parameterised WHERE.
package com.lidroid.xutils.db.sqlite;

public class Selector<T> {
    private final Class<T> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<T>(entityType);
    }

    public Selector<T> where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector<T> and(String column, String op, Object value) {
        if (where == null) {
            return where(column, op, value);
        }
        where.and(column, op, value);
        return this;
    }

    /** A raw ORDER BY term, e.g. "time desc,setNo". */
    public Selector<T> orderBy(String columnName) {
        if (orderBy.length() > 0) {
            orderBy.append(',');
        }
        orderBy.append(columnName);
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        return orderBy('"' + columnName + '"' + (desc ? " DESC" : " ASC"));
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public String[] getArgs() {
        return where == null ? new String[0] : where.getArgs();
    }

    /** The SQL text for the given table name, with "?" in place of the values. */
    public String toSql(String table) {
        StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where != null) {
            sb.append(" WHERE ").append(where.getSql());
        }
        if (orderBy.length() > 0) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset > 0) {
            sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toSql(entityType.getSimpleName());
    }
}
