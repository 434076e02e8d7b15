// Stand-in for the AMap SDK's BitmapDescriptor (the map is a renderer; not available here): an icon drawn on the map.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) { this.resId = resId; }
    public int getResId() { return resId; }
}
