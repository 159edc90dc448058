/*
 * Wraps one LevelPlay interstitial source for an ad unit. The constructor registers a listener and
 * starts loading at once; the listener sets the loaded flag and passes show-time events to the
 * callback that the last show call stored. InterstitialCallback.onAdFinished is never called here.
 */
package ace;

import android.app.Activity;

import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;
import com.misadex.ads.source.SourceType;
import com.misadex.ads.source.insert.SourceIronSourceInsert;

/**
 * A full-screen ad of one placement, loaded through the LevelPlay source under the placement's key.
 * The SDK is a stand-in here that never fills, so {@link #isLoaded()} stays false and the screens
 * that wait for one carry on.
 */
public class InterstitialAd {
    public interface LoadListener {
        void on(LoadStatus status);
    }

    private final Activity activity;
    private final AdUnits unit;
    private final SourceIronSourceInsert source;
    private LoadListener loadListener;
    private InterstitialCallback showCallback;
    private boolean loaded;

    public InterstitialAd(Activity activity, AdUnits unit) {
        this.activity = activity;
        this.unit = unit;
        source = new SourceIronSourceInsert(activity, SourceType.IRONSOURCE, unit.getKey());
        source.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                if (loadListener != null) {
                    loadListener.on(LoadStatus.SUCCESS);
                }
            }

            @Override
            public void onAdLoadFailed(SourceType type, String error) {
                // A failed load only logs an analytics event named after the unit key; loaded
                // stays false and the load listener is not told.
                Analytics.logEvent("ad_load_failed_" + unit.getKey(), error);
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdShowFailed() {
                if (showCallback != null) {
                    showCallback.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                if (showCallback != null) {
                    showCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (showCallback != null) {
                    showCallback.onClose();
                }
            }
        });
        source.loadAd();
    }

    /**
     * Loading began in the constructor, so a listener set after the ad loaded is never called;
     * check isLoaded too.
     */
    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(InterstitialCallback callback) {
        // Fails at once through the callback, which may be null, when nothing is loaded or the
        // activity is finishing, without touching the source.
        if (!loaded || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }
        showCallback = callback;
        source.show();
    }

    /**
     * Drops both listeners so later source events reach no caller, and resets loaded so a later
     * show fails through its callback.
     */
    public void destroy() {
        loadListener = null;
        showCallback = null;
        loaded = false;
        source.destroy();
    }
}
