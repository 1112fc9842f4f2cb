/* Plain stand-in of an outside service (stubs/java): the map SDK: makes marker icons. */
package com.amap.api.maps2d.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** The default marker in the colour of the hue (0-360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
    }
}
