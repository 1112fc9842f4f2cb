/* Plain stand-in of an outside service (stubs/java): the map SDK, a marker on the map. */
package com.amap.api.maps2d.model;

public final class Marker {
    private final MarkerOptions mOptions;
    private final Runnable mInvalidate;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options, Runnable invalidate) {
        mOptions = options;
        mInvalidate = invalidate;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public float getAnchorU() {
        return mOptions.anchorU;
    }

    public float getAnchorV() {
        return mOptions.anchorV;
    }

    /** The colour of the marker's (first) icon. */
    public int getColor() {
        if (mOptions.icons.isEmpty()) {
            return BitmapDescriptorFactory.defaultMarker(0f).getColor();
        }
        return mOptions.icons.get(0).getColor();
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        mInvalidate.run();
    }
}
