// Stand-in for the Simao ad aggregate: no ad server or ad network here. Registered platforms
// answer at once with a placeholder ad that completes as soon as it is shown.
package com.bfwhxg.spfan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SimaoAggregate {
    public enum ErrorType { NoPlatform, NotLoaded }

    public enum ZoneType { Interstitial, Video }

    public static class Logger {
        public void log(String message) {
            Log.i("SimaoAggregate", message);
        }
    }

    private static final SimaoAggregate INSTANCE = new SimaoAggregate();
    private static final Logger LOGGER = new Logger();

    public ISimaoAggregateDelegate delegate;
    private final Map<ZoneType, SimaoPlatformConfig> platforms = new HashMap<>();
    private final Map<String, SimaoPlatformConfig> loaded = new HashMap<>();

    public static SimaoAggregate instance() {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public void init(Activity activity, String appId) {
        LOGGER.log("init " + appId);
    }

    public void registerPlatform(SimaoPlatformConfig config) {
        platforms.put(config.zoneType, config);
    }

    /** There is no ad server to ask: the failure arrives on the main thread. */
    public void refreshRemoteConfigs() {
        new Handler(Looper.getMainLooper()).post(() -> delegate.onRefreshRemoteConfigFailed("no ad server"));
    }

    public void loadAd(String zone, ZoneType zoneType) {
        SimaoPlatformConfig config = platforms.get(zoneType);
        SimaoPlatformConfig reported = config != null ? config : new SimaoPlatformConfig(null, zoneType);
        delegate.onAdRequest(reported);
        if (config == null) {
            delegate.onFailToReceiveAd(reported, ErrorType.NoPlatform);
            return;
        }
        loaded.put(zone, config);
        delegate.onAdReceived(config);
    }

    public boolean isAdReady(String zone) {
        return loaded.containsKey(zone);
    }

    public void showAd(String zone) {
        SimaoPlatformConfig config = loaded.remove(zone);
        if (config == null) {
            delegate.onFailToReceiveAd(new SimaoPlatformConfig(null, ZoneType.Video), ErrorType.NotLoaded);
            return;
        }
        delegate.onAdDisplay(config);
        delegate.onAdComplete(config);
    }
}
