/*
 * Builds a WHERE clause body as text plus an ordered list of bound values, so every value reaches
 * SQLite as a ? parameter rather than as literal text. Conditions append left to right, and the
 * args grow in step with the placeholders written.
 */
package nd.sdp.android.im.core.orm.frame.sqlite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * where条件；值都以参数(?)传给SQLite
 */
public class WhereBuilder {
    private final StringBuilder mSql = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append(" AND ", columnName, op, value);
    }

    /** 原样拼接一段条件 */
    public WhereBuilder expr(String expr) {
        if (mSql.length() > 0) {
            mSql.append(' ');
        }
        mSql.append(expr);
        return this;
    }

    /** 以joiner连接另一组条件，整体加括号 */
    WhereBuilder append(String joiner, WhereBuilder other) {
        if (other != null && other.mSql.length() > 0) {
            if (mSql.length() > 0) {
                mSql.append(joiner);
            }
            mSql.append('(').append(other.mSql).append(')');
            mArgs.addAll(other.mArgs);
        }
        return this;
    }

    /**
     * op must not be null; it is trimmed and uppercased, so " in " matches IN, and no joiner is
     * written while the builder is empty.
     */
    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        if (mSql.length() > 0 && joiner != null) {
            mSql.append(joiner);
        }
        String operator = op.trim().toUpperCase();
        mSql.append(columnName);
        // A null value with =, <> or != becomes IS NULL or IS NOT NULL and binds no arg, e.g.
        // ("note", "=", null) gives note IS NULL.
        if (value == null && ("=".equals(operator) || "<>".equals(operator) || "!=".equals(operator))) {
            mSql.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            Collection<?> values = toCollection(value);
            mSql.append(' ').append(operator).append(" (");
            int i = 0;
            for (Object v : values) {
                mSql.append(i++ == 0 ? "?" : ",?");
                mArgs.add(v);
            }
            mSql.append(')');
        } else {
            mSql.append(' ').append(operator).append(" ?");
            mArgs.add(value);
        }
        return this;
    }

    /**
     * Anything that is neither a Collection nor an Object[], including a primitive array such as
     * int[], becomes a single value.
     */
    private static Collection<?> toCollection(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<Object>();
            Collections.addAll(list, (Object[]) value);
            return list;
        }
        return Collections.singletonList(value);
    }

    /** 不含WHERE的条件文本 */
    public String getSql() {
        return mSql.toString();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Object> getArgs() {
        return mArgs;
    }

    @Override
    public String toString() {
        return mSql.toString();
    }
}
