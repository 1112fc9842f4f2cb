/*
 * Static helpers that turn request parameters into HTTP bodies and turn failed calls into
 * ResourceException values. genTypedOutput is the entry for bodies: any upload-file map yields a
 * multipart body whose file parts get MIME types from mimeTypeForFileName; otherwise the FORM or
 * JSON branch picks a single source by fixed precedence and serializes it. On failure,
 * toResourceException derives a Status from the exception or its HTTP response, and for 4xx/5xx
 * codes it reads the body with readFromInputStream and parses it into an ExtraErrorInfo. The only
 * shared state is the static extension-to-MIME table, built on the first lookup that needs it.
 */
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.exception.TimeoutException;
import com.nd.android.smartcan.network.mime.TypedFile;
import com.nd.android.smartcan.network.mime.TypedFormUrlEncoded;
import com.nd.android.smartcan.network.mime.TypedJson;
import com.nd.android.smartcan.network.mime.TypedMultipart;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.android.smartcan.network.mime.TypedString;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClientResource 的辅助方法
 *
 * 将一些辅助操作的方法统一为静态的方法
 *
 */
public final class ClientResourceUtils {
    /**
     * Private so the class is used only through its static methods.
     */
    private ClientResourceUtils(){}

    /**
     * 获取 Log 目标
     */
    private static final String TAG = "ClientResourceUtils";

    /**
     * 空字符串
     */
    private static final String EMPTY_STRING = "";

    /**
     * 用于解析文件类型的表
     */
    private static Map<String, String> mMimeMaps = null;

    /**
     * 将表单类的参数转换为 Map 对象
     *
     * @param tobj
     *            带解析的类
     * @return Map<String, String> 转换后的 Map 对象
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Map<String, String> turnObjToMap(Object tobj) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // A null object yields an empty map, so callers can iterate the result without a null
        // check.
        Map<String, String> params;
        if (tobj == null) {
            params = new HashMap<String, String>();
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            // Jackson converts the object's properties into a raw Map, so values keep their
            // converted types, such as numbers, booleans or nested maps, rather than being
            // strings; getFormTypedOutput therefore reads them as Object and calls toString.
            params = objectMapper.convertValue(tobj, Map.class);
        }
        return params;
    }

    /**
     * 判断 String 是否为空字符串
     *
     * @param str
     *            待判断的字符串
     * @return 字符串是否为空
     */
    public static boolean isEmptyString(String str) {
        // Only null and zero length count as empty; a string of spaces is not empty.
        return (str == null) || (str.length() == 0);
    }
    /**
     * 获取文件对应的 Mime Type
     *
     * @param path
     *            文件路径
     * @return String 对应的 MimeType
     */
    public static String mimeTypeForFileName(String path) {
        String type;
        if (isEmptyString(path)) {
            type = "application/octet-stream";
        } else {
            // The extension is whatever follows the last dot, so "a.b.jpg" gives "jpg", while
            // "file." gives "" and "/dir.v2/file" gives "v2/file", both falling back to
            // octet-stream.
            int lastDotPos = path.lastIndexOf('.');

            if (lastDotPos == -1) {
                type = "application/octet-stream";
            } else {
                if (mMimeMaps == null) {
                    mMimeMaps = new HashMap<String, String>();
                }

                // The table is filled only while it is empty, so the entries are added on the
                // first lookup of a dotted path and reused afterwards.
                if (mMimeMaps.size() == 0) {
                    mMimeMaps.put("png", "image/png");
                    mMimeMaps.put("jpg", "image/jpeg");
                    mMimeMaps.put("jpeg", "image/jpeg");
                    mMimeMaps.put("bmp", "image/bmp");
                    mMimeMaps.put("gif", "image/gif");
                    mMimeMaps.put("ico", "image/ico");
                    mMimeMaps.put("tif", "image/tiff");
                    mMimeMaps.put("tiff", "image/tiff");
                    mMimeMaps.put("cur", "image/ico");

                    mMimeMaps.put("txt", "text/plain");
                    mMimeMaps.put("html", "text/html");
                    mMimeMaps.put("htm", "text/html");

                    mMimeMaps.put("doc", "application/msword");
                    mMimeMaps.put("docx", "application/msword");
                    mMimeMaps.put("pdf", "application/pdf");
                }
                String k = path.substring(lastDotPos + 1);
                // The lookup is case-sensitive: "photo.PNG" gives key "PNG", which is absent, so
                // the result is application/octet-stream.
                type = mMimeMaps.get(k);
                if (type == null) {
                    type = "application/octet-stream";
                }
            }
        }
        return type;
    }

