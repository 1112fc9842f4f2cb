package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 协议解析的工具类
 *
 */
public final class ProtocolUtils {
    private static final String TAG = "ProtocolUtils";
    private ProtocolUtils() {

    }




    /**
     * 获取协议
     * @param url
     * @return
     */
    public static String parseProtocol(String url) {
        String result;
        if(TextUtils.isEmpty(url) || !url.contains(":")) {
            result = null;
        } else {
            String[] data  = url.split(":");
            if (data != null && data.length >= 1) {
                result = data[0];
            }else {
                result = null;
            }
        }

        return result;
    }


    /**
     * 组件插件名称
     * @param url
     * @return
     */
    public static String parsePlugin(String url) {
        String result;
        if(TextUtils.isEmpty(url)) {
            result = null;
        } else {
            String[] data = deleteParamData(url).split("//");
            if (data != null && data.length > 1 && data[1]!= null) {
                result = data[1].split("/")[0] ;
            }else {
                result = null;
            }
        }

        return result;
    }


    /**
     * 页面名称
     * @param url
     * @return
     */
    public static String parsePageName(String url) {
        String result;
        if(TextUtils.isEmpty(url)) {
            result = null;
        } else {
            String[] data = deleteParamData(url).split("//");
            if (data != null && data.length > 1) {
                if (data[1] != null) {
                    String[] haveName =  data[1].split("/");
                    if (haveName != null && haveName.length > 1) {
                        result =  haveName[1];
                        if (result != null && result.length() > 0) {
                            return result;
                        }
                    }
                }
            }
        }

        result = null;
        return result;
    }


    /**
     * 页签序号
     *
     * @param url
     * @return
     */
    public static String parsePageSeq(String url) {
        String result;
        if(TextUtils.isEmpty(url)) {
            result = null;
        } else {
            String[] data = deleteParamData(url).split("//");
            if (data != null && data.length > 1) {
                if (data[1] != null) {
                    String[] dataSub = data[1].split("/");
                    if (dataSub != null && dataSub.length > 2) {
                        result = dataSub[2];
                    }else {
                        result = null;
                    }
                }else {
                    result = null;
                }
            }else {
                result = null;
            }
        }

        return result;
    }



    private static String deleteParamData(String url) {
        String result;
        // The split pattern escapes ? because split takes a regular expression. Only the part
        // before the first ? is kept, e.g. "a?b?c" gives "a".
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String[] data = url.split("[?]");
            if (data != null && data.length > 1) {
                result =  data[0];
            }else {
                result = url.substring(0, url.indexOf('?'));
            }
        }else {
            // Null, empty or query-free input comes back as is.
            result = url;
        }

