/*
 * Reads every phone row from the contacts provider into SortModel name and number pairs.
 */
package com.welmeza.nettrailer.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.welmeza.nettrailer.bean.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactUtils {

    // 所有联系人及号码，无权限时为空
    public static List<SortModel> getAllContacts(Context context) {
        List<SortModel> list = new ArrayList<>();
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        Cursor cursor = null;
        try {
            // Each phone row holds one number, so a contact with several numbers yields several
            // entries, and duplicates are not removed. Columns 0 and 1 follow the projection
            // order.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows without a number are skipped. Spaces and hyphens are stripped, so "12
                // 34-56" becomes "123456".
                if (number != null) {
                    // 去掉号码中的空格和横线
                    list.add(new SortModel(cursor.getString(0), number.replace(" ", "").replace("-", "")));
                }
            }
        } catch (SecurityException e) {
            // A permission revoked after the check ends the read, and the rows collected so far
            // are returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
