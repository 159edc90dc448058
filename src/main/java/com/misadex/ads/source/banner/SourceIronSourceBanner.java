/*
 * Wraps a LevelPlay banner view as a SourceBanner. The constructor builds the view from the
 * placement id with an adaptive size, setAdListener turns the SDK's banner callbacks into
 * AdEventListener calls, and show attaches the view to a caller's container and starts loading.
 * When built from an AppCompatActivity, it also observes that activity's lifecycle and forwards
 * resume and pause to IronSource until destroy unregisters it.
 */
package com.misadex.ads.source.banner;

import ace.AdEventListener;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.misadex.ads.AdsManager;
import com.misadex.ads.source.SourceType;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

public class SourceIronSourceBanner extends SourceBanner implements LifecycleEventObserver {

    private final LevelPlayBannerAdView bannerView;
    /**
     * Null until show runs; destroy uses it to tell whether the view was ever attached.
     */
    private ViewGroup container;

    public SourceIronSourceBanner(Activity activity, SourceType sourceType, String id) {
        super(activity, sourceType, id);
        // Only an AppCompatActivity exposes a Lifecycle here; for other activities no resume or
        // pause is forwarded.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().addObserver(this);
        }
        bannerView = new LevelPlayBannerAdView(activity, id);
        // The adaptive size can be null, and then the fixed BANNER size is used.
        LevelPlayAdSize adSize = LevelPlayAdSize.createAdaptiveAdSize(activity);
        bannerView.setAdSize(adSize == null ? LevelPlayAdSize.BANNER : adSize);
    }

    @Override
    public boolean isReady() {
        // Reflects the shared IronSource state held by AdsManager, not whether this banner has
        // loaded.
        return AdsManager.isIronSourceReady();
    }

    @Override
    public void setAdListener(AdEventListener listener) {
        // A null listener is ignored, so any SDK listener installed earlier stays in place.
        if (listener == null) {
            return;
        }
        bannerView.setBannerListener(new LevelPlayBannerAdViewListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                listener.onAdLoadFailed(getSource(), formatError(levelPlayAdError));
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LevelPlayBannerAdViewListener.super.onAdDisplayed(levelPlayAdInfo);
                listener.onAdShown();
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdInfo levelPlayAdInfo, @NonNull LevelPlayAdError error) {
                // Display failures reach only the interface default and are not forwarded to the
                // AdEventListener.
                LevelPlayBannerAdViewListener.super.onAdDisplayFailed(levelPlayAdInfo, error);
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LevelPlayBannerAdViewListener.super.onAdClicked(levelPlayAdInfo);
                listener.onAdClicked();
            }

            // Expand, collapse and leave-application events likewise stop at the interface
            // defaults.
            @Override
            public void onAdExpanded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LevelPlayBannerAdViewListener.super.onAdExpanded(levelPlayAdInfo);
            }

            @Override
            public void onAdCollapsed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LevelPlayBannerAdViewListener.super.onAdCollapsed(levelPlayAdInfo);
            }

            @Override
            public void onAdLeftApplication(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LevelPlayBannerAdViewListener.super.onAdLeftApplication(levelPlayAdInfo);
            }
        });
    }

    @Override
    public void destroy() {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
        }
        // The view is torn down only when show has attached it.
        if (container != null) {
            container.removeAllViews();
            bannerView.destroy();
        }
    }

    @Override
    public void show(ViewGroup adsContainer) {
        container = adsContainer;
        // Clearing first means the container holds just this banner, even if show runs twice.
        adsContainer.removeAllViews();
        adsContainer.addView(bannerView);
        // Loading starts once the view is in the hierarchy; results arrive through the listener
        // given to setAdListener.
        bannerView.loadAd();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            IronSource.onResume(activity);
        }else if (event == Lifecycle.Event.ON_PAUSE) {
            IronSource.onPause(activity);
        }
    }

    private String formatError(LevelPlayAdError error) {
        if (error == null) {
            return "";
        }
        // For example, code 1 with message "msg" becomes "1-msg"; a null error gives an empty
        // string.
        return error.getErrorCode() + "-" + error.getErrorMessage();
    }
}
