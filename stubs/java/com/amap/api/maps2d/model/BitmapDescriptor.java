/* Plain stand-in of an outside service (stubs/java): the map SDK, a marker's icon: here a colour. */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
