// Stand-in for the AMap location SDK's AMapLocationQualityReport (the location service is on the device; not
// available here): the state of Wi-Fi and GPS when AMapLocationClient located.
package com.amap.api.location;

public class AMapLocationQualityReport {
    public static final int GPS_STATUS_OK = 0;
    public static final int GPS_STATUS_NOGPSPROVIDER = 1;
    public static final int GPS_STATUS_OFF = 2;
    public static final int GPS_STATUS_MODE_SAVING = 3;
    public static final int GPS_STATUS_NOGPSPERMISSION = 4;

    private final int gpsStatus;

    AMapLocationQualityReport(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    // the stand-in knows only whether the GPS provider is on; it sees no Wi-Fi and counts no satellites
    public boolean isWifiAble() { return false; }
    public int getGPSStatus() { return gpsStatus; }
    public int getGPSSatellites() { return 0; }
}
