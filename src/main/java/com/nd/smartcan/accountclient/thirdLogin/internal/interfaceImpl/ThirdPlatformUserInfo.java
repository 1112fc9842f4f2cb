/*
 * Holds a third-party user's nickname, built only through UserInfoBuilder, and turns a user JSON
 * response into that object through a converter that reads the "screen_name" field.
 */
package com.nd.smartcan.accountclient.thirdLogin.internal.interfaceImpl;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformUserInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第3方平台用户信息的实现类。
 */
public final class ThirdPlatformUserInfo implements IThirdPlatformUserInfo {
	private static final String TAG = "ThirdPlatformUserInfo";
	private String mstrNickName;

	/**
	 * 构造函数
	 * @param builder 使用Builder类进行构造对象
	 */
	private ThirdPlatformUserInfo(UserInfoBuilder builder) {
		// The nickname is copied at build time, so later setNickName calls on the builder do not
		// change objects already built.
		mstrNickName = builder.mstrNickName;
	}

	/**
	 * 获取第3方登录的用户名称
	 * @return 返回用户名称。
	 */
	@Override
	public String getUserName() {
		return mstrNickName;
	}

	/**
	 * 解析返回的用户信息JSON
	 */
	public static final class ThirdPlatformUserInfoConverter implements IJsonConverter {

		@Override
		public String toJson(Object obj) {
			// Only parsing is supported; every object converts to null.
			return null;
		}

		@Override
		public Object toObject(String json) {
			// Null, empty or unparsable input yields null; valid JSON without screen_name yields a
			// user whose nickname is "".
			IThirdPlatformUserInfo userInfo = null;

			if ( !TextUtils.isEmpty(json) ) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String strNickName = jsonObject.optString("screen_name", "");
					userInfo = new UserInfoBuilder().setNickName(strNickName).build();
				} catch (JSONException e) {
					Logger.w(TAG, e.getMessage());
				}
			}

			return userInfo;
		}
	}

	/**
	 * 通过Builder方式进行构造参数对象。
	 */
	public static final class UserInfoBuilder {
		private String mstrNickName;

		/**
		 * 设置用户名称
		 * @param strNickName 用户名称
		 * @return UserInfoBuilder 本身
		 */
		public UserInfoBuilder setNickName(String strNickName) {
			this.mstrNickName = strNickName;
			return this;
		}

		/**
		 * 进行对象的创建
		 * @return 新建的ThirdPlatformUserInfo对象。
		 */
		public ThirdPlatformUserInfo build() {
			// Each call creates a new object from the builder's current nickname.
			return new ThirdPlatformUserInfo(this);
		}
	}
}
