/*
 * Converts a pixel value into another TypedValue unit using the display metrics, the reverse of
 * TypedValue.applyDimension. getDiminesSpValue uses it to express a dimension resource in sp.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * @Description : 参加活动UI组件 ： 工具类
 *
 */
public final class ActUtils {

    private ActUtils(){
    }
    
    /**
     * @Description : 计算dpi密度，得出相应单位得值
     * @param context 
     * @param unit 单位，如TypedValue.COMPLEX_UNIT_DIP,TypedValue.COMPLEX_UNIT_SP....
     * @param diminesValue 像素值
     * @return 能够被直接使用的值（PU/SP/DPI）
     */
    public static float getDiminesOriginalValue(Context context,int unit, float diminesValue){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = context.getResources().getDisplayMetrics();
        float residual = 0;
                
        // Each case divides by that unit's pixels-per-unit; for example, 48 px at density 2.0
        // gives 24 dip. An unknown unit returns 0.
        switch(unit) {
        case TypedValue.COMPLEX_UNIT_PX:
            residual = diminesValue;
            break;
        case TypedValue.COMPLEX_UNIT_DIP://dip(设备独立像素(Density-independent pixels))
            residual = diminesValue / displayMetrics.density;
            break;
        case TypedValue.COMPLEX_UNIT_SP://sp由于不同密度会被缩放(Scaled pixels)
            float fontScale = displayMetrics.scaledDensity;
            residual = diminesValue / fontScale;
            break;
        case TypedValue.COMPLEX_UNIT_PT://1pt是1/72英寸
            // Pixels per point: a point is 1/72 inch, so xdpi 320 gives about 4.44 px per pt. The
            // horizontal dpi is used for every axis.
            float fPt = displayMetrics.xdpi * (1.0f / 72);
            residual = diminesValue / fPt;
            break;
        case TypedValue.COMPLEX_UNIT_IN://1in是一英寸
            residual = diminesValue / displayMetrics.xdpi;
            break;
        case TypedValue.COMPLEX_UNIT_MM://1mm是一毫米
            float fMm = displayMetrics.xdpi * (1.0f / 25.4f);
            residual = diminesValue / fMm;
            break;
        default:
            break;
        }
        return residual;
    }
    
    /**
     * @Description : 将dimen资源的像素值换算为sp值
     * @param diminesId
     * @return
     */
    public static float getDiminesSpValue(Context context,int diminesId){
        // getDimension returns pixels; dividing by scaledDensity gives sp, which follows the
        // user's font-size setting.
        float dpiValue = context.getResources().getDimension(diminesId);
        return getDiminesOriginalValue(context, TypedValue.COMPLEX_UNIT_SP, dpiValue);
    }
}
