// Stand-in for the AMap location SDK's AMapLocationClientOption (the location service is on the device; not
// available here): how often AMapLocationClient locates. The stand-in always takes GPS, else network, so the mode,
// purpose, address and mock settings are taken and not used.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        SignIn, Transport, Sport
    }

    private long interval = 2000;
    private boolean onceLocation;

    public void setLocationMode(AMapLocationMode mode) { }
    public void setInterval(long interval) { this.interval = interval; }
    public long getInterval() { return interval; }
    public void setLocationPurpose(AMapLocationPurpose purpose) { }
    public void setNeedAddress(boolean needAddress) { }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setMockEnable(boolean mockEnable) { }
}
