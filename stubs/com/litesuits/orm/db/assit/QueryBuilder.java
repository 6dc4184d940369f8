/*
 * Stand-in for LiteOrm's QueryBuilder (com.litesuits.orm), written from the app's calls.
 * Describes a SELECT over one entity class: equality terms joined with AND and an optional
 * descending order. LiteOrm.query(QueryBuilder) runs it.
 */
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

    private final Class<T> queryClass;
    private final WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        this.where = new WhereBuilder(queryClass);
    }

    /** Adds the term {@code column = value}. */
    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.equals(column, value);
        return this;
    }

    /** Joins the previous term and the next one with AND. */
    public QueryBuilder<T> whereAppendAnd() {
        where.appendAnd();
        return this;
    }

    /** Adds {@code column DESC} to the ORDER BY clause. */
    public QueryBuilder<T> appendOrderDescBy(String column) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(column.replace("\"", "\"\"")).append("\" DESC");
        return this;
    }

    // ---- read by LiteOrm ----

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    /** The ORDER BY clause without the keyword, or null. */
    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }
}
