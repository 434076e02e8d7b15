// Stand-in for JPush's JAnalyticsInterface (the page statistics service; not available here): a plain stand-in
// that only logs each page's start and end.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {
    private static final String TAG = "JAnalytics";

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }
}
