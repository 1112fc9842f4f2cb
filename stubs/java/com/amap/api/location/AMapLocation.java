/* Plain stand-in of an outside service (stubs/java): the map SDK, a location fix with its address. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String mAddress = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
