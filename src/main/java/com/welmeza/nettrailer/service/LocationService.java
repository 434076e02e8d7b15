/*
 * Foreground service that takes one high-accuracy location fix per start and posts it to the
 * SAVELNGLAT endpoint, but only while the saved account has a user id and use state 1. onCreate
 * takes a partial wake lock that is held until onDestroy. Each onStartCommand shows the foreground
 * notification, reloads the account from preferences and may start a fix. It then sets an exact
 * wake-up alarm that restarts this service a minute later, which makes a one-minute loop. The fix
 * arrives in mLocationListener, which uploads on a new thread and logs the outcome. resultHandler
 * reads RequestWrap replies and, on success, stores a counter with the date in preferences.
 */
package com.welmeza.nettrailer.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.welmeza.anylibrary.tools.DateTools;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.bean.RspResult;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.RspData;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.welmeza.nettrailer.tools.LogUtil;
import com.welmeza.nettrailer.tools.MySharePreferences;
import com.xdroid.request.ex.RequestParams;
import com.xdroid.request.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService  extends Service {
    private static final String TAG = "LocationService";
    public List<LatLng> points = new ArrayList<LatLng>();
    AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;
    private NotificationManager notificationManager;
    private UserInfo userInfo;
    /**
     * Counter of successful saves, starting at 0 for each service instance. It is incremented both
     * by the upload thread's success log and by resultHandler.
     */
    private int count = 0;
    PowerManager.WakeLock mWakeLock;
    /**
     * Id passed to startForeground; reusing it on every start updates the same notification
     * instead of adding another.
     */
    public static final int NOTICE_ID = 100;

    /**
     * Set in onStartCommand, so resultHandler and the upload thread rely on a start having
     * happened before they read mySpf or userInfo.
     */
    private MySharePreferences mySpf;
    private String notificationId = "trailerserviceid";
    private String notificationName = "trailerlocService";

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressLint("InvalidWakeLockTag")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate() {
        super.onCreate();
        // A partial wake lock keeps the CPU running with the screen off, so the minute loop and
        // the uploads can continue. It is acquired with no timeout and released only in onDestroy.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        if (mWakeLock != null) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("扑满城")
                .setContentText("正在后台定位");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }


    /**
     * 显示通知直到取消为止
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification() {
        Notification.Builder builder = new Notification.Builder(LocationService.this);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo));
        builder.setContentTitle("扑满城");
        builder.setContentText("正在后台定位");
        // The channel id is the package name, the same id as the channel created just below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置通知渠道
            builder.setChannelId(getApplicationContext().getPackageName());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知管理者
            NotificationManager notificationManager = (NotificationManager) LocationService.this.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later the channel must exist before startForeground or the
            // notification is rejected. Creating an id that already exists does not add a second
            // channel.
            NotificationChannel notificationChannel = new NotificationChannel(getApplicationContext().getPackageName(), "search_loc", NotificationManager.IMPORTANCE_DEFAULT);
            //判断是否可以在应用程序图标上显示标识
            notificationChannel.canShowBadge();
            //设置应用程序图标标识的显示属性
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The service goes foreground on every start. This matters on O and later, where the alarm
        // below starts the service through getForegroundService, and that kind of start requires
        // startForeground within the system time limit.
        startForeground(NOTICE_ID, builder.build());
        // 启动取消通知的后台服务
        Intent serviceIntent = new Intent(this, CancelNoticeService.class);
        startService(serviceIntent);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("服务开启了");
        showNotification();
        // Preferences are reread on each start, so a change to the saved user or use state takes
        // effect at the next one-minute tick.
        mySpf = new MySharePreferences(LocationService.this);
        userInfo = mySpf.getAccountInfo();
        if (null != userInfo) {
            // Only a non-empty user id with use state 1 triggers a fix. Any other state, for
            // example 0, just logs, and the next alarm is still scheduled.
            if (!TextUtils.isEmpty(userInfo.getUserId()) && userInfo.getUseState() == 1) {
                startLocaion();
            } else {
                LogUtil.i("忙碌状态不上传定位"+userInfo.getUseState());
            }
        }
        //闹钟的使用
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The next start is 60 000 ms from now on the elapsed-realtime clock, which keeps counting
        // in deep sleep and ignores wall-clock changes.
        int aMinute = 60 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + aMinute;
        Intent i = new Intent(this, LocationService.class);
        // The request code (0) and the intent are the same each time, so this PendingIntent
        // matches the previous one. cancel therefore removes any pending alarm, and at most one
        // stays scheduled.
        PendingIntent pi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M, setExactAndAllowWhileIdle lets the alarm fire during Doze. Older
            // releases fall back to setExact, then to set, which was exact before KitKat.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    public void startLocaion() {
        // Each start builds a new client, so destroying the previous one first keeps at most one
        // client alive.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // A one-shot fix with high accuracy, an address and no mock locations: each service start
        // yields a single fix, and the minute alarm supplies the repetition.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //需要返回地址信息
        mLocationOption.setNeedAddress(true);

        //只定位一次
        mLocationOption.setOnceLocation(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The result arrives asynchronously in mLocationListener.
        mLocationClient.startLocation();
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Error code 0 means a valid fix. Any other code is logged with its error info and
            // nothing is sent.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //上传定位信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // submitPostData returns its result directly, so it blocks, and
                            // Android forbids network I/O on the main thread. The upload therefore
                            // runs on a fresh thread for each fix.
                            LogUtil.i("保存位置");
                            Map<String, String> params = new HashMap<>();
                            params.put("userId", userInfo.getUserId());
                            // Coordinates are sent as Double.toString text, so 30.5 becomes
                            // "30.5". areaCode is the administrative code reported with the fix.
                            params.put("lng", amapLocation.getLongitude() + "");
                            params.put("lat", amapLocation.getLatitude() + "");
                            params.put("areaCode", amapLocation.getAdCode());
                            // "red" carries the current time in milliseconds from DateTools.
                            params.put("red", DateTools.currentTimeMillis() + "");
                            String strResult = HttpUtils.submitPostData(ServerUrl.SAVELNGLAT, params, "utf-8");
                            // "-1" is the value this code treats as a failed request; anything
                            // else is parsed as a JSON RspResult.
                            if (!strResult.equals("-1")) {
                                RspResult rspResult = JsonParseTools.fromJsonObject(strResult, RspResult.class);
                                if (rspResult != null) {
                                    // 2000 is the success code inside the response body, separate
                                    // from the HTTP status.
                                    if (rspResult.getStatus().getStatus() == 2000) {
                                        LogUtil.i("保存位置成功===" + count++ + "--" + DateTools.getTodayDate());

                                    } else {
                                        LogUtil.i("保存位置失败===" + rspResult.getStatus().getMessage());
                                    }
                                }
                            } else {
                                LogUtil.i("保存位置失败=== 网络请求出错");
                            }
                        }
                    }).start();

                } else {
                    //定位失败
                    LogUtil.e("AmapError----location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Delegates to a fresh RequestWrap, and replies go to whichever Handler is passed, such as
     * resultHandler.
     */
    protected void requst(Object mRequestTag, String reqUrl, Handler handler, int rqType, RequestParams rqParams,
                          String cookie) {
        RequestWrap requestWrap = new RequestWrap();
        requestWrap.requst(mRequestTag, reqUrl, handler, rqType, rqParams, cookie);
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the service, which
     * for an Android service is the main thread. handleMessage runs there.
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HttpState.RQST_NOR:
                    // 请求成功，返回值处理
                    RspData rspData = (RspData) msg.obj;
                    RspResult rspResult = JsonParseTools.fromJsonObject(rspData.getRspResult(), RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            // With count at 3 this saves "3--------" followed by today's date, and
                            // count then becomes 4.
                            mySpf.saveLocTime(count++ + "--------" + DateTools.getTodayDate());
                        } else {
                            Log.i(TAG, rspResult.getStatus().getMessage());
                        }
                    }
                    break;
                // These error codes map to fixed messages for rspError. Every other what,
                // including the raw HTTP codes from RequestWrap.netError, reaches the default
                // branch.
                case HttpState.ERROR_NOT_NETWORK:
                    // 没有网络
                    rspError("没有可用的网络");
                    break;
                case HttpState.ERROR_NO_CONNECTION:
                    // 不能连接服务器
                    rspError("无法连接到服务器");
                    break;
                case HttpState.ERROR_SERVER:
                    // 请求失败
                    rspError("服务器错误");
                    break;
                case HttpState.ERROR_SOCKET_TIMEOUT:
                    // 服务器超时
                    rspError("请求超时");
                    break;

                case HttpState.ERROR_UNAUTHORIZED:
                    //账号或密码错误
                    rspError("账号或密码错误");
                    break;

                default:
                    rspError("请求异常了");
                    break;
            }

        }
    };

    public void rspError(String errorReason) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "服务被关闭了");
        // Stops the location client, then releases the wake lock taken in onCreate and clears the
        // field.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }


}
