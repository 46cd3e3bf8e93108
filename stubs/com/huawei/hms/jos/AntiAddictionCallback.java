// Stand-in for HMS Game Service: no anti-addiction server here, so onExit is never called.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
