// Stand-in for the AMap SDK's MyLocationStyle (the map is a renderer; not available here): how the map draws the
// position its LocationSource reports.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Show the position without moving the camera to it. */
    public static final int LOCATION_TYPE_SHOW = 0;

    private long interval = 1000;
    private int strokeColor;
    private int radiusFillColor;
    private int myLocationType = LOCATION_TYPE_SHOW;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public int getStrokeColor() { return strokeColor; }
    public int getRadiusFillColor() { return radiusFillColor; }
    public BitmapDescriptor getMyLocationIcon() { return myLocationIcon; }
}
