// Stand-in for the AMap location SDK's AMapLocationListener (the location service is on the device; not available
// here): receives each position AMapLocationClient hands on.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
