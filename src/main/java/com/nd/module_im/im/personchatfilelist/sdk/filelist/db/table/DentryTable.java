/*
 * Holds the table and index names, the column names of the dentry table, and the SQL that creates
 * the table and its index on dentry_id and parent_id. FileDentryDbOperator builds its queries and
 * ContentValues from these column constants, so renaming one changes the schema and the queries
 * together. A table that already exists keeps its old columns, since both statements use IF NOT
 * EXISTS.
 */
package com.nd.module_im.im.personchatfilelist.sdk.filelist.db.table;

/**
 * 文件列表数据库动态表
 */
public class DentryTable {

    /** 表名 **/
    public static final String FILE_INFO_TABLE = "table_dentry";

    /** 索引 **/
    public static final String FILE_INDEX_TABLE = "index_dentry";

    /** dentry表字段 **/
    public static final class FileInfoColumns {
        /**
         * Both uids are TEXT columns; FileDentryDbOperator matches to_uid against a uid converted
         * to its decimal string.
         */
        public static final String FROM_UID = "from_uid";
        public static final String TO_UID = "to_uid";
        /**
         * TEXT PRIMARY KEY NOT NULL holding UUID.toString text, so each dentry id maps to at most
         * one row, which lets saveOrUpdate treat a match as the single row to update.
         */
        public static final String DENTRY_ID = "dentry_id";
        public static final String SERVICE_ID  = "service_id";
        /**
         * Holds the containing entry's UUID text and is the column FileDentryDbOperator.getList
         * filters on.
         */
        public static final String PARENT_ID = "parent_id";
        public static final String PATH = "path";
        public static final String NAME = "name";
        public static final String OTHER_NAME = "other_name";
        public static final String SCOPE = "scope";
        public static final String UID = "uid";
        public static final String CREATE_AT = "create_at";
        public static final String UPDATE_AT = "update_at";
        public static final String EXPIRE_AT = "expire_at";
        public static final String FLAG = "flag";
        public static final String TYPE = "type";
        /**
         * The columns from inode_id through node_create_at form the node group, which is written
         * and read only when the entry has an inode id; otherwise those columns keep their earlier
         * value or stay NULL.
         */
        public static final String INODE_ID = "inode_id";
        public static final String MD5 = "md5";
        public static final String SIZE = "size";
        public static final String MIME = "mime";
        public static final String EXT = "ext";
        public static final String LINKS = "links";
        public static final String IP = "ip";
        public static final String NODE_CREATE_AT = "node_create_at";
        public static final String HITS = "hits";
    }

    /** 创建dentry表sql语句 **/
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + FILE_INFO_TABLE + "("
            + FileInfoColumns.DENTRY_ID + " TEXT PRIMARY KEY NOT NULL,"
            + FileInfoColumns.SERVICE_ID + " TEXT,"
            + FileInfoColumns.PARENT_ID + " TEXT,"
            + FileInfoColumns.PATH + " TEXT,"
            + FileInfoColumns.TYPE + " INT,"
            + FileInfoColumns.NAME + " TEXT,"
            + FileInfoColumns.OTHER_NAME + " TEXT,"
            + FileInfoColumns.SCOPE + " INT,"
            + FileInfoColumns.UID + " BIGINT,"
            + FileInfoColumns.HITS + " INT,"
            + FileInfoColumns.CREATE_AT + " BIGINT,"
            + FileInfoColumns.UPDATE_AT + " BIGINT,"
            + FileInfoColumns.EXPIRE_AT + " BIGINT,"
            + FileInfoColumns.FLAG + " INT,"
            + FileInfoColumns.INODE_ID + " TEXT,"
            + FileInfoColumns.MD5 + " TEXT,"
            + FileInfoColumns.SIZE + " BIGINT,"
            + FileInfoColumns.MIME + " TEXT,"
            + FileInfoColumns.EXT + " BIGINT,"
            + FileInfoColumns.LINKS + " INT,"
            + FileInfoColumns.IP + " TEXT,"
            + FileInfoColumns.NODE_CREATE_AT + " BIGINT,"
            + FileInfoColumns.FROM_UID + " TEXT,"
            + FileInfoColumns.TO_UID + " TEXT"
            + ");";

    /** 创建索引sql语句 **/
    public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS "
         + FILE_INDEX_TABLE + " ON " + FILE_INFO_TABLE + "(" + FileInfoColumns.DENTRY_ID + ","
         + FileInfoColumns.PARENT_ID + ")";

}
