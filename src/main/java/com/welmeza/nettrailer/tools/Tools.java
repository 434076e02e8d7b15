/*
 * Two helpers: one checks whether a service class is running, the other joins strings with commas.
 */
package com.welmeza.nettrailer.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 杂项工具
 */
public class Tools {

    // 服务是否在运行
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, and className must be the fully
        // qualified name as ComponentName reports it. On Android 8 and later the system lists only
        // the caller's own services.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    // ["1","3"] -> "1,3"
    public static String listToString2(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty string. Elements are appended as-is, so a null element
        // prints as "null".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
