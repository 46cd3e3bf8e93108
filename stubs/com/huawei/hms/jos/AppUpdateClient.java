// Stand-in for HMS Game Service's update check: no app store here, the offered version is a setting.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** System property: the versionCode that the store offers; unset, nothing is offered. */
    public static final String OFFERED_VERSION_PROPERTY = "hms.update.versionCode";
    /** The status that onUpdateInfo receives. */
    public static final int STATUS_HAS_UPGRADE = 7;
    public static final int STATUS_NO_UPGRADE = 3;

    /** Answers on the main thread, as the store's answer arrives after the call. */
    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent intent = new Intent();
        int offered = Integer.parseInt(System.getProperty(OFFERED_VERSION_PROPERTY, "0"));
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            if (offered > installed) {
                intent.putExtra("status", STATUS_HAS_UPGRADE);
                intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo(offered));
            } else {
                intent.putExtra("status", STATUS_NO_UPGRADE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateStoreError(-1));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 " + info.getVersionCode() + " 已可更新")
                .setPositiveButton("确定", null)
                .setCancelable(!force)
                .show();
    }
}
