/*
 * Text checks for search input: whitespace-only text counts as empty, and an EditText's text is
 * read trimmed.
 */
package com.welmeza.nettrailer.tools;

import android.widget.EditText;

/**
 * 地图搜索用的文字工具
 */
public class AMapUtil {

    // null、空串或全是空白时为 true
    public static boolean IsEmptyOrNullString(String s) {
        return s == null || s.trim().length() == 0;
    }

    // 输入框去掉首尾空白后的文字
    public static String checkEditText(EditText editText) {
        // A null view or null text yields an empty string, never null.
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }
}
