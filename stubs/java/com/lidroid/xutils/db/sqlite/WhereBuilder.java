/*
 * Stand-in for xUtils 2 (not served by a registry): one condition of a query, its value kept
 * apart as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String where;
    private final String[] args;

    private WhereBuilder(String column, String op, Object value) {
        where = "\"" + column + "\" " + op + " ?";
        // A list value becomes one text here, while xUtils spreads an iterable over an IN
        // condition.
        args = new String[]{String.valueOf(value)};
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The condition, with ? for its value. */
    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        return args;
    }
}
