// Stand-in for the AMap SDK's LocationSource (the map is a renderer; not available here): the source of the position
// the map shows as "my location"; AMap.setMyLocationEnabled activates and deactivates it.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
