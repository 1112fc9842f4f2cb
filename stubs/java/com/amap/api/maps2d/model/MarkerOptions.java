/* Plain stand-in of an outside service (stubs/java): the map SDK, what a new marker looks like. */
package com.amap.api.maps2d.model;

import java.util.ArrayList;

public final class MarkerOptions {
    LatLng position;
    ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    float anchorU = 0.5f;
    float anchorV = 1f;
    boolean draggable;
    int period = 20;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<BitmapDescriptor>();
        icons.add(icon);
        return this;
    }

    /** Icons the marker cycles through; this stand-in draws the first. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> list) {
        icons = new ArrayList<BitmapDescriptor>(list);
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean value) {
        draggable = value;
        return this;
    }

    public MarkerOptions period(int value) {
        period = Math.max(1, value);
        return this;
    }
}
