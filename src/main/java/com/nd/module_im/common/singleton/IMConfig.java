/*
 * Holds per-user IM settings, here the default quick reply language, in a SharedPreferences file
 * named after the current user's uid. The value is loaded once when the singleton is built, seeded
 * from the system language if empty, and kept in memory. The setters write both the field and the
 * file.
 */
package com.nd.module_im.common.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.common.utils.CommonUtils;

public class IMConfig {
    private static IMConfig instance = null;
    private Context mContext;
    private SharedPreferences mIMConfigSharePre;
    private SharedPreferences.Editor mIMConfigEditor;
    private String mCurrUid;

    public static String   IM_CONFIG_SHAREPRE_NAME                      = "IM_CONFIG_";

    /*设置默认的建议回复的语言*/
    public static String   IM_CONFIG_KEY_DEFAULT_QUICK_REPLY_LANGUAGE   = "DEFAULT_QUICK_REPLY_LANGUAGE";
    private String        mDefaultQuickReplyLanguage;

    public static IMConfig getInstance() {
        if(instance == null) {
            instance = new IMConfig();
        }
        return instance;
    }
    private IMConfig(){
        // Without a global context nothing is loaded, and every field stays null.
        if(IMGlobalVariable.getContext() != null){
            mContext = IMGlobalVariable.getContext();
            mCurrUid = IMGlobalVariable.getCurrentUri();
            // The file name is the prefix plus the uid read at construction, so each user on a
            // device gets separate settings.
            mIMConfigSharePre = mContext.getSharedPreferences(IM_CONFIG_SHAREPRE_NAME+mCurrUid, Context.MODE_PRIVATE);
            mIMConfigEditor   = mIMConfigSharePre.edit();

            /*建议回复的语言*/
            mDefaultQuickReplyLanguage = mIMConfigSharePre.getString(IM_CONFIG_KEY_DEFAULT_QUICK_REPLY_LANGUAGE ,"");
            // An empty stored value is replaced by the system language and committed at once, so
            // later reads find a stored value.
            if(TextUtils.isEmpty(mDefaultQuickReplyLanguage)){
                mDefaultQuickReplyLanguage = CommonUtils.getCurrSysLanguage();
                mIMConfigEditor.putString(IM_CONFIG_KEY_DEFAULT_QUICK_REPLY_LANGUAGE , mDefaultQuickReplyLanguage);
                mIMConfigEditor.commit();
            }
        }
    }

    //获取默认快捷回复语种
    public String getDefaultQuickReplyLanguage(){
        return mDefaultQuickReplyLanguage;
    }

    //设置默认快捷回复语种
    public void setDefaultQuickReplyLanguage(String language){
        mDefaultQuickReplyLanguage = language;
        mIMConfigEditor.putString(IM_CONFIG_KEY_DEFAULT_QUICK_REPLY_LANGUAGE ,mDefaultQuickReplyLanguage);
        mIMConfigEditor.commit();
    }

    //重新设置默认快捷回复语种，按照当前系统设置语言
    public void setDefaultQuickReplyLanguageWithCurr(){
        String currLanguage = CommonUtils.getCurrSysLanguage();
        setDefaultQuickReplyLanguage(currLanguage);
    }

    /**
     * Drops the singleton so the next getInstance reloads from the preferences file of the uid
     * current at that time.
     */
    public void close() {
        instance = null;
    }
}
