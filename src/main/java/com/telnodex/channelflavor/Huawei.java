/*
 * Maps the game's channel-neutral Main calls onto one ChannelAdapterHuawei and onto an aggregate
 * video-ad SDK. The adapter is created on demand only in onCreate, init, onPause and onResume; the
 * other methods expect one of these to have run first. A purchase is asynchronous: startPurchase
 * saves the caller's PayCallback, and the result later arrives through onActivityResult, which
 * consumes the purchase and reports to that saved callback. initVideo installs an ad delegate that
 * sets up the video zone once the remote config fetch ends, and it sends video results to Unity.
 */
package com.telnodex.channelflavor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.bfwhxg.spfan.ISimaoAggregateDelegate;
import com.bfwhxg.spfan.SimaoAggregate;
import com.bfwhxg.spfan.SimaoPlatformConfig;
import com.unity3d.player.UnityPlayer;
import com.telnodex.channeladapter.ChannelAdapterHuawei;
import com.telnodex.channeladapter.ChannelAdapterMain;
import com.telnodex.channeladapter.callback.PayInfoCallback;

public class Huawei extends Main {
    /**
     * Only the null checks in onCreate, init, onPause and onResume assign this. startLogin,
     * startPurchase, queryPurchase, initSdK and the remaining methods use it without a check.
     */
    private ChannelAdapterHuawei _channelAdapterHuawei;
    /**
     * Holds the callback of the latest startPurchase, and onActivityResult reports to it. Starting
     * a second purchase before the first returns replaces the first callback.
     */
    private PayCallback payCallback;

    /**
     * initSdK copies this into the adapter's field of the same name.
     */
    public String pay_public_key = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAuWih1INdBPCPphDxSXhvupro4n+CQdpCRE/X3GqFSHzzjeXdvgC1MmBV8ZWsTVNsNrBKcRLEvsTeRwVYD2ywsND65C2osQWEVMz4dWNU8V0r7td/Lzq0+8rFy1U1AFCgUAGMbT6gB2uQcrTXwE9CgB+QoqVLjFnc/Yyr1A+ABrkPmnOCZZd/F40hBQxSuB0kTMf9R0d3UKVvQK4M5fet94vTWiJJohmMAHPvRrD7XFTUKK5ZxdzEhGcylwfGNo7RGRl0cXosnKv/TFJrVh1Yx9s1EilLj/NJDq5xslSawvi2L/MKWKTyRLsuQj8pHxEZ5nbS9jHmIebtGN1RoYjS3qLDbrfL36gqgGK2oxQ8Q6ZgNp9hgETzRtkHUtG1BITwaSU37QA2aQ2dtmVjisl2cYG5n0d+SLXyWRGzvvD8ESx/HNDpZ+Xzc5XaQlWdc8I5lLf+QXHGxVMfv36bcrfM4SwiSh5RfqnJ4Vd9c9x8pSg3cTtPsSo9zOXPxfh7q7GxAgMBAAE=";


    @Override
    public void onCreate() {
        if (_channelAdapterHuawei == null) {
            _channelAdapterHuawei = new ChannelAdapterHuawei();
        }

    }

    @Override
    public void  startLogin(final Activity activity, final LoginCallback callback) {

        // The adapter's login always runs on the activity's UI thread, whatever thread calls
        // startLogin.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAdapterHuawei.login(activity,new ChannelAdapterMain.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // On success the caller gets the adapter's player id and an empty string
                        // as the second argument.
                        callback.onSuccess(_channelAdapterHuawei.getPlayerId(), "");
                    }

