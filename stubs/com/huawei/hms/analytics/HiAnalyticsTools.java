// Stand-in for HMS Analytics.
package com.huawei.hms.analytics;

import android.util.Log;

public final class HiAnalyticsTools {
    private HiAnalyticsTools() {
    }

    /**
     * Only logs a line, unlike HMS, which turns on its own debug logs.
     */
    public static void enableLog() {
        Log.i("HiAnalytics", "log enabled");
    }
}
