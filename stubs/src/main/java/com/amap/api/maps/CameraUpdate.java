// Stand-in for the AMap SDK's CameraUpdate (the map is a renderer; not available here): where AMap.moveCamera moves to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) { this.position = position; }
}
