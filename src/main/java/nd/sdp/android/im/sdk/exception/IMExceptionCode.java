/*
 * Integer error codes for IMException, numbered 1 to 24 with no gaps or repeats. They cover media
 * file checks, upload and download state, SDP files, network availability, audio recording,
 * conversation fetching, content-type parsing, content service calls, and duplicate or stale
 * incoming messages.
 */
package nd.sdp.android.im.sdk.exception;

public final class IMExceptionCode {
	/**
	 * 媒体文件无效
	 */
	public static final int MEDIA_FILE_INVALID = 1;
	/**
	 * 路径为空
	 */
	public static final int EMPTY_PATH = 2;
	/**
	 * 文件不存在
	 */
	public static final int FILE_NOT_EXIST = 3;
	/**
	 * 文件的长度为0
	 */
	public static final int FILE_LENGH_0 = 4;
	/**
	 * 上传的目录为空
	 */
	public static final int UPLOAD_DIRCTORY = 5;
	/**
	 * 正在上传中
	 */
	public static final int UPLOADING = 6;
	/**
	 * 正在下载中
	 */
	public static final int DOWNLOADING = 7;
	/**
	 * 文件无法创建
	 */
	public static final int FILE_CANNOT_CREATE = 8;
	/**
	 * 消息不存在
	 */
	public static final int MESSAGE_LOST = 9;
	/**
	 * SDP文件不存在
	 */
	public static final int SDPFILE_LOST = 10;
	/**
	 * 不存在可用网络
	 */
	public static final int NETWORK_INVALID = 11;
	/**
	 * 未定义的文件类型
	 */
	public static final int UNDEFINED_FILE_TYPE = 12;
	/**
	 * SDP文件的路径为空
	 */
	public static final int SDPFILE_PATH_LOST = 13;
	/**
	 * SDP文件的url为空（空的url代表未上传或者上传失败）
	 */
	public static final int SDPFILE_URL_LOST = 14;


	/**
	 * 文件已经下载过
	 */
	public static final int FILE_ALREADY_DOWNLOAD = 15;


	/**
	 * 语音媒体initMedia失败
	 */
	public static final int MEDIA_INIT_FAIL = 16;

	/**
	 * 语音正在录制
	 */
	public static final int AUDIO_RECORDING = 17;
	/**
	 * 语音录制失败
	 */
	public static final int AUDIO_RECORD_ERROR = 18;
	/**
	 * 语音录制太短
	 */
	public static final int AUDIO_RECORD_TOO_SHORT = 19;

	/**
	 * 拉取虚拟会话过程中出现异常
	 */
	public static final int GET_CONVERSATION_FAIL = 20;

	/**
	 * 内容区区域的内容类型存在问题，无法解析
	 */
	public static final int INVALID_CONTENT_TYPE = 21;

	/**
	 * 向内容服务请求接口出现异常
	 */
	public static final int CONTENT_SERVICE_ERROR = 22;

	/**
	 * 收到重复数据
	 */
	public static final int RECEIVE_REPEAT_MESSAGE = 23;

	/**
	 * 消息比较旧
	 */
	public static final int RECEIVE_OLD_MESSAGE = 24;

	/**
	 * The private constructor keeps the class from being instantiated; it only holds constants.
	 */
	private IMExceptionCode() {
	}
}
