// Stand-in for the AMap SDK's UiSettings (the map is a renderer; not available here): the map's on-screen controls.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    /**
     * The flag is only stored and no button appears. AMap shows one when enabled.
     */
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
}
