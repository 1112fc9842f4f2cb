/*
 * Bridges the host component and the activity SDK. init stores the host's IActUICfg, hands this
 * object to ActSdkCfg as its configuration and registers the comment module's config.
 * getActBaseUrl then reads the stored config.
 */
package com.nd.sdf.activityui;

import android.text.TextUtils;

import com.nd.android.cmtirt.CmtIrtConfigManager;
import com.nd.android.cmtirt.ICmtIrtConfigInterface;
import com.nd.sdf.activity.ActSdkCfg;
import com.nd.sdf.activity.IActSdkCfg;
import com.nd.smartcan.accountclient.UCManager;
import com.sina.weibo.sdk.utils.LogUtil;

public class ActUICfg implements IActSdkCfg {
    public static final String TAG = ActUICfg.class.getSimpleName();

	private IActUICfg iCfg;

	@Override
	public String getActBaseUrl() {
        // Yields null and logs an error when init has not run or the host returns an empty URL.
        String strActUrl = null;
        if (iCfg != null && !TextUtils.isEmpty(iCfg.getActBaseUrl())) {
            strActUrl = iCfg.getActBaseUrl();
        } else {
            LogUtil.e(TAG,"[活动]主工程没有配置url");
        }

        return strActUrl;
	}

	public static ActUICfg getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The holder class makes the JVM create the single instance lazily, on the first getInstance
	 * call.
	 */
	private static class SingletonHolder {
		private static final ActUICfg INSTANCE = new ActUICfg();
	}

	public void init(IActUICfg cfg, ICmtIrtConfigInterface cmtIrtConfigInterface) {
		iCfg = cfg;

		// 活动SDK初始化
		ActSdkCfg.getInstance().init(this);

		CmtIrtConfigManager.INSTANCE.setCmtIrtConfig(cmtIrtConfigInterface);
	}

	/**
	 * 获取当前用户UID
	 * 
	 * @return
	 */
	public static long getUid() {
		// Returns 0 when no user is logged in or the current user has no user object.
		return UCManager.getInstance().getCurrentUser() != null
				&& UCManager.getInstance().getCurrentUser().getUser() != null ? UCManager
				.getInstance()
				.getCurrentUser()
				.getUser()
				.getUid()
				: 0;
	}
}
