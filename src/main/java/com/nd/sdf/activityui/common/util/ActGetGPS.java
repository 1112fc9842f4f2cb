/*
 * A process-wide single instance starts AMap location updates when it is built and stores each
 * usable fix's longitude, latitude and address through ActAppSpUtil. getGPS and getAddress read
 * only those stored values, so they return the last fix saved, possibly from an earlier run, or
 * defaults when nothing has been stored. destroyAMapLocationListener stops the updates and must
 * come after construction.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;

/**
 * 获取GPS信息
 *
 */
public class ActGetGPS {
    private static final String SHARED_KEY_LNG = "activity_sharedpreferences_key_gps_lng";
    private static final String SHARED_KEY_LAT = "activity_sharedpreferences_key_gps_lat";
    private static final String SHARED_KEY_ADDR= "activity_sharedpreferences_key_gps_addr";
    
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Created lazily by initGetGPS or getInstance; the context given on the first call is the one
     * kept.
     */
    private static ActGetGPS mInstance = null;
    private Context mContext = null;
    private AMap aMap;
    
    public static void initGetGPS(Context context) {
        if (mInstance == null) {
            mInstance = new ActGetGPS(context);
        }
    }
    /**
     * 单类实例化方法
     * @param context
     * @return ActGetGPS
     */
    public static ActGetGPS getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ActGetGPS(context);
        }
        return mInstance;
    }
    /**
     * 私有构造器
     */
    private ActGetGPS(Context context) {
        // The application context is kept so that the long-lived instance does not hold the
        // caller's Activity.
        mContext = context.getApplicationContext();
        aMap = new AMap();
        
        mAMapLocationManager = LocationManagerProxy.getInstance(context);
        // Updates start at once: provider "lbs", at most one every 5000 ms and after at least 10 m
        // of movement, delivered to the inner listener.
        mAMapLocationManager.requestLocationData("lbs", 5000, 10, aMap);
    }
    /**
     * 获取地址
     * @return String
     */
    public String getAddress() {
        // Gives "-" until an address has been stored.
        return ActAppSpUtil.getInstatce(mContext)
                .getString(SHARED_KEY_ADDR, "-");
    }
    /**
     * 获取经纬度
     * @return LatLng
     */
    public LatLng getGPS() {
        String strLng = ActAppSpUtil.getInstatce(mContext).getString(SHARED_KEY_LNG, "0");
        String strLat = ActAppSpUtil.getInstatce(mContext).getString(SHARED_KEY_LAT, "0");
        
        // The defaults "0" give a LatLng of (0, 0) before the first stored fix; note that LatLng
        // takes latitude first.
        double lng = Double.parseDouble(strLng);
        double lat = Double.parseDouble(strLat);
        
        LatLng latLng = new LatLng(lat,lng);
        
        return latLng;
    }
    /**
     * 销毁监听器
     */
    public void destroyAMapLocationListener() {
        // The manager reference is cleared, so a second call throws NullPointerException, and the
        // instance stays in place without updates.
        this.mAMapLocationManager.removeUpdates(aMap);
        this.mAMapLocationManager.destory();
        mAMapLocationManager = null;
    }
    
    private class AMap implements AMapLocationListener{


        /**
         * Only the AMapLocation overload below records data; the platform Location callbacks do
         * nothing.
         */
        @Override
        public void onLocationChanged(Location location) {
           
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
           
        }

        @Override
        public void onProviderEnabled(String provider) {
           
        }

        @Override
        public void onProviderDisabled(String provider) {
            
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                double lng = location.getLongitude();
                double lat = location.getLatitude();
                String addr = location.getAddress();
                
                // Zero values count as missing and are not saved. Each field is stored on its own,
                // so stored longitude, latitude and address may come from different fixes.
                if (lng != 0) {
                    ActAppSpUtil.getInstatce(mContext).setValue(SHARED_KEY_LNG, location.getLongitude() + "");
                }
                
                if (lat != 0) {
                    ActAppSpUtil.getInstatce(mContext).setValue(SHARED_KEY_LAT, location.getLatitude() + "");
                }
                
                if (!TextUtils.isEmpty(addr)) {
                    ActAppSpUtil.getInstatce(mContext).setValue(SHARED_KEY_ADDR, addr);
                }
            }
        }
        
    }
    
}
