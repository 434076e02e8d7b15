/*
 * Static wrappers over android.util.Log that write under the fixed tag "BreezeLog", prefix the
 * caller's tag, and print "(null)" for a null message. notLog silences all five methods; LEVEL is
 * read only by willLog, which none of them consult.
 */
package com.xdroid.request.utils;

import android.util.Log;

public class BreezeLog {

	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARNING = 5;
	public static final int ERROR = 6;

    public static int LEVEL = INFO;
    private static boolean notLog = false;

	/**
	 * True when level is at or above LEVEL: with LEVEL at INFO (4), willLog(WARNING) is true and
	 * willLog(DEBUG) false.
	 */
	public static boolean willLog(int level) {
		return LEVEL <= level;
	}

    public static void e(String tag, String msg) {

        if (!notLog) {
            Log.e("BreezeLog", tag + ":" + (null != msg ? msg : "(null)"));
        }
    }

    public static void w(String tag, String msg) {

        if (!notLog) {
            Log.w("BreezeLog", tag + ":" + (null != msg ? msg : "(null)"));
        }
    }

    public static void i(String tag, String msg) {

        if (!notLog) {
            Log.i("BreezeLog", tag + ":" + (null != msg ? msg : "(null)"));
        }
    }

    public static void d(String tag, String msg) {

        if (!notLog) {
            Log.d("BreezeLog", tag + ":" + (null != msg ? msg : "(null)"));
        }
    }

    public static void v(String tag, String msg) {

        if (!notLog) {
            Log.v("BreezeLog", tag + ":" + (null != msg ? msg : "(null)"));
        }
    }

}
