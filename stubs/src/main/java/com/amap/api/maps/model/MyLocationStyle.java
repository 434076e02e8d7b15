// Stand-in for the AMap SDK's MyLocationStyle (the map is a renderer; not available here): the app's style calls,
// which the plain map stand-in takes and does not draw.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Show the position without moving the camera to it. */
    public static final int LOCATION_TYPE_SHOW = 0;

    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }
}
