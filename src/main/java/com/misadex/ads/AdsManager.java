package com.misadex.ads;

import com.ironsource.mediationsdk.IronSource;

/** State of the ad SDKs. */
public class AdsManager {
    /** Whether the LevelPlay SDK finished its start and can serve ads. */
    public static boolean isIronSourceReady() {
        return IronSource.isInitialized();
    }
}
