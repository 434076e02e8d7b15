/*
 * Static helpers for the current time, as epoch milliseconds or as a formatted string.
 */
package com.welmeza.anylibrary.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTools {

    // 当前时间毫秒数
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // 当前日期时间 yyyy-MM-dd HH:mm:ss
    public static String getTodayDate() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. HH
        // gives 24-hour time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
