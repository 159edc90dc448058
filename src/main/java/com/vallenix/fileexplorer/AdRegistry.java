package com.vallenix.fileexplorer;

import android.app.Activity;

/**
 * Front of the splash (app-open) ad. No ad SDK is linked in this build, so the gate is never
 * ready and the splash goes on through the storage permission.
 */
public class AdRegistry {
    public static final AdGate adGate = new AdGate();

    public static class AdGate {
        private final SplashAd splash = new SplashAd();
        private boolean ready;

        public boolean isReady() {
            return ready;
        }

        public SplashAd getSplash() {
            return splash;
        }
    }

    public static class SplashAd {
        /** Returns true when no ad is shown, so the caller goes on by itself. */
        public boolean showSplash(Activity activity, Runnable onDone) {
            return true;
        }
    }
}
