package com.nd.module_im.im.personchatfilelist.sdk.transmit.db.table;

/**
 * 
 * @ClassName: TransmitTable
 * @Description: 传输数据库表定义
 */

public class TransmitTable {
	
	/**
	 * 
	 * @ClassName: TransmitInfoColumns
	 * @Description: 传输表字段
	 */
	public final static class TransmitInfoColumns {
		/**
		 * 传输任务id
		 */
		public static final String TRANSMIT_ID = "transmit_id";
		
		/**
		 * 文件id
		 */
		public static final String DENTRY_ID = "dentry_id";
		
		/**
		 * 文件地址
		 */
		public static final String REMOTE_PATH = "remote_path";
		
		/**
		 * 本地地址
		 */
		public static final String LOCAL_PATH = "local_path";
		
		/**
		 * 文件大小
		 */
		public static final String SIZE = "size";
		
		/**
		 * 已传输的大小
		 */
		public static final String TRANSMIT_SIZE = "transmit_size";
		
		/**
		 * 传输类型
		 */
		public static final String TYPE = "type";
		
		/**
		 * 当前状态
		 */
		public static final String STATE = "state";
		
		/**
		 * 创建时间
		 */
		public static final String CREATE_TIME = "create_time";
		
		/**
		 * 指定人id
		 */
		public static final String TO_UID = "to_uid";
	}
	
	/**
	 * 传输信息表
	 */
	public static final String TRANSMIT_INFO_TABLE = "table_transmit";
	
	/**
	 * 传输索引
	 */
	public static final String TRANSMIT_INDEX_TABLE = "index_transmit";
	
	/**
	 * 创建传输信息表
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TRANSMIT_INFO_TABLE + "("
			+ TransmitInfoColumns.TRANSMIT_ID + " TEXT PRIMARY KEY NOT NULL,"
			+ TransmitInfoColumns.DENTRY_ID + " TEXT,"
			+ TransmitInfoColumns.REMOTE_PATH + " TEXT,"
			+ TransmitInfoColumns.LOCAL_PATH + " TEXT,"
			+ TransmitInfoColumns.SIZE + " BIGINT,"
			+ TransmitInfoColumns.TRANSMIT_SIZE + " BIGINT,"
			+ TransmitInfoColumns.TYPE + " INT,"
			+ TransmitInfoColumns.STATE + " INT,"
			+ TransmitInfoColumns.CREATE_TIME + " BIGINT,"
			+ TransmitInfoColumns.TO_UID + " BIGINT"
			+ ");";
	
	/**
	 * 创建传输索引，提高搜索速度
	 */
	public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS " + TRANSMIT_INDEX_TABLE + " ON " + TRANSMIT_INFO_TABLE + "(" + TransmitInfoColumns.TRANSMIT_ID + ")";
	
}
