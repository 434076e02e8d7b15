/*
 * Short toasts from a string, a string resource id, or a search error code.
 */
package com.welmeza.nettrailer.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    // 地图搜索出错
    public static void showerror(Context context, int rCode) {
        // The code is appended as-is after a fixed prefix.
        Toast.makeText(context, "搜索失败,错误码：" + rCode, Toast.LENGTH_SHORT).show();
    }
}
