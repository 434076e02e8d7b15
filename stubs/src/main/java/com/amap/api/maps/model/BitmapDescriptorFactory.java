// Stand-in for the AMap SDK's BitmapDescriptorFactory (the map is a renderer; not available here): icons from resources.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(resId); }
}
