/*
 * Reports whether external storage is mounted; a read-only mount counts as not mounted.
 */
package com.welmeza.anylibrary.tools;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardHelper {

    // SD卡是否已挂载
    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
