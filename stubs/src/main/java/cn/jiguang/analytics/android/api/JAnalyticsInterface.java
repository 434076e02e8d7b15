// Stand-in for JPush's JAnalyticsInterface (the page statistics service; not available here): notes when each page
// starts and logs how long it was shown when it ends.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JAnalyticsInterface {
    private static final String TAG = "JAnalytics";
    private static final Map<String, Long> started = new HashMap<>();

    public static synchronized void onPageStart(Context context, String pageName) {
        started.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = started.remove(pageName);
        if (start != null) {
            Log.d(TAG, pageName + " shown for " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
