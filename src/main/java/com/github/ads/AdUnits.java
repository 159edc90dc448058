package com.github.ads;

import ace.Prefs;

/** The app's ad placements, each with the time a screen may wait for its ad to load. */
public enum AdUnits {
    UNIT_INTERS_OPEN("inters_open", 8000L),
    UNIT_INTERS_ANALYSIS("inters_analysis", 8000L);

    private final String key;
    private final long defLoadWaitTime;

    AdUnits(String key, long defLoadWaitTime) {
        this.key = key;
        this.defLoadWaitTime = defLoadWaitTime;
    }

    /** The placement's key, the ad unit id its SDK source loads. */
    public String getKey() {
        return key;
    }

    /** The configured wait in ms (saved with the ad configuration), or the default. */
    public long getLoadWaitTime() {
        return Prefs.getInstance().getLong("key_ad_wait_" + key, defLoadWaitTime);
    }

    public long getDefLoadWaitTime() {
        return defLoadWaitTime;
    }
}
