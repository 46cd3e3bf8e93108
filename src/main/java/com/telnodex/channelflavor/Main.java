/*
 * Defines the contract between the game and a store flavour: start-up (init, onCreate, initSdK),
 * sign-in and login, purchase and its recovery through queryPurchase, rating, update checks,
 * lifecycle forwarding and rewarded video. Asynchronous steps report through the nested callback
 * interfaces, not through return values. The tests always run initSdK before startLogin or
 * startPurchase. The activity must forward onActivityResult, so that the screens that signIn and
 * startPurchase start for a result can report back.
 */
package com.telnodex.channelflavor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Base of the channel flavours. GameApplication creates the flavour by class name, so each
 * subclass keeps a public no-argument constructor. The game calls these methods from its activity.
 */
public abstract class Main {

    public interface LoginCallback {
        void onSuccess(String playerId, String extra);
        void onFailure(String errMsg);
    }

    public interface PayCallback {
        void onSuccess(ChannelProductInfo product, String msg);
        void onFailure(ChannelProductInfo product, String errMsg);
    }

    public interface CheckPayCallback {
        void onSuccess(String productId);
        void onFailure(String errMsg);
    }

    public interface initCallback {
        void onSuccess();
        void onFailure(String errMsg);
    }

    /**
     * A plain mutable record that the game fills before startPurchase. PayCallback hands a
     * ChannelProductInfo back with each outcome.
     */
    public static class ChannelProductInfo {
        public String productId;
        public int amount;
        public String description;
        public String title;
        public String ext;
    }

    public abstract void init(Application application);

    public abstract void onCreate();

    public abstract void initSdK(Activity activity, initCallback callback);

    public abstract void startLogin(Activity activity, LoginCallback callback);

    public abstract void signIn(Activity activity);

    public abstract void startPurchase(Activity activity, ChannelProductInfo product, PayCallback callback);

    public abstract void queryPurchase(Activity activity, CheckPayCallback callback);

    /**
     * Gets the answers of the screens that the flavour started. loginCallback receives the outcome
     * when the answer is a sign-in result.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, LoginCallback loginCallback);

    public abstract void quitGame(Activity activity);

    public abstract void rateToStore(Activity activity);

    public abstract boolean isCanRate(int level);

    public abstract void checkUpdate(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void initAdSDK(Activity activity);

    public abstract void initVideo(Activity activity);

    public abstract void showVideo(Activity activity);

    public abstract boolean isVideoAvalible();
}
