/*
 * Declares what a store adapter implements: login reporting through LoginCallback, pay taking a
 * ProductInfo record, exitGame and marketPackageName. ProductInfo is a plain mutable record whose
 * fields callers fill directly, and nothing here checks them, so a null productId reaches pay as
 * it is.
 */
package com.telnodex.channeladapter;

import android.app.Activity;

/**
 * Base of the channel adapters that talk to a store's SDK for the flavours.
 */
public abstract class ChannelAdapterMain {

    public interface LoginCallback {
        void onSuccess();
        void onFailure(String errMsg);
    }

    public interface PayCallback {
    }

    public static class ProductInfo {
        public String productId;
        public int amount;
        public String description;
        public String title;
        public String ext;
    }

    public abstract void login(Activity activity, LoginCallback callback);

    public abstract void pay(Activity activity, ProductInfo productInfo, PayCallback callback);

    public abstract void exitGame(Activity activity);

    public abstract String marketPackageName();
}
