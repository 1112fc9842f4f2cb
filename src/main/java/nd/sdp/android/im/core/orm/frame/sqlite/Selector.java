/*
 * Collects a query's table, WHERE condition, ordering and paging, then renders them as one SELECT
 * whose condition values are all ? placeholders. The where methods replace the condition, while
 * and, or and expr grow the WhereBuilder made on first use, so where must come before them. getSql
 * and getArgs belong together, since the args hold the values in placeholder order.
 */
package nd.sdp.android.im.core.orm.frame.sqlite;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.orm.frame.DbUtils;

/**
 * 查询条件：表、where、排序、分页
 */
public class Selector {
    private final Class<?> mEntityType;
    private final String mTableName;
    private WhereBuilder mWhere;
    private final List<String> mOrderBy = new ArrayList<String>();
    private int mLimit = 0;
    private int mOffset = 0;

    private Selector(Class<?> entityType, String tableName) {
        mEntityType = entityType;
        mTableName = tableName;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType, DbUtils.getTableName(entityType));
    }

    public static Selector from(Class<?> entityType, String tableName) {
        return new Selector(entityType, tableName);
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public String getTableName() {
        return mTableName;
    }

    /**
     * Copies the given builder's text and args into a fresh one wrapped in parentheses, so later
     * edits to the argument do not reach this selector; a null or empty builder leaves an empty
     * condition.
     */
    public Selector where(WhereBuilder whereBuilder) {
        mWhere = WhereBuilder.b().append(null, whereBuilder);
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        mWhere = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where().and(columnName, op, value);
        return this;
    }

    /**
     * On an empty condition the OR is dropped and only the bracketed group is kept.
     */
    public Selector or(WhereBuilder whereBuilder) {
        where().append(" OR ", whereBuilder);
        return this;
    }

    /**
     * The text follows a single space with no AND or OR, so it must carry its own joiner when a
     * condition already exists.
     */
    public Selector expr(String expr) {
        where().expr(expr);
        return this;
    }

    public Selector orderBy(String columnName) {
        mOrderBy.add(columnName);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        mOrderBy.add(columnName + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        mLimit = limit;
        return this;
    }

    public Selector offset(int offset) {
        mOffset = offset;
        return this;
    }

    private WhereBuilder where() {
        if (mWhere == null) {
            mWhere = WhereBuilder.b();
        }
        return mWhere;
    }

    /** 查询参数，与{@link #toString()}中的?依次对应 */
    public List<Object> getArgs() {
        return mWhere == null ? new ArrayList<Object>() : mWhere.getArgs();
    }

    /** 在tableName上查询columns的SQL，条件值为? */
    public String getSql(String tableName, String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(DbUtils.quote(tableName));
        if (mWhere != null && mWhere.getSql().length() > 0) {
            sql.append(" WHERE ").append(mWhere.getSql());
        }
        for (int i = 0; i < mOrderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(mOrderBy.get(i));
        }
        // A zero limit means none; with only an offset, LIMIT -1 is written because SQLite needs a
        // LIMIT before OFFSET and reads a negative one as unlimited, e.g. limit 0, offset 20 gives
        // LIMIT -1 OFFSET 20.
        if (mLimit != 0 || mOffset > 0) {
            sql.append(" LIMIT ").append(mLimit == 0 ? -1 : mLimit);
            if (mOffset > 0) {
                sql.append(" OFFSET ").append(mOffset);
            }
        }
        return sql.toString();
    }

    @Override
    public String toString() {
        return getSql(mTableName, "*");
    }
}
