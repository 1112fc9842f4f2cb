/*
 * Shared constants for the IM SDK: the success status, the charset, the database version, server
 * auth error codes, 1/0 flag values, a log tag and a queueing time. LOG_TAG and SLOW_MESSAGE_FLAG
 * are not final, so any code can reassign them for the whole process.
 */
package nd.sdp.android.im.core;

/**
 * 即时通讯的常量类
 *
 */
public final class IMSDKConst {
	public static final int SUCCESSSTATUSCODE = 200;
	public final static String UTF8 = "UTF-8";
	/** sdk数据库版本**/
	public static final int DB_VERSION = 6;
	/** tokenExpired错误码**/
	public static final String ERR_MSG_UC_AUTH_TOKEN_EXPIRED = "UC/AUTH_TOKEN_EXPIRED";
	/** 时间戳错误码**/
	public static final String ERR_MSG_UC_AUTH_INVALID_TIMESTAMP = "UC/AUTH_INVALID_TIMESTAMP";
	/** token无效错误码**/
	public static final String ERR_MSG_UC_AUTH_INVALID_TOKEN = "UC/AUTH_INVALID_TOKEN";
	
	/** 是**/
	public static final int YES = 1 ;
	/** 否**/
	public static final int NO = 0 ;
	/**查看日志TAG**/
	public  static  String LOG_TAG = "chatLog";

	/** 定义排队时间**/
	public static long SLOW_MESSAGE_FLAG = 30 * 1000;

	 private IMSDKConst(){

     }
}
