/* Plain stand-in of an outside service (stubs/java): the map SDK, location. The fix comes from settings,
 * not a device: system properties stub.location.lat, stub.location.lng and stub.location.address
 * (default 26.090734, 119.313751, no address). A request gets one fix, on the main thread. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /**
     * minTime and minDistance are ignored here, while the SDK uses them to space repeated fixes,
     * so only the one fix posted below ever arrives.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        mListeners.add(listener);
        final AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "26.090734")));
        location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "119.313751")));
        location.setAddress(System.getProperty("stub.location.address", ""));
        location.setTime(System.currentTimeMillis());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.contains(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void destory() {
        mListeners.clear();
    }
}
