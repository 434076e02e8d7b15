// Stand-in for the AMap location SDK's AMapLocationClientOption (the location service is on the device; not
// available here): how AMapLocationClient locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** network position only */
        Battery_Saving,
        /** GPS only */
        Device_Sensors,
        /** GPS, else network */
        Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        SignIn, Transport, Sport
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private AMapLocationPurpose locationPurpose;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean mockEnable = true;

    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }
    public AMapLocationMode getLocationMode() { return locationMode; }
    public void setInterval(long interval) { this.interval = interval; }
    public long getInterval() { return interval; }
    public void setLocationPurpose(AMapLocationPurpose purpose) { locationPurpose = purpose; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public boolean isOnceLocation() { return onceLocation; }

    /** Whether positions from a mock (test) provider are taken. */
    public void setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; }
    public boolean isMockEnable() { return mockEnable; }
}
