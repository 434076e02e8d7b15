// Stand-in for the AMap location SDK's AMapLocationClient (the location service is on the device; not available
// here): hands on the device's last known position (LocationManager, GPS else network provider) on the main looper,
// again every option interval unless it is a once-location.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) { this.context = context.getApplicationContext(); }
    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }
    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() { handler.removeCallbacks(locate); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Unlike the AMap SDK, which works out a fresh position itself, this stub never asks a
     * provider for a new fix, so the listener only ever gets a position the device has already
     * cached.
     */
    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            last = null;
        }
        AMapLocationQualityReport report = new AMapLocationQualityReport(
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ? AMapLocationQualityReport.GPS_STATUS_OK : AMapLocationQualityReport.GPS_STATUS_OFF);
        if (last == null) {
            return new AMapLocation(new Location(""), AMapLocation.ERROR_CODE_NO_POSITION,
                    "缺少定位权限或无可用位置", "GPS和网络都没有可用的位置", report);
        }
        return new AMapLocation(last, AMapLocation.LOCATION_SUCCESS, "success", "", report);
    }
}
