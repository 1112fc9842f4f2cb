/* Plain stand-in of an outside service (stubs/java): the map SDK, the map view. It draws a plain placeholder
 * (a tinted background with a grid, no map tiles) and the markers, placed by their distance from
 * the camera's target at the camera's zoom. */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends View {
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * These lifecycle calls do nothing here, and onResume only redraws; the SDK's MapView relies
     * on them to create, pause, save and free its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        mPaint.setColor(Color.rgb(0xD0, 0xD8, 0xC8));
        float step = 64 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < w; x += step) {
            canvas.drawLine(x, 0, x, h, mPaint);
        }
        for (float y = 0; y < h; y += step) {
            canvas.drawLine(0, y, w, y, mPaint);
        }
        CameraPosition camera = mMap.getCameraPosition();
        // Both axes scale linearly at 256 times 2^zoom pixels per 360 degrees, without the
        // Mercator stretch of latitude the SDK draws; at zoom 10 one degree is about 728 px.
        double pxPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        float radius = 10 * getResources().getDisplayMetrics().density;
        for (Marker marker : mMap.getMarkers()) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (w / 2 + (p.longitude - camera.target.longitude) * pxPerDegree);
            float y = (float) (h / 2 - (p.latitude - camera.target.latitude) * pxPerDegree);
            float cx = x + (0.5f - marker.getAnchorU()) * 2 * radius;
            float cy = y + (0.5f - marker.getAnchorV()) * 2 * radius;
            mPaint.setColor(marker.getColor());
            canvas.drawCircle(cx, cy, radius, mPaint);
            if (marker.isInfoWindowShown()) {
                String text = String.format(java.util.Locale.US, "%.6f, %.6f", p.latitude, p.longitude);
                mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
                float tw = mPaint.measureText(text);
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(cx - tw / 2 - radius / 2, cy - 4 * radius, cx + tw / 2 + radius / 2, cy - radius * 1.5f, mPaint);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(text, cx - tw / 2, cy - radius * 2.2f, mPaint);
            }
        }
    }
}
