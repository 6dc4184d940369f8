/*
 * Stand-in for LiteOrm's WhereBuilder (com.litesuits.orm), written from the app's calls.
 * Collects "column = ?" terms for one entity class; LiteOrm.delete(Class, WhereBuilder) deletes
 * the rows where all of them hold, and QueryBuilder uses it for its WHERE clause. Two terms
 * added one after the other are joined with AND.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    /** true when the last thing appended was a term, so the next term needs an operator first */
    private boolean needsOperator;

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    /** Adds the term {@code column = value}; the value is bound as an argument. */
    public WhereBuilder equals(String column, Object value) {
        if (needsOperator) {
            appendAnd();
        }
        where.append('"').append(column.replace("\"", "\"\"")).append('"');
        if (value == null) {
            where.append(" IS NULL");
        } else {
            where.append("=?");
            args.add(toArg(value));
        }
        needsOperator = true;
        return this;
    }

    /** Joins the previous term and the next one with AND (QueryBuilder.whereAppendAnd). */
    WhereBuilder appendAnd() {
        if (where.length() > 0 && needsOperator) {
            where.append(" AND ");
        }
        needsOperator = false;
        return this;
    }

    // ---- read by LiteOrm ----

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The WHERE clause without the keyword, or null when there is no term. */
    public String getSelection() {
        String s = where.toString().trim();
        if (s.endsWith(" AND")) {
            s = s.substring(0, s.length() - 4);
        }
        return s.isEmpty() ? null : s;
    }

    public String[] getSelectionArgs() {
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }

    /**
     * Android binds selection arguments as text; an INTEGER column turns a numeric text back into
     * a number before comparing, so "5" matches 5. Booleans are stored as 1/0.
     */
    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        return value.toString();
    }
}
