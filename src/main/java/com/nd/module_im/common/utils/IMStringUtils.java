package com.nd.module_im.common.utils;

import android.text.TextUtils;

import com.nd.contentService.ContentService;
import com.nd.module_im.IMConst;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import nd.sdp.android.im.core.utils.StringUtils;

/**
 * 功能：IM字符处理
 */
public final class IMStringUtils {
    private IMStringUtils() {}

    /**
     * These are the scheme prefixes getFullImageUrl and isUserDentry use to choose how a source
     * string is resolved.
     */
    static final String PRE_HTTP = "http://";
    static final String PRE_HTTPS = "https://";
    static final String PRE_DENTRY = "dentry://";
    static final String PRE_EVENT = "event://";
    static final String PRE_USER = "user://";

    public static MapScriptable<String, String> getParam(String params) {
        MapScriptable<String,String> param = new MapScriptable<>();

        if(TextUtils.isEmpty(params)){
            return param;
        }

        String[] datas = params.split("&");

        if(datas!=null && datas.length >0){
            for (String s :datas){
                // Only pieces that split into exactly two parts are kept. For example,
                // "a=1&b&c=2=3&d=" yields {a=1}: "b" and "d=" split into one part each, and
                // "c=2=3" splits into three.
                String[]  details = s.split("=");
                if(details !=null && details.length==2){
                    param.put(details[0], details[1]);
                }
            }
        }

        return param;
    }

    public static String getFullImageUrl(String src, int size){
        // Empty sources and sources that are already http or https links are returned as they are.
        if(TextUtils.isEmpty(src)
                || src.startsWith(PRE_HTTP)
                || src.startsWith(PRE_HTTPS)){
        }else if(isUserDentry(src)){
           String uri = src.replace(PRE_USER,"");
            long uid = StringUtils.getLong(uri);
            src = UCManager.getInstance().getAvatarWithUid(uid, null, IMConst.DEFAULT_AVATAR_SIZE);
        } else {
            if(src.startsWith(PRE_DENTRY)){
                src = src.replace(PRE_DENTRY,"");
            }
            src = ContentService.instance.getDownloadPictureUrl(src, size);
        }

        return src;
    }

    public static boolean isUserDentry(String src){
        return src.startsWith(PRE_USER);
    }
}
