/*
 * System notification message whose raw content is JSON. The notification kind comes lazily from
 * the "cmd" key of rawMessage. Setting the raw text also copies its "content" value into
 * searchText for full-text search.
 */
package nd.sdp.android.im.sdk.im.message;

import android.util.Log;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
@Table(name = "message", execAfterTableCreated = "CREATE INDEX index_name ON message (msgid)")
public class SystemMessage extends SDPMessage {
	/**
	 * 系统通知的枚举对象
	 */
	@Transient
	private SystemNotify mSystemNotify;

	/**
	 * 记录view类型
	 */
	@Transient
	private int mViewType;

	/**
	 * 暂时保留 群ID
	 */
	@Transient
	private String gid;

	SystemMessage() {
		super();
		contentType = "ntf/json";
	}

	/**
	 * 获取通知类型
	 */
	public SystemNotify getSystemNotify() {
		// Parses only while the notify value is still null, so a raw message that fails to parse
		// is parsed again on the next call.
		if (null == mSystemNotify && null != rawMessage) {

			try {
				Log.d(IMSDKConst.LOG_TAG, "getSystemNotify:" + rawMessage);
				JSONObject jsonObject = new JSONObject(rawMessage);
				String action = jsonObject.optString("cmd");
				// 设置下类型
				setSystemNotify(action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mSystemNotify;
	}

	/**
	 * 设置通知类型
	 */
	void setSystemNotify(String systemNotify) {
		// The mapping of the string to an enum value is done by SystemNotify.getTypeByString.
		mSystemNotify = SystemNotify.getTypeByString(systemNotify);
	}

	@Override
	void packMessage() {
	}

	@Override
	public void setRawMessage(String rawMessage) {
		super.setRawMessage(rawMessage);
		if (null != rawMessage) {
			try {
				new JSONObject(rawMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A plain substring test: if the word appears but the key is absent, optString gives
			// an empty searchText.
			if (rawMessage.contains("content")) {
				// 用于全文搜索
				try {
					JSONObject jSON_rawMsj = new JSONObject(rawMessage);
					searchText = jSON_rawMsj.optString("content");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

}