    /**
     * 读取 HttpResponse 的内容
     *
     * @param resp
     *            http 请求的回包内容
     * @return String 返回的内容
     */
    public static String readFromInputStream(HttpResponse resp) {
        InputStream stream;
        try {

            // Callers must make sure the response has an entity; toResourceException checks
            // getEntity() before calling this method.
            stream = resp.getEntity().getContent();
        } catch (IOException e) {
            LogHandler.w(TAG, "String readFromInputStream(HttpResponse resp) IOException 读取内容" + e.getMessage());
            // A null result means the content stream could not be opened; a read error later still
            // returns the text read so far.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Uses the platform default charset, and readLine drops line breaks, so "{\n\"a\":1\n}"
        // comes back as "{\"a\":1}".
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                LogHandler.d(TAG,"line is == "+line);
                sb.append(line);
            }

        } catch (IOException e) {
            LogHandler.w(TAG, "String readFromInputStream(HttpResponse resp) IOException" + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * 将 PerformException 异常类转换为 ResourceException 异常类
     *
     * @param performException
     *            待转换的异常
     * @return ResourceException 对应的异常类
     */
    public static ResourceException toResourceException(PerformException performException) {
        Status status;
        // With no HTTP response the status comes from the exception type; with a response it is
        // the real HTTP code.
        HttpResponse response = performException.getResponse();
        if (response == null) {
            if (performException instanceof TimeoutException) {
                status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT;
            } else if (performException instanceof NoConnectionException) {
                status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED;
            } else {
                status = Status.CONNECTOR_ERROR_UNKNOWN;
            }
            LogHandler.d(TAG, "状态码为：" + status.getCode());
        } else {
            status = new Status(response.getStatusLine().getStatusCode());
            LogHandler.d(TAG, "Http状态码为：" + status.getCode());
        }

        // 从回包中下载流式的 Json 的内容
        ExtraErrorInfo exErr = null;
        // The body is read only for 4xx and 5xx codes, and only when a response with an entity
        // exists, so connection failures leave the extra info null.
        if (Status.isClientError(status.getCode()) || Status.isServerError(status.getCode())) {
            if (response != null && response.getEntity() != null) {
                String jsonString = readFromInputStream(response);
                exErr = ExtraErrorInfo.toObject(jsonString);
                // toObject returns null for an empty or non-JSON body; for example a 404 with body
                // "Not Found" is wrapped with code "INVALID_ERROR_INFO" and message "Not Found",
                // so the raw text is not lost.
                if (exErr == null) {
                    exErr = new ExtraErrorInfo("INVALID_ERROR_INFO", jsonString, "", "", "", null);
                }
            }
        }

        ResourceException resException = new ResourceException(status);
        resException.setExtraErrorInfo(exErr);
        // Keeps the original PerformException as the cause so its stack trace stays reachable from
        // the ResourceException.
        resException.initCause(performException);
        return resException;
    }

    /**
     * 将 Cookie 数据转变为字符串
     *
     * @param cookieList
     *            Cookie 的 NameValuePair 形式
     * @return 对应的字符串名值对
     */
    public static String turnCookieListToString(List<NameValuePair> cookieList) {
        // Null or empty lists give null rather than "", so callers can tell that no cookie header
        // is needed.
        if (cookieList == null || cookieList.size() == 0) {
            return null;
        }
        StringBuilder cookieString = new StringBuilder();
        // Each pair becomes "name=value;", and a null name or value is appended as the text
        // "null"; for example [a=1, b=2] builds "a=1;b=2;" before the trailing semicolon is
        // removed.
        for (NameValuePair nameValuePair : cookieList) {
            cookieString.append(nameValuePair.getName());
            cookieString.append("=");
            cookieString.append(nameValuePair.getValue());
            cookieString.append(";");
        }
        if (cookieString.charAt(cookieString.length() - 1) == ';') {
            cookieString.deleteCharAt(cookieString.length() - 1);
        }
        return cookieString.toString();
    }

    /**
     * 将某个符合 Json 转换的 Object 转换为 Json 串
     *
     * @param jsonParams
     *            待转换的 Json 对象
     * @return Json 串
     * @throws ResourceException
     *             转换异常
     */
    @SuppressWarnings("unchecked")
    public static String turnObjectToJsonParams(Object jsonParams) throws ResourceException {
        JsonConverter jsonConverter = new JsonConverter();
        // Any conversion failure comes back from JsonConverter as a ResourceException.
        return jsonConverter.toString(jsonParams);
    }

    /**
     * 将 Json 的字符串转换为 Map 对象
     *
     * @param strJson
     *            Json 字符串
     * @return Map 对象
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> turnJsonStringToMap(String strJson) {
        Map<String, Object> mapParam;
        // A null input returns null, while an empty JSON object "{}" returns an empty map.
        if (null == strJson) {
            mapParam = null;
        } else {
            mapParam = new HashMap<String, Object>();
            try {
                JSONObject jsonParam = new JSONObject(strJson);
                Iterator itr = jsonParam.keys();
                while (itr.hasNext()) // 遍历json的所有key
                {
                    String strKey = itr.next().toString();
                    // Values are stored as org.json returns them, so nested objects stay
                    // JSONObject or JSONArray and JSON null stays JSONObject.NULL; they are not
                    // converted to Java collections.
                    Object objValue = jsonParam.get(strKey);
                    mapParam.put(strKey, objValue);
                }

            } catch (JSONException e) {
                Logger.w(TAG, e.getMessage());
                // Invalid JSON is logged and reported as null, the same result as a null input.
                return null;
            }

        }
        return mapParam;
    }

    /**
     * 将 Map 对象转换为 Json 串
     *
     * @param params
     *            Map 对象
     * @return Json 串
     */
    public static String turnMapToJsonParams(Map<String, String> params) {
        // Only called by getJsonTypedOutput after a null check, where the map is the
        // lowest-priority source.
        JSONObject jsonParams = new JSONObject(params);
        return jsonParams.toString();
    }

    /**
     * 将返回的接口字符串，转为对象的类，要求该类符合 Json 表示的类
     *
     * @param rep
     *            Json 的字符串
     * @param aimClass
     *            对应的类
     * @param <T>
     *            对应的类的内容
     * @return 对应的类
     * @throws ResourceException
     *             转换失败
     */
    public static <T> T stringToObj(String rep, Class<T> aimClass) throws ResourceException {
        T result;
        // A null string or class returns null without calling the converter.
        if (rep == null || aimClass == null) {
            result = null;
        } else {
            JsonConverter jsonConverter = new JsonConverter();
            result = jsonConverter.toObject(rep, aimClass);
        }

        return result;
    }

    /**
     * 将返回的接口字符串，转为对象的类，要求该类符合 Json 表示的类
     *
     * @param rep
     *            Json 的字符串
     * @param jsonConverter
     *            中间转换器
     * @param <T>
     *            对应的类的内容
     * @return 对应的类
     * @throws ResourceException
     *             转换失败
     */
    @SuppressWarnings("unchecked")
    public static <T> T stringToObj(String rep, IJsonConverter jsonConverter) throws ResourceException {
        T result;
        if (rep == null || jsonConverter == null) {
            result = null;
        } else {
            result = (T) jsonConverter.toObject(rep);
            // An empty string may convert to null without error, but a non-empty string that
            // yields null is a parse failure; for example "abc" with a converter returning null
            // throws the JSON convert exception.
            if (!rep.equals("") && result == null) { // 如果转换异常则抛出异常
                throw ResourceException.createJsonConvertException(rep, null);
            }
        }
        return result;
    }

    /**
     * 基于 Json 的输出转换
     *
     * @param mParamsString
     *            Json 字符串
     * @param mParamsObj
     *            符合 Json 的对象
     * @param mParamsMap
     *            Map 对象
     * @return 转换输出的流
     * @throws ResourceException
     */
    public static TypedOutput getJsonTypedOutput(
            String mParamsString,
            Object mParamsObj,
            Map<String, String> mParamsMap
    ) throws ResourceException {
        // Precedence is raw string, then object, then map; if all three are null the body is an
        // empty JSON string.
        String jsonParam = "";
        if (mParamsString != null) {
            jsonParam = mParamsString;
        } else if (mParamsObj != null) {
            jsonParam = turnObjectToJsonParams(mParamsObj);
        } else if (mParamsMap != null) {
            jsonParam = turnMapToJsonParams(mParamsMap);
        }
        return new TypedJson(jsonParam);
    }
    /**
     * 基于基本的网页表单的输出转换
     *
     * @param mParamsString
     *            基于表单信息的字符串
     * @param mParamsObj
     *            基于 Json 的对象
     * @param mParamsMap
     *            Map 对象
     * @return 转换输出的流
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static TypedOutput getFormTypedOutput(
         String mParamsString,
         Object mParamsObj,
         Map<String, String> mParamsMap
    ) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        TypedFormUrlEncoded typeForm = new TypedFormUrlEncoded();
        // The raw string takes precedence; the object is used only when the string is null, and
        // the map only when both are null. If all are null the form has no fields.
        if (mParamsString == null) {
            if (mParamsObj != null) {
                Map<String, ?> params = turnObjToMap(mParamsObj);
                for (String param : params.keySet()) {
                    Object value = params.get(param);
                    // Jackson may return non-string values, so each one is sent as its toString
                    // text, and null stays null.
                    typeForm.addParam(param, value == null ? null : value.toString());
                }
            } else if (mParamsMap != null) {
                for (String param : mParamsMap.keySet()) {
                    typeForm.addParam(param, mParamsMap.get(param));
                }
            }
        } else {
            boolean invalidParamsStr = false;
            ObjectMapper mapper = new ObjectMapper();
            try {
                // The string must hold a JSON object: "{\"page\":1,\"q\":\"x\"}" gives fields
                // page=1 and q=x, while an array or malformed text raises an IOException from
                // Jackson.
                Map<String, ?> mapParam = mapper.readValue(mParamsString, Map.class);
                for (String key : mapParam.keySet()) {
                    Object value = mapParam.get(key);
                    typeForm.addParam(key, value == null ? null : value.toString());
                }
            } catch (IOException e) {
                invalidParamsStr = true;
                LogHandler.w(TAG, "TypedOutput genTypedOutput() IOException " + e.getMessage());
            }
            if (invalidParamsStr) {
                // Thrown after the catch block so the parse failure is first logged, then reported
                // as an unchecked argument error.
                throw new IllegalArgumentException("mParamsString 格式不正确");
            }
        }
        return typeForm;
    }
    /*
     * 拼接生成可返回的 OutPut 对象
     * @param paramsType Json 还是基于表单的输出
     * @param mParamsString 表单字符串
     * @param tParams 对象
     * @param mParamsMap 用于生成表单字符串的 Map
     * @param uploadFileMap 字符串或者文件的 Map
     */
    public static TypedOutput genTypedOutput(
            ParamsType paramsType,
            String mParamsString,
            Object tParams,
            Map<String, String> mParamsMap,
            Map<String, File> uploadFileMap
    ) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ResourceException {

        TypedOutput typedOutput = null;

        // A non-null file map, even an empty one, selects multipart; in that branch mParamsString
        // and tParams are not used, and only mParamsMap entries become text parts.
        if (uploadFileMap != null) {
            TypedMultipart typeMultipart = new TypedMultipart();
            typedOutput = typeMultipart;
            Iterator<String> keysfile = uploadFileMap.keySet().iterator();
            while (keysfile.hasNext()) {
                String key = keysfile.next();
                File fileValue = uploadFileMap.get(key);
                // The MIME type is taken from the file's name alone, not its content, so an
                // unknown or missing extension sends application/octet-stream.
                String mimeType = ClientResourceUtils.mimeTypeForFileName(fileValue.getName());
                TypedFile typeFile = new TypedFile(mimeType, fileValue);
                typeMultipart.addPart(key, typeFile);
            }
            if (mParamsMap != null) {
                Iterator<String> keys = mParamsMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    TypedString typeString = new TypedString(mParamsMap.get(key));
                    typeMultipart.addPart(key, typeString);
                }
            }
        } else {
            // A null paramsType throws NullPointerException at the switch, and any value other
            // than FORM or JSON leaves the result null.
            switch (paramsType) {
                case FORM:
                    typedOutput = getFormTypedOutput(mParamsString, tParams, mParamsMap);
                    break;
                case JSON:
                    typedOutput = getJsonTypedOutput(mParamsString, tParams, mParamsMap);
                    break;
            }
        }
        return typedOutput;
    }


    public static String getMafAcceptLanguage(){
        String language = Locale.getDefault().getLanguage();
        // Only the language is compared, so every Chinese locale, including traditional variants,
        // maps to "zh-CN" (from "zh_CN" with the underscore replaced); every other language maps
        // to "en".
        if(Locale.CHINESE.getLanguage().equals(language)){
            language = Locale.SIMPLIFIED_CHINESE.toString().replace("_","-");
        }else {
            language = Locale.ENGLISH.toString();
        }
        return language;
    }
}
