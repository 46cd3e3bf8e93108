// Stand-in for HMS (Huawei Mobile Services): also holds the stand-in's state for the process.
package com.huawei.hms.api;

import android.app.Application;
import android.util.Log;

import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;
import java.util.List;

public final class HuaweiMobileServicesUtil {
    /** The account signed in through the sign-in screen, until sign-out. */
    public static AuthAccount signedInAccount;
    /** Whether JosAppsClient.init has succeeded. */
    public static boolean josInitialized;
    /** Owned purchases: the purchase data and, at the same index, its signature. */
    public static final List<String> ownedPurchaseData = new ArrayList<>();
    public static final List<String> ownedPurchaseSignatures = new ArrayList<>();

    private HuaweiMobileServicesUtil() {
    }

    /** Called once as the application starts: a new process starts with nothing remembered. */
    public static void setApplication(Application application) {
        signedInAccount = null;
        josInitialized = false;
        ownedPurchaseData.clear();
        ownedPurchaseSignatures.clear();
        Log.i("HMS", "setApplication: " + application.getPackageName());
    }
}
