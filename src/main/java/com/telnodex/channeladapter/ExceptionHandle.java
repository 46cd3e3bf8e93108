package com.telnodex.channeladapter;

import android.app.Activity;
import android.widget.Toast;

import com.huawei.hms.iap.IapApiException;

/**
 * Tells the user why an IAP call failed and returns its status code, so that the caller can
 * follow up: 60050 (not signed in) and 60051 (already owned) have their own branches. A failure
 * that is not an IapApiException returns 0, which no branch takes.
 */
public class ExceptionHandle {

    public static int handle(Activity activity, Exception e) {
        if (e instanceof IapApiException) {
            int code = ((IapApiException) e).getStatusCode();
            Toast.makeText(activity, "支付失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            return code;
        }
        Toast.makeText(activity, "外部错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        return 0;
    }
}
