/*
 * Stand-in for the ironSource (LevelPlay) ad SDK, which no registry serves: the members the ad
 * sources call. The SDK is never started here, so it reports itself not initialized and every
 * load ends in onAdLoadFailed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static boolean isInitialized() {
        return false;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
