package com.telnodex.channelflavor;

import android.app.Activity;

import com.bfwhxg.spfan.SimaoAggregate;
import com.bfwhxg.spfan.SimaoPlatformConfig;

/**
 * Sets up the Simao ad aggregate for the flavour. Its results reach the delegate that
 * Huawei.initVideo sets.
 */
public class ZYAGInitializer {
    /** The ad platform that serves rewarded videos in this build. */
    private static final String VIDEO_PLATFORM = "video";

    public static void registerPlatforms(Activity activity) {
        SimaoAggregate.instance().registerPlatform(new SimaoPlatformConfig(VIDEO_PLATFORM, SimaoAggregate.ZoneType.Video));
    }

    public static void refreshRemoteConfigs() {
        SimaoAggregate.instance().refreshRemoteConfigs();
    }

    public static void initVideo(String zone, Activity activity) {
        SimaoAggregate.instance().loadAd(zone, SimaoAggregate.ZoneType.Video);
    }

    public static void showVideo(String zone) {
        SimaoAggregate.instance().showAd(zone);
    }

    public static boolean isVideoAvalible(String zone) {
        return SimaoAggregate.instance().isAdReady(zone);
    }
}
