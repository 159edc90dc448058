/* Stand-in for the LevelPlay ad SDK (see com.ironsource.mediationsdk.IronSource): a banner that never fills. */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private LevelPlayBannerAdViewListener listener;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setAdSize(LevelPlayAdSize adSize) {
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches no ad, unlike the SDK: every load reports no fill through the view's post.
     */
    public void loadAd() {
        if (listener != null) {
            post(() -> listener.onAdLoadFailed(LevelPlayAdError.noFill(adUnitId)));
        }
    }

    public void destroy() {
        listener = null;
    }
}
