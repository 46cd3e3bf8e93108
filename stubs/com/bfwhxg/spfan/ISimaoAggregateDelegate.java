// Stand-in for the Simao ad aggregate: what the aggregate reports to the game.
package com.bfwhxg.spfan;

public interface ISimaoAggregateDelegate {
    void onRefreshRemoteConfigSucccess();
    void onRefreshRemoteConfigFailed(String error);
    void onAdRequest(SimaoPlatformConfig configurationInfo);
    void onAdReceived(SimaoPlatformConfig configurationInfo);
    void onFailToReceiveAd(SimaoPlatformConfig configurationInfo, SimaoAggregate.ErrorType error);
    void onAdClick(SimaoPlatformConfig configurationInfo);
    void onAdDisplay(SimaoPlatformConfig configurationInfo);
    void onAdSkipped(SimaoPlatformConfig configurationInfo);
    void onAdComplete(SimaoPlatformConfig configurationInfo);
}
