/*
 * Writes info and error logs under one fixed tag so the app's messages can be filtered together.
 */
package com.welmeza.nettrailer.tools;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "nettrailer";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
