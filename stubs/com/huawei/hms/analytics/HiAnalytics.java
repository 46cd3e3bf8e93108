// Stand-in for HMS Analytics: no analytics server here, events go nowhere.
package com.huawei.hms.analytics;

import android.content.Context;
import android.util.Log;

public final class HiAnalytics {
    private final Context context;

    private HiAnalytics(Context context) {
        this.context = context;
    }

    public static HiAnalytics getInstance(Context context) {
        Log.i("HiAnalytics", "instance for " + context.getPackageName());
        return new HiAnalytics(context);
    }
}