        return result;
    }

    /**
     * 获取去掉协议头后的内容
     *
     * @param url
     * @return
     */
    public static String parseUrlWithoutProtocal(String url) {
        String result;
        if (TextUtils.isEmpty(url)) {
            result = null;
        } else {
            String[] data  = url.split("//");
            if (data != null && data.length > 1) {
                result = data[1];
            }else {
                result = null;
            }
        }

        return result;
    }

    /**
     * 获取业务参数map
     * @param url
     * @return
     */
    public static Map<String, String> parseParam(String url) {
        if(!TextUtils.isEmpty(url) && url.contains("?")) {
            // Only the text between the first and second ? is parsed.
            String[] data = url.split("[?]");
            if(data != null && data.length > 1) {
                String value = data[1];
                if(value == null) {
                    return null;
                }

                String[] keyMap = value.split("&");
                if(keyMap == null || keyMap.length < 1) {
                    return null;
                }

                Map<String, String> map = new HashMap<String, String>();
                for(String s : keyMap) {
                    // Pairs that do not split into exactly two parts are dropped: "a=1&b&c=2=3&d="
                    // yields {a=1}, since "d=" splits to one part. A repeated key keeps its last
                    // value, and values are not URL-decoded.
                    String[] temp = s.split("=");
                    if(temp == null) {
                        continue;
                    }
                    if(temp.length == 2) {
                        map.put(temp[0], temp[1]);
                    }
                }

                // An input with no usable pair gives null rather than an empty map.
                if(map.size() > 0) {
                    return map;
                }
            }
        }

        return null;
    }



    /**
     * 获取组件的key
     * @param nameSpace
     * @param name
     * @return
     */
    public static String getComId(String nameSpace, String name) {
        // Joins the trimmed namespace and name with a dot, e.g. ("com.nd ", " im") gives
        // "com.nd.im"; a null argument throws NullPointerException at trim.
        StringBuffer builder = new StringBuffer();
        builder.append(nameSpace.trim())
               .append(".")
               .append(name.trim());

        return builder.toString();
    }

    /**
     * 根据环境key值获取
     * @param env
     * @return
     */
    public static ProtocolConstant.ENV_TYPE getEnvByKey(int env) {
        // Starts as UNKNOWN so any code without a case, such as 0, maps to UNKNOWN; e.g. 5 maps to
        // PRE_FORMAL.
        ProtocolConstant.ENV_TYPE type = ProtocolConstant.ENV_TYPE.UNKNOWN;
        switch (env) {
            case ProtocolConstant.INT_DEV:          // 开发环境
                type = ProtocolConstant.ENV_TYPE.DEV;
                break;
            case ProtocolConstant.INT_TEST:         //  测试环境
                type = ProtocolConstant.ENV_TYPE.TEST;
                break;
            case ProtocolConstant.INT_FORMAL:       // 正式环境
                type = ProtocolConstant.ENV_TYPE.FORMAL;
                break;
            case ProtocolConstant.INT_INTEGRATION:  //  集成环境
                type = ProtocolConstant.ENV_TYPE.INTEGRATION;
                break;
            case ProtocolConstant.INT_FORMAL_B:     // 正式环境-外部合作使用
                type = ProtocolConstant.ENV_TYPE.FORMAL_B;
                break;
            case ProtocolConstant.INT_PRE_FORMAL:
                type = ProtocolConstant.ENV_TYPE.PRE_FORMAL;    // 预正式环境
                break;
            case ProtocolConstant.INT_PRESSUER_TEST:
                type = ProtocolConstant.ENV_TYPE.PRESSUER_TEST;   // 压力测试环境
                break;
        }

        return type;
    }



    public static String getLocalConfig() {
        // An injected strategy takes precedence over the locale check below.
        IGetAsertsStrategy strategy  = AppFactory.instance().getIGetAsertsStrategy();
        // 读取aserts中的文件夹，支持外部注入各种定制的策略读取
        if (strategy != null) {
            Logger.w(TAG, "使用其它方注入的策略，读取aserts 前缀文件夹名称-----------");
            return strategy.getLocalConfig();
        }else {
            // Locale language "zh" maps to the folder name "zh-CN"; every other language maps to
            // "en", whether or not that folder exists.
            String lan = Locale.getDefault().getLanguage();
            if ((("zh").equals(lan))) {
                lan = "zh-CN";
            } else {
                lan = "en";
            }
            return lan;
        }
    }


    /**
     * 获取配置文件中的前缀
     * @param context
     * @param current
     * @return
     */
    public static String getConfigPrePath(Context context, String current) {
        String configPath = "app_factory";
        // "zh-CN" is used without listing assets; any other value is used only if app_factory
        // holds an entry with exactly that name, e.g. "en" gives "app_factory/en".
        if (("zh-CN").equals(current)) {
            configPath += "/zh-CN";
        } else {
            // 加载当前语言的化，需要判断当前文件夹中是否存在对应文件夹
            if (!TextUtils.isEmpty(current)) {
                try {
                    // 尝试加载对应语言的文件夹
                    String[] filePaths = context.getAssets().list(configPath);
                    if (filePaths != null && filePaths.length > 0) {
                        for (String filePath : filePaths) {
                            if (filePath != null && (filePath.equals(current))) {
                                configPath += "/" + current;
                                return configPath;
                            }
                        }
                    }
                } catch (IOException e) {
                    LogHandler.e(TAG, "list assets " + configPath + " 出错" + e.getMessage());
                }
            }

            // 加载中文
            configPath += "/zh-CN";
        }

        return configPath;
    }



    /**
     * 本地获取資源Drawble，默认为取本地
     */
    public static BitmapDrawable getAssertDrawable(Context context, String fileName){
        BitmapDrawable bitmapDrawable = null;
        if(context == null || TextUtils.isEmpty(fileName)){
            return null;
        }

        // 该步骤判断配置文件中的语言为中文还是英文的，外部可根据检测策略进行注入
        String currentEnv = getLocalConfig();
        String prePath = getConfigPrePath(context, currentEnv);
        bitmapDrawable =  getDrawable(context, prePath + "/" +fileName);
        return bitmapDrawable;
    }


    /**
     * 从assets中读取图片
     * @param context
     * @param path
     * @return
     */
    public static BitmapDrawable getDrawable(Context context, String path) {
        BitmapDrawable bitmapDrawable = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            // A missing asset throws IOException, which is logged and turned into a null result.
            InputStream is = context.getAssets().open(path);
            if (is != null) {
                bitmapDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
            }

        } catch (IOException ex) {
            LogHandler.e(TAG, "获取下面路径的图片出错，请检查是否存在这个图片 path " + path + ex.getMessage());
            bitmapDrawable = null;
        }

        return bitmapDrawable;
    }



    /**
     * 退出应用
     */
    public static void doExitApplication() {
        try {

            // AppFactory is torn down before the process is killed; if onDestroy throws, the catch
            // below logs it and the process keeps running.
            LogHandler.i(TAG, "开始，执行退出语句--------------------------------");
            // 整体销毁
            AppFactory.instance().onDestroy();
            LogHandler.i(TAG, "所有组件销毁结束，执行退出语句--------------------------------");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            // 当前退出出现异常，不影响使用
            LogHandler.e(TAG, "当前退出出现异常，不影响使用" + e.getMessage());
        }
    }

    /**
     * 当前切换语言
     * @param newConfig
     */
    public static void configurationLocalChange(Configuration newConfig) {
        LogHandler.w(TAG, "configurationLocalChange-------------begin---------------------");
        if (newConfig == null) {
            return;
        }

        // 还没有初始化完成就不相应语言切换功能，有些手机一开机也会调用
        if (!AppFactory.instance().isInited()) {
            LogHandler.w(TAG, "还没有初始化完成就不相应语言切换功能，有些手机一开机也会调用----------------------------------");
            return;
        }

        // The exit happens only after initialization, with a non-null stored language that differs
        // from the new locale's language code; e.g. if getLang returns "zh" and the new locale is
        // "en", doExitApplication runs.
        String lang = AppFactory.instance().getLang();
        if (lang == null  || lang.equals(newConfig.locale.getLanguage())) {
            return;
        }

        LogHandler.w(TAG, "切换语言需要关闭程序，并重新初始化----------------------------------");

        doExitApplication();

    }



    /**
     * 以utf-8进行URL编码
     * @param content
     * @return 编码后的字符串
     */
    public static String URLEncoder(String content) {
        // Null or empty input is returned unchanged, as is the input when encoding fails. Encoding
        // uses form rules, so "a b&c" becomes "a+b%26c".
        if(TextUtils.isEmpty(content)){
            return content;
        }

        try {
            content = java.net.URLEncoder.encode(content, "utf-8");

        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, "编码出现异常 " + content + e.getMessage());
        }
        return content;
    }

    public static String URLDecoder(String content) {
        // Reverses URLEncoder, turning "a+b%26c" back into "a b&c"; null, empty and
        // unsupported-charset cases return the input.
        if(TextUtils.isEmpty(content)){
            return content;
        }

        try {
            content = java.net.URLDecoder.decode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, "解码出现异常 " + content + e.getMessage());
        }
        return content;
    }
}
