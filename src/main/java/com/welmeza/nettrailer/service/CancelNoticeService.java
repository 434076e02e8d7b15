/*
 * A short-lived service that briefly goes foreground with a notification under
 * LocationService.NOTICE_ID. One second later it leaves foreground, removing the notification, and
 * stops itself. Below API 18 the branch is skipped and the service does not stop itself.
 */
package com.welmeza.nettrailer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welmeza.nettrailer.R;

/**
 * 以同一通知id进入前台后再取消，从而去掉定位服务的常驻通知，然后停止自己
 */
public class CancelNoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("扑满城")
                    .setContentText("正在后台定位");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a notification needs a channel, and the package name is used as the
                // channel id.
                builder.setChannelId(getPackageName());
            }
            startForeground(LocationService.NOTICE_ID, builder.build());
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passing true removes the notification as foreground ends.
                    stopForeground(true);
                    stopSelf();
                }
            }, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
