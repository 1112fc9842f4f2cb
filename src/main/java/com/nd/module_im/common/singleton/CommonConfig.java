/*
 * Keeps four per-user notification settings in memory: new-message notice, sound, vibrate and LED
 * reminder. They are backed by a SharedPreferences file named common_config_ plus the current user
 * id. Each getter, and each setter given a new value, first checks whether the logged-in user
 * differs from the cached one. If so, it reloads all four values from that user's file, so an
 * account change is picked up lazily. Setters write to the file with a synchronous commit before
 * updating memory.
 */
package com.nd.module_im.common.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.module_im.IMGlobalVariable;

public class CommonConfig {

    /**
     * Built when the class loads. The constructor reads preferences only if IMGlobalVariable
     * already has a context. Otherwise the in-memory defaults stay and mCurrUid is null, which
     * makes needSyn true, so the load is retried on the next access.
     */
    public static CommonConfig instance = new CommonConfig();

    public static CommonConfig getInstance() {
        return instance;
    }

    public static int DO_NOT_NOTICE_NEW_MESSAGE = 0;
    public static int NOTICE_NEW_MESSAGE = 1;

    public static int NOTICE_SOUND = 1;
    public static int NOTICE_VIBRATE = 1;
    public static int NOTICE_LIGHT = 0;

    private Context mContext;
    // 当前登录用户
    private String mCurrUid;

    // 消息通知
    private int mNewmsgNotification = 1;
    // 声音通知
    private int mSilent = 0;
    // 震动通知
    private int mTouchVibrate = 0;
    // 闪光灯提醒
    private int mLightReminder = 1;

    private String NEWMSG_NOTIFY = "com_cfg_newmsgnotify";
    private String SILENT = "com_cfg_slient";
    private String VIBRATE = "com_cfg_vibrate";
    private String LEDREMIND = "com_cfg_LedRemind";

    private boolean needSyn() {
        return !( IMGlobalVariable.getCurrentUri().equals(mCurrUid));
    }

    private CommonConfig() {
        synConfig();
    }

    private void synConfig() {
        if (IMGlobalVariable.getContext() != null) {
            mContext = IMGlobalVariable.getContext();
            mCurrUid = IMGlobalVariable.getCurrentUri();
            // Each user id gets its own file. Missing keys fall back to sound 0, vibrate 0, LED 1
            // and notify 1.
            SharedPreferences preference = mContext.getSharedPreferences("common_config_" + mCurrUid, Context.MODE_PRIVATE);
            mSilent = preference.getInt(SILENT, 0);
            mTouchVibrate = preference.getInt(VIBRATE, 0);
            mLightReminder = preference.getInt(LEDREMIND, 1);
            mNewmsgNotification = preference.getInt(NEWMSG_NOTIFY, 1);
        }
    }
    /**写入当前用户的通用配置SharePreference**/
    private void updateConfig(String key, int value) {
        // Uses the context and uid from the last sync. commit writes synchronously on the calling
        // thread.
        SharedPreferences preference = mContext.getSharedPreferences("common_config_" + mCurrUid, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public void setNewMsgNotify(int newMsgNotify) {
        // An equal value returns before any sync or write, so an unchanged setting never touches
        // the file.
        if (newMsgNotify == mNewmsgNotification) return ;
        if (needSyn()) {
            synConfig();
        }
        updateConfig(NEWMSG_NOTIFY, newMsgNotify);
        mNewmsgNotification = newMsgNotify;
    }

    public void setSilent(int slient) {
        if (slient == mSilent) return;
        if (needSyn()) {
            synConfig();
        }
        updateConfig(SILENT, slient);
        mSilent = slient;
    }

    public void setVibrate(int vibrate) {
        if (mTouchVibrate == vibrate) return ;
        if (needSyn()) {
            synConfig();
        }
        updateConfig(VIBRATE, vibrate);
        mTouchVibrate = vibrate;
    }

    public void setLedremind(int ledremind) {
        if (mLightReminder == ledremind) return;
        if (needSyn()) {
            synConfig();
        }
        updateConfig(LEDREMIND, ledremind);
        mLightReminder = ledremind;
    }

    public int getSilent() {
        if (needSyn()) {
            synConfig();
        }
        return mSilent;
    }

    public int getVibrate() {
        if (needSyn()) {
            synConfig();
        }
        return mTouchVibrate;
    }

    public int getLedRemind() {
        if (needSyn()) {
            synConfig();
        }
        return mLightReminder;
    }

    /**
     * 获取新消息通知配置
     * @return 1 通知，0 不通知
     */
    public int getNewMsgNotify() {
        if (needSyn()) {
            synConfig();
        }
        return mNewmsgNotification;
    }

}
