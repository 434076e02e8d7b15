/*
 * Static logging front that tags every message XRequest and passes it to BreezeLog. The varargs
 * forms run String.format first, so a malformed format string throws in the caller.
 */
package com.xdroid.request.utils;

/**
 * 请求库日志：格式化后交给 BreezeLog
 */
public class CLog {

    private static final String TAG = "XRequest";

    public static void d(String msg) {
        BreezeLog.d(TAG, msg);
    }

    public static void d(String format, Object... args) {
        BreezeLog.d(TAG, String.format(format, args));
    }

    public static void i(String msg) {
        BreezeLog.i(TAG, msg);
    }

    public static void i(String format, Object... args) {
        BreezeLog.i(TAG, String.format(format, args));
    }

    public static void e(String msg) {
        BreezeLog.e(TAG, msg);
    }
}
