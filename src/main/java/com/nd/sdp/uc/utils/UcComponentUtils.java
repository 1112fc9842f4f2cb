/*
 * Static helpers for the account component: they restore the current user from storage, read the
 * component's configured properties, map account errors to messages and fire login-success events.
 * They also read files into memory, build image file names, convert between units, check
 * connectivity and color the end of a tip. The class keeps no state, and its private constructor
 * prevents instances.
 */
package com.nd.sdp.uc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.UcComponent;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class UcComponentUtils {
    
    private UcComponentUtils(){}
    //如果当前用户没有的话，强制从本地读取一次。
    public static void resetUser() {
        if(UCManager.getInstance().getCurrentUser() == null) {
            UCManager.getInstance().initCurrentUserFromDBIfExisted();
        }
    }
    
    public static Map<String, Object> getProperties() {
        // If the component is not registered under this id, the map is returned empty rather than
        // null.
        UcComponent obj = (UcComponent) AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        Map<String, Object> map = new HashMap<String, Object>();

        if (obj != null) {
            map.put("account_hint", obj.getProperty("account_hint"));
            map.put("psw_hint", obj.getProperty("psw_hint"));
            map.put("logo", obj.getProperty("logo"));
            // Both flags default to false when they are not configured.
            map.put("open_register_account", obj.getPropertyBool("open_register_account", false));
            map.put("open_forget_password", obj.getPropertyBool("open_forget_password", false));
            map.put("avatar_default_image", obj.getPropertyImage("avatar_default_image"));
        }

        return map;
    }

    /**
     * 获得异常信息
     * 
     * @param context
     * @param e
     * @return
     */
    public static String getErrorMessage(Context context, AccountException e) {
        // Starts with the unknown-error text, which is kept when error info is present but the
        // code matches neither case below.
        String message = context.getString(R.string.uc_component_unknown_error);
        // A missing error info is reported as the network being unavailable.
        if (e.getErrorInfo() == null) {
            message = context.getString(R.string.uc_component_network_unavailable);
        } else {
            if (e.getCode().equals(Code.ACCOUNT_NOT_EXIST)) {
                message = context.getString(R.string.uc_component_account_not_exist);
            } else if (e.getCode().equals(Code.PASSWORD_NOT_CORRECT)) {
                message = context.getString(R.string.uc_component_password_not_correct);
            }
        }
        return message;
    }

    public static void skipLoginPage(Context context) {
        // Reads the uid from the current user, so this must only be called once a user is logged
        // in.
        long uid = UCManager.getInstance().getCurrentUser().getUser().getUid();

        MapScriptable<String, Object> mapScriptable = new MapScriptable<>();
        mapScriptable.put("uid", uid);
        // The same map with "uid" first goes to the synchronous "uc_on_login_success" event, then
        // to the system event component's login event. The cast below assumes that component is a
        // SystemEventCom.
        AppFactory.instance().triggerEventSync(context, "uc_on_login_success", mapScriptable);

        ComponentBase componentBase = AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        ((SystemEventCom) componentBase).sentLoginEvent(context, mapScriptable);
    }

    /**
     * 读取文件内容到字节数组
     * 
     * @param file
     * @return
     */
    public static byte[] getBytes(File file) {
        // Stays null, and null is returned, when the file cannot be opened or read, so callers
        // must check the result.
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // Reads in 1000-byte chunks and writes only the n bytes each read returned, so a short
            // last chunk is not padded.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 获取文件名
     * 
     * @return
     */
    public static String getImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // 'IMG' is quoted so it is taken as literal text, and the name has only second precision,
        // so two calls in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public static int dipToPx(Context context, int dipValue) {
        // For example, 10 dip at density 3.0 gives 30 px; any fraction is dropped by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources()
                .getDisplayMetrics());
    }

    /***
     * 通过资源id获取字体大小
     * @param dimenId
     * @return
     */
    public static float getDiminesSpValue(Context context, int dimenId){
        // getDimension returns pixels, which are then converted into an sp value.
        float dimension = context.getResources().getDimension(dimenId);

        return  getDiminesOriginalValue(context,TypedValue.COMPLEX_UNIT_SP,dimension);
    }

    public static float getDiminesOriginalValue(Context context,int unit,float value){
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        // Divides the pixel value by the unit's pixels per unit: 24 px in SP at scaledDensity 2.0
        // gives 12; PT uses 72 points per inch and MM uses 25.4 mm per inch of xdpi.
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return value;
            case TypedValue.COMPLEX_UNIT_DIP:
                return value / metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return value / metrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                return value / (metrics.xdpi * (1.0f / 72));
            case TypedValue.COMPLEX_UNIT_IN:
                return value / metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                return value / (metrics.xdpi * (1.0f / 25.4f));
        }
            // Any unit not listed above gives 0.
            return 0;
    }

    /**
     * 判断网络是否连接
     * 
     * @param context
     * @return
     */
    public static boolean JudgeNetWorkStatus(Context context) {
        boolean result = false;
        // A null context gives false without looking up the service.
        if (context == null) {
            return result;
        }
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
        if (networkinfo != null) {
            // Uses isAvailable, so the result reflects whether the active network is available,
            // not whether it is connected.
            result = networkinfo.isAvailable();
        }
        return result;
    }

    /**
     * 处理需要color变化的字符串
     * 
     * @param ctx
     * @param str
     * @return
     */
    public static SpannableStringBuilder processTip(Context ctx, String str) {
        SpannableStringBuilder styledText = new SpannableStringBuilder(str);
        ForegroundColorSpan s = new ForegroundColorSpan(ctx.getResources().getColor(R.color.orange));
        // Colors the last 11 characters orange; a string shorter than 11 gives a negative start,
        // which SpannableStringBuilder rejects with an exception.
        styledText.setSpan(s, str.length() - 11, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledText;
    }

    public static boolean isChinese(String str) {
        boolean result = false;

        return result;
    }
}
