package ace;

import com.misadex.ads.source.SourceType;

/** Events of an ad SDK's banner or interstitial. */
public interface AdEventListener {
    void onAdLoaded();

    void onAdLoadFailed(SourceType source, String error);

    void onAdShown();

    void onAdShowFailed();

    void onAdClicked();

    void onAdClosed();
}
