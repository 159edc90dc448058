package com.github.ads;

import ace.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's ad placements, each with the time a screen may wait for its ad to load. */
public enum AdUnits {
    UNIT_INTERS_OPEN("inters_open", 8000L),
    UNIT_INTERS_BOOST("inters_boost", 5000L),
    UNIT_INTERS_COOLING("inters_cooling", 5000L),
    UNIT_INTERS_POWER_SAVING("inters_power_saving", 5000L),
    UNIT_NATIVE_RESULT("native_result", 0L),
    UNIT_INTERS_ANALYSIS("inters_analysis", 8000L),
    UNIT_INTERS_CLEANER_AFTER("inters_cleaner_after", 5000L);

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

    /** Whether the placement is on (saved with the ad configuration; on by default). */
    public boolean isSwitch() {
        return Prefs.getInstance().getBoolean("key_ad_switch_" + key, true);
    }

    /** The order of ad networks to ask (saved with the ad configuration). */
    public String getPriority() {
        return Prefs.getInstance().getString("key_ad_priority_" + key, "");
    }

    /** The placement's ad ids (saved with the ad configuration, comma-separated). */
    public List<String> toAdPids() {
        String ids = Prefs.getInstance().getString("key_ad_pids_" + key, "");
        return ids.isEmpty() ? new ArrayList<>() : Arrays.asList(ids.split(","));
    }

    public long getDefLoadWaitTime() {
        return defLoadWaitTime;
    }
}
