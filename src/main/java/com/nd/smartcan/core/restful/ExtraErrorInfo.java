package com.nd.smartcan.core.restful;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当服务端返回非 2** 状态时，返回的额外错误类
 * 一般来说是服务端返回 4** 或者 5** 错误，此时在错误管理中通常是以JSON形式来返回错误信息的
 */
public class ExtraErrorInfo {
    /**
     * The string fields default to empty strings, so getters return "" rather than null for keys
     * the server omits.
     */
    private static final String TAG = "ExtraErrorInfo";

    private String mCode = "";
    private String mMessage = "";
    private String mID = "";
    private String mHost = "";
    private String mServerTime = "";
    /**
     * Stays null until the first unrecognised key is added, so getExInfo has to handle null.
     */
    private Map<String, Object> mExInfo ;  // 直接指把服务端返回的错误信息中的额外JSON数据放入该容器中保存和访问
    /**
     * ExtraErrorInfo 的构造函数
     */
    public ExtraErrorInfo(){

    }

    /**
     * ExtraErrorInfo 的构造函数
     * @param code      错误编号
     * @param message   错误的消息
     * @param id        请求的ID
     * @param host      出错的服务器
     * @param serverTime 服务器返回时间
     * @param extraInfo  格外的信息
     */
    public ExtraErrorInfo(String code, String message, String id, String host, String serverTime, Map<String, Object> extraInfo){
        this.mCode = code;
        this.mMessage = message;
        this.mID = id;
        this.mHost = host;
        this.mServerTime = serverTime;
        this.mExInfo = extraInfo;
    }

    /**
     * 将字符串的表达形式转为 ExtraErrorInfo 对象
     * @param jsonString   控制台返回的错误信息
     * @return ExtraErrorInfo
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static ExtraErrorInfo toObject(String jsonString) {
        // Null or empty input returns null without attempting to parse.
        if(jsonString == null || jsonString.isEmpty()){
            return null;
        }
        ExtraErrorInfo extraErrorInfo;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator itr = jsonObject.keys();

            extraErrorInfo = new ExtraErrorInfo();

            // Known keys fill the fixed fields and every other key goes into the extra map, so no
            // top-level field is dropped.
            while (itr.hasNext()) //遍历json的所有key
            {
                String key = (String) itr.next();
                if (key.equals("code")) {
                    // getString converts non-string values to text, so a numeric code such as 404
                    // becomes "404".
                    extraErrorInfo.setCode(jsonObject.getString(key));
                } else if (key.equals("message")) {
                    extraErrorInfo.setMessage(jsonObject.getString(key));
                } else if (key.equals("request_id")) {
                    extraErrorInfo.setID(jsonObject.getString(key));
                } else if (key.equals("host_id")) {
                    extraErrorInfo.setHost(jsonObject.getString(key));
                } else if (key.equals("server_time")) {
                    extraErrorInfo.setServerTime(jsonObject.getString(key));
                } else {
                    // Extra values keep their org.json types, and nested objects stay JSONObject
                    // instances.
                    extraErrorInfo.addExInfo(key, jsonObject.get(key));
                }
            }

        } catch (JSONException ignored){
            // Any parse failure discards the partly filled object and returns null, so callers
            // only ever see a complete result or null.
            extraErrorInfo = null;
            LogHandler.w(ExtraErrorInfo.TAG, "服务端返回错误信息非JSON格式:" + jsonString);
        }
        return extraErrorInfo;
    }
    /**
     * 给对应写入 ID
     * @param id
     */
    private void setID(String id) {
        this.mID = id;
    }

    /**
     * 获取设置的 ID
     * @return
     */
    public final String getID() {
        return this.mID;
    }

    /**
     * 设置错误编号信息
     * @param code
     */
    private void setCode(String code) {
        this.mCode = code;
    }

    /**
     * 获取错误编号信息
     * @return
     */
    public final String getCode() {
        return this.mCode;
    }

    /**
     * 设置服务端的错误内容
     * @param message
     */
    private void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * 获取服务端的错误内容
     * @return
     */
    public final String getMessage() {
        return this.mMessage;
    }

    /**
     * 设置当前服务器的 Host
     * @param host
     */
    private void setHost(String host) {
        this.mHost = host;
    }

    /**
     * 获取当前服务器的 Host
     * @return
     */
    public final String getHost() {
        return this.mHost;
    }

    /**
     *设置服务器的时间
     * @param serverTime
     */
    private void setServerTime(String serverTime) {
        this.mServerTime = serverTime;
    }

    /**
     *获取服务器的时间
     * @return
     */
    public final String getServerTime() {
        return this.mServerTime;
    }

    /**
     * 添加格外的 Json 的信息
     * @param key 关键字
     * @param value 对应的值
     */
    private void addExInfo(String key, Object value) {
        if (this.mExInfo == null) {
            this.mExInfo = new HashMap<String, Object>();
        }
        this.mExInfo.put(key, value);
    }

    /**
     * 获得对应的格外的 Json 的信息
     * @param key
     * @return 格外的 Json 的信息
     */
    public final Object getExInfo(String key) {
        // Returns null both when the key is absent and when no extra data was ever received.
        return (mExInfo == null) ? null : mExInfo.get(key);
    }
}
