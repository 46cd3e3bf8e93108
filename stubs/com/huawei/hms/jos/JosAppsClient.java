// Stand-in for HMS Game Service: init needs HMS Core installed on the device.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    /** HMS Core's package. */
    public static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    /** Status of init when HMS Core is not installed. */
    public static final int HMS_CORE_NOT_INSTALLED = 907135003;

    private final Activity activity;

    JosAppsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Void> init(AppParams params) {
        try {
            activity.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Task.forException(new ApiException(new Status(HMS_CORE_NOT_INSTALLED)));
        }
        HuaweiMobileServicesUtil.josInitialized = true;
        return Task.forResult(null);
    }
}
