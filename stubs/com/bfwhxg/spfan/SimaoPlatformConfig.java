// Stand-in for the Simao ad aggregate: one ad platform and the zone type it serves.
package com.bfwhxg.spfan;

public class SimaoPlatformConfig {
    public final String platform;
    public final SimaoAggregate.ZoneType zoneType;

    public SimaoPlatformConfig(String platform, SimaoAggregate.ZoneType zoneType) {
        this.platform = platform;
        this.zoneType = zoneType;
    }
}
