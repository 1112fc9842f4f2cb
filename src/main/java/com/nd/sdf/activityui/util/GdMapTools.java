package com.nd.sdf.activityui.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 高德地图的工具类
 * 
 */
public class GdMapTools implements AMapLocationListener, Runnable {

	private static GdMapTools gdMapTools;
	/**
	 * 定位的管理器。
	 */
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	// 定位结果对象
	private AMapLocation aMapLocation;
	private Context mCtx;
	private DoAfterGetLocation mDoAfter;

	private GdMapTools(Context mCtx, DoAfterGetLocation mDoAfter) {
		this.mCtx = mCtx;
		this.mDoAfter = mDoAfter;
	}

	/**
	 * The instance keeps the application context of the first call; each call replaces the
	 * callback that receives results.
	 */
	public static GdMapTools getInstance(Context mCtx, DoAfterGetLocation mDoAfter) {
		if (gdMapTools == null) {
			gdMapTools = new GdMapTools(mCtx.getApplicationContext(), mDoAfter);
		} else {
			gdMapTools.mDoAfter = mDoAfter;
		}
		return gdMapTools;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		aMapLocation = amapLocation;
		// A latitude of exactly 0 is treated as a failed fix, the same as a null result.
		if (amapLocation != null && amapLocation.getLatitude() != 0) {
			if (mDoAfter != null) {
				mDoAfter.getSuccess(amapLocation);
			}
		} else {
			if (mDoAfter != null) {
				mDoAfter.getFailed();
			}
		}
		// Updates are removed after the first callback, so each location() call delivers at most
		// one result.
		stopLocation();
	}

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
	public void run() {
		// Runs 1000 ms after location() starts; if no result has arrived, it stops the request
		// and calls getFailed().
		if (aMapLocation == null && aMapLocManager != null) {
			stopLocation();// 销毁掉定位
			if (mDoAfter != null) {
				mDoAfter.getFailed();
			}
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * 开始定位
	 */
	public void location() {
		// 初始化定位，只采用网络定位
		aMapLocation = null;
		aMapLocManager = LocationManagerProxy.getInstance(mCtx);
		// Asks the "lbs" provider for updates every 20 * 1000 = 20000 ms or after 20 metres of
		// movement, with this object as listener.
		aMapLocManager.requestLocationData("lbs", 20 * 1000, 20, this);
		// 1秒后若仍未取得定位结果，则停止定位
		handler.postDelayed(this, 1000);
	}

	public static interface DoAfterGetLocation {

		/**
		 * get location info successfully
		 *@param location location info
		 */
		void getSuccess(AMapLocation location);

		/**
		 * fail to get location info
		 */
		void getFailed();
	}
}
