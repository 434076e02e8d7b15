/*
 * Checks one runtime permission per method and, when it is missing, asks the system for
 * permissions on behalf of the given Activity. Every request uses request code 1, so the
 * Activity's onRequestPermissionsResult cannot tell which method asked. The storage, camera and
 * contacts checks all request the whole shared array, while the call check requests a single
 * permission.
 */
package com.welmeza.nettrailer.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermisionUtils {




    /**
     * Held as a literal string instead of a Manifest constant; it is one entry of the shared
     * request array.
     */
    private static String BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";


    // 需要动态申请的权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            BACKGROUND_LOCATION_PERMISSION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            "android.hardware.camera",
            Manifest.permission.READ_CONTACTS,
            "android.hardware.camera.autofocus"
    };


    /**
     * Request code passed with every request from this class; results come back to the Activity
     * under this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;



    /**
     * 文件读取，写入
     * 检查存储权限，未授予时申请全部权限
     *
     * @param activity 传入当前activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // 检查是否有权限
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If write storage is missing, the whole shared array is requested, not just storage, so
        // the user may also be prompted for location, camera, contacts and phone.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 若没有权限，申请权限。
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 打开摄像头权限
     */
    public static void verifyCamraPermissions(Activity activity) {
        // 检查是否有权限，
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        // Checks only CAMERA but requests the same full array as the storage check.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 若没有权限，申请权限。
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 打开通讯权限
     */
    public static void verifyContactPermissions(Activity activity) {
        // 检查是否有权限，
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CONTACTS);
        // Likewise checks READ_CONTACTS alone and requests the full array.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 若没有权限，申请权限。
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 打电话权限
     */
    public static void verifyCallPermissions(Activity activity) {
        // 检查是否有权限，
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE);
        // This local array hides the static field of the same name, so this method asks for
        // CALL_PHONE only.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.CALL_PHONE
        };
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 若没有权限，申请权限。
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }
}