                    @Override
                    public void onFailure(String s) {
                        callback.onFailure(s);
                    }
                });
            }
        });

    }

    @Override
    public void startPurchase(Activity activity, ChannelProductInfo product, PayCallback callback) {
        // Copies each field of the channel-neutral product one to one into the adapter's
        // ProductInfo.
        ChannelAdapterMain.ProductInfo info = new ChannelAdapterMain.ProductInfo();
        info.productId = product.productId;
        info.amount = product.amount;
        info.description = product.description;
        info.title = product.title;
        info.ext = product.ext;

        _channelAdapterHuawei.pay(activity, info);
        // Saved after the pay request starts; the outcome reaches it later through
        // onActivityResult.
        payCallback = callback;
    }

    @Override
    public void signIn(Activity activity) {
        _channelAdapterHuawei.signIn(activity);
    }

    @Override
    public void queryPurchase(Activity activity, final CheckPayCallback callback) {
        // Passes the product id of a found purchase to the caller and ignores the second string. A
        // failure message goes to the caller unchanged.
        _channelAdapterHuawei.queryPurchases(activity, new ChannelAdapterHuawei.queryPurchasesCallback() {
            @Override
            public void onSuccess(String productId, String s1) {
                callback.onSuccess(productId);

                // The caller is told first, then the adapter's current purchase token is consumed so the
                // product can be bought again.
                _channelAdapterHuawei.consumeOwnedPurchase(_channelAdapterHuawei.getPurchaseToken());
            }

            @Override
            public void onFail(String errMsg) {

                callback.onFailure(errMsg);

            }
        });
    }

    @Override
    public void quitGame(Activity activity) {
        // The confirm button kills this process and then calls System.exit(1). The cancel button
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("退出游戏");
        builder.setMessage("确认退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void rateToStore(Activity activity) {
        // The success callback is empty, so the caller is never told whether the rating flow
        // finished.
        _channelAdapterHuawei.rateToStoreNew(activity, "YOUR_HUAWEI_APP_ID", new ChannelAdapterHuawei.rateCallback() {
            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public boolean isCanRate(int level) {
        return _channelAdapterHuawei.isCanRate(level);
    }

    @Override
    public void onPause(Activity activity) {
        // Creates the adapter on demand, as onCreate does, so a lifecycle call that comes first
        // still has an adapter.
        if(_channelAdapterHuawei == null){
            _channelAdapterHuawei = new ChannelAdapterHuawei();
        }
        _channelAdapterHuawei.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if(_channelAdapterHuawei == null){
            _channelAdapterHuawei = new ChannelAdapterHuawei();
        }
        _channelAdapterHuawei.onResume(activity);
    }

    @Override
    public void init(Application application) {
        if(_channelAdapterHuawei == null){
            _channelAdapterHuawei = new ChannelAdapterHuawei();
        }
        // GameApplication.onCreate calls this with the application right after the reflective
        // load.
        _channelAdapterHuawei.init(application);
    }


    @Override
    public void initSdK(Activity activity, final initCallback callback) {
        _channelAdapterHuawei.initHMSAgent(activity, new ChannelAdapterHuawei.InitHMSCallback() {

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errCode) {
                // The numeric failure code becomes text, so errCode 6 is reported as "错误码： 6".
                callback.onFailure("错误码： "+errCode);
            }
        });
        // The key is set only after initHMSAgent has been called, not before.
        _channelAdapterHuawei.pay_public_key = pay_public_key;
    }

    @Override
    public void checkUpdate(Activity activity) {
        _channelAdapterHuawei.checkUpdate(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final LoginCallback loginCallback) {
        // Takes both a purchase callback and a login callback. Purchase results go to the
        // payCallback saved by startPurchase, and login results go to loginCallback.
        _channelAdapterHuawei.onActivityResult(activity, requestCode, resultCode, data, new PayInfoCallback() {
            @Override
            public void onSuccess(String data) {
                //购买成功后消耗商品，否则无法再次购买
                _channelAdapterHuawei.consumeOwnedPurchase(_channelAdapterHuawei.getPurchaseToken());
                // Only productId is set, from the string the adapter returns. The other product
                // fields keep their defaults and the message is empty.
                ChannelProductInfo pro =new  ChannelProductInfo();
                pro.productId = data;
                payCallback.onSuccess(pro,"");
            }

            @Override
            public void onFail(String errMsg) {
                // On failure the caller gets an empty product and an empty message, so errMsg is
                // not passed on.
                payCallback.onFailure(new ChannelProductInfo(), "");
            }
        }, new ChannelAdapterMain.LoginCallback() {
            @Override
            public void onSuccess() {
                loginCallback.onSuccess(_channelAdapterHuawei.getPlayerId(), "");
            }

            @Override
            public void onFailure(String msg) {

                loginCallback.onFailure(msg);
            }
        });
    }

    @Override
    public void initVideo(final Activity activity) {
        // The order is init, register platforms, set the delegate, then refreshRemoteConfigs at
        // the end. The delegate must be in place before the refresh so it gets the result.
        SimaoAggregate.instance().init(activity, "YOUR_SIMAO_APP_ID");
        ZYAGInitializer.registerPlatforms(activity);

        SimaoAggregate.instance().delegate = new ISimaoAggregateDelegate() {
            @Override
            public void onRefreshRemoteConfigSucccess()
            {
                SimaoAggregate.getLogger().log("聚合后台配置拉取成功");
                // Success and failure both set up the "视频" zone on the UI thread, so video is
                // available with or without the remote config.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZYAGInitializer.initVideo("视频",activity);
                    }
                });
            }
            @Override
            public void onRefreshRemoteConfigFailed(String error)
            {
                SimaoAggregate.getLogger().log("聚合后台配置拉取失败：" + error);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZYAGInitializer.initVideo("视频",activity);
                    }
                });
            }

            @Override
            public void onAdReceived(SimaoPlatformConfig configurationInfo)
            {
                //平台广告加载成功回调
            }

            @Override
            public void onFailToReceiveAd(SimaoPlatformConfig configurationInfo, SimaoAggregate.ErrorType error)
            {
                //平台广告加载失败回调
            }

            @Override
            public void onAdClick(SimaoPlatformConfig configurationInfo)
            {
                //平台广告点击回调
            }

            @Override
            public void onAdDisplay(SimaoPlatformConfig configurationInfo)
            {
                //平台广告展示回调
            }

            @Override
            public void onAdSkipped(SimaoPlatformConfig configurationInfo)
            {
                // A skipped video sends "0" to VideoFinishCallBack on the Unity object
                // MiduSDKListener, and onAdComplete sends "1". Other zone types send nothing.
                if (configurationInfo.zoneType == SimaoAggregate.ZoneType.Video) {
                    UnityPlayer.UnitySendMessage("MiduSDKListener", "VideoFinishCallBack", "0");
                }

            }

            @Override
            public void onAdComplete(SimaoPlatformConfig configurationInfo)
            {
                if (configurationInfo.zoneType == SimaoAggregate.ZoneType.Video) {
                    UnityPlayer.UnitySendMessage("MiduSDKListener", "VideoFinishCallBack", "1");
                }
            }

            @Override
            public void onAdRequest(SimaoPlatformConfig configurationInfo)
            {
                //平台广告请求回调
            }
        };

        // The result of this refresh reaches the delegate's onRefreshRemoteConfigSucccess or
        // onRefreshRemoteConfigFailed.
        ZYAGInitializer.refreshRemoteConfigs();
    }

    @Override
    public void showVideo(Activity activity) {
        // Uses the same zone name "视频" as initVideo and isVideoAvalible; the names must match for
        // the zone to be found.
        ZYAGInitializer.showVideo("视频");
    }

    @Override
    public boolean isVideoAvalible() {
        return ZYAGInitializer.isVideoAvalible("视频");
    }

    @Override
    public void initAdSDK(Activity activity) {
    }
}
