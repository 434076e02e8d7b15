// Stand-in for the AMap SDK's Marker (the map is a renderer; not available here): a marker AMap.addMarker put on the map.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) { this.options = options; }
    public String getTitle() { return options.getTitle(); }
    public LatLng getPosition() { return options.getPosition(); }
}
