/* Plain stand-in of an outside service (stubs/java): the map SDK, the map shown by a MapView: its camera
 * and markers. */
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                mMapView.invalidate();
            }
        });
        mMarkers.add(marker);
        mMapView.invalidate();
        return marker;
    }

    /** Moves the camera; the callback hears onFinish once the move's time is over. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        // The camera jumps to the target at once instead of moving over durationMs as in the SDK;
        // only onFinish waits, and onCancel is never called.
        mCamera = update.position;
        mMapView.invalidate();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, durationMs);
        }
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }
}
