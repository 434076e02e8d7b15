// Stand-in for the AMap location SDK's AMapLocationClient (the location service is on the device; not available
// here): hands on the device's last known position (LocationManager, GPS else network provider) on the main looper,
// again every option interval unless it is a once-location.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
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

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        boolean useGps = mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving;
        boolean useNetwork = mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors;
        Location last = null;
        String detail = "GPS和网络都没有可用的位置";
        try {
            if (useGps) {
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (last == null && useNetwork) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            detail = "缺少定位权限";
        } catch (IllegalArgumentException e) {
            detail = "设备没有定位服务";
        }
        AMapLocationQualityReport report = qualityReport(manager, mode, last);
        if (last == null) {
            return new AMapLocation(new Location(""), AMapLocation.ERROR_CODE_NO_POSITION,
                    "缺少定位权限或无可用位置", detail, report);
        }
        if (!option.isMockEnable() && last.isFromMockProvider()) {
            return new AMapLocation(new Location(""), AMapLocation.ERROR_CODE_MOCK,
                    "模拟位置不被允许", "位置来自模拟定位", report);
        }
        return new AMapLocation(last, AMapLocation.LOCATION_SUCCESS, "success", "", report);
    }

    private AMapLocationQualityReport qualityReport(LocationManager manager,
                                                   AMapLocationClientOption.AMapLocationMode mode, Location last) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiAble = wifi != null && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                == PackageManager.PERMISSION_GRANTED && wifi.isWifiEnabled();
        int status;
        if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            status = AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER;
        } else if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            status = AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION;
        } else if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            status = AMapLocationQualityReport.GPS_STATUS_OFF;
        } else if (mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            status = AMapLocationQualityReport.GPS_STATUS_MODE_SAVING;
        } else {
            status = AMapLocationQualityReport.GPS_STATUS_OK;
        }
        int satellites = last != null && last.getExtras() != null ? last.getExtras().getInt("satellites") : 0;
        return new AMapLocationQualityReport(wifiAble, status, satellites);
    }
}
