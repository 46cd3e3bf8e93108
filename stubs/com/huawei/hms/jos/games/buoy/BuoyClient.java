// Stand-in for HMS Game Service: the floating bar, whose state is only logged.
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        Log.i("BuoyClient", "float window shown");
    }

    public void hideFloatWindow() {
        Log.i("BuoyClient", "float window hidden");
    }
}
