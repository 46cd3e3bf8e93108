/*
 * Runs once at process start. On Android 9 and later it gives every process other than the main
 * one its own WebView data directory. It then loads the Huawei channel implementation of Main by
 * reflection and initialises it with this application.
 */
package com.jalverex.dlsnbzbdz;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.WebView;

import com.telnodex.channelflavor.Main;


public class GameApplication extends Application {


    /**
     * Static, so the one instance created in onCreate stays reachable for the life of the process.
     */
    private static Main flavorAdapter;

    @Override
    public void onCreate() {
        super.onCreate();

        // android 9 起不同进程的 webview 需使用不同的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webviewSetPath(this);
        }

        try {

            // The class is found by name at runtime, so this file has no compile-time reference to
            // the Huawei class.
            flavorAdapter = (Main) Class
                    .forName("com.telnodex.channelflavor.Huawei")
                    .newInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

        flavorAdapter.init(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String procName = getProcessName(context);

            // The main process keeps the default WebView directory. A process with any other name,
            // such as "app:push", uses that name as its directory suffix.
            if (!getApplicationContext().getPackageName().equals(procName)) {
                WebView.setDataDirectorySuffix(procName);
            }
        }
    }

    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the running process whose pid equals this process's pid, and null
        // when no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
