/* Plain stand-in of an outside service (stubs/java): the map SDK: gets location fixes. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
