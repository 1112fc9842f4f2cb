/*
 * A lazily created process-wide singleton holds one key-back callback, and the first caller that
 * registers it keeps it.
 */
package com.nd.component;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.LogHandler;

public final class MainComManager {
	private static volatile MainComManager mManager;
	private ICallForKeyCodeBack mCallForKeyCodeBack;
	
	private MainComManager() {}
	
	/**
	 * 获取管理类实例
	 */
	public static MainComManager instance() {
		// The double check with the volatile field builds only one instance across threads and
		// skips locking once it exists.
		if (mManager == null) {
			synchronized (MainComManager.class) {
				if (mManager == null) {
					mManager = new MainComManager();
				}
			}
		}
		
		return mManager;
	}
	
	/**
	 * 获取监听键盘事件代理
	 */
	public ICallForKeyCodeBack getCallForKeyCodeBack() {
		return mCallForKeyCodeBack;
	}
	
	/**
	 * 注册监听键盘事件代理
	 */
	public void setCallForKeyCodeBack(String who,ICallForKeyCodeBack callForKeyCodeBack) {
		// An empty who is ignored, and a second registration is logged and dropped without
		// replacing the first.
		if(!TextUtils.isEmpty(who)){
			if (null != mCallForKeyCodeBack) {
				LogHandler.i("UcComManager", " 已经注册了一个按钮点击事件代理-----------------不能重复注册");
			} else {
				LogHandler.i("UcComManager", who + " 注册了一个按钮点击事件代理-----------------");
				mCallForKeyCodeBack = callForKeyCodeBack;
			}
		}
	}

}
