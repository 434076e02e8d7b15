/*
 * Fixed directory paths under the external storage root: one for media files, one for APK files.
 */
package com.welmeza.nettrailer.tools;

import android.os.Environment;

public class Constants {

    //文件路径
    public static final String filePath = Environment.getExternalStorageDirectory() + "/trailer/files/medias/";

    //apk文件路径
    public static final String apkFilePath = Environment.getExternalStorageDirectory()+"/trailer/files/apks/";


}
