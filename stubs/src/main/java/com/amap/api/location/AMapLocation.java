// Stand-in for the AMap location SDK's AMapLocation (the location service is on the device; not available here):
// a device position (error code 0) or a failure (non-zero error code with its info). The stand-in does no reverse
// geocoding, so the address fields are empty.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    static final int LOCATION_SUCCESS = 0;
    static final int ERROR_CODE_NO_POSITION = 12;
    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_NETWORK = 2;

    private final int errorCode;
    private final String errorInfo;
    private final String locationDetail;
    private final AMapLocationQualityReport qualityReport;

    AMapLocation(Location location, int errorCode, String errorInfo, String locationDetail,
                 AMapLocationQualityReport qualityReport) {
        super(location);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
        this.qualityReport = qualityReport;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getLocationDetail() { return locationDetail; }

    public int getLocationType() {
        if (errorCode != LOCATION_SUCCESS) {
            return 0;
        }
        // Every non-GPS fix reports 2 here; AMap itself tells Wi-Fi, cell and cached fixes apart.
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    public int getSatellites() { return getExtras() == null ? 0 : getExtras().getInt("satellites"); }
    public String getCountry() { return ""; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getCityCode() { return ""; }
    public String getDistrict() { return ""; }
    public String getAdCode() { return ""; }
    public String getAddress() { return ""; }
    public String getDescription() { return ""; }
    public String getPoiName() { return ""; }
    public AMapLocationQualityReport getLocationQualityReport() { return qualityReport; }
}
