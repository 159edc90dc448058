/*
 * Wraps a LevelPlay interstitial as a SourceInsert. setAdListener only stores the target; loadAd
 * installs a fresh SDK listener that forwards each event to whatever listener is stored when it
 * fires, then starts the load, and show displays the ad over the activity. When built from an
 * AppCompatActivity, that activity's resume and pause are forwarded to IronSource until destroy
 * unregisters the observer.
 */
package com.misadex.ads.source.insert;

import ace.AdEventListener;

import android.app.Activity;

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
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

public class SourceIronSourceInsert extends SourceInsert implements LifecycleEventObserver {
    private final LevelPlayInterstitialAd interstitialAd;
    /**
     * May be null or replaced at any time; every callback checks it before use.
     */
    private AdEventListener listener;

    public SourceIronSourceInsert(Activity activity, SourceType sourceType, String id) {
        super(activity, sourceType, id);
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().addObserver(this);
        }
        interstitialAd = new LevelPlayInterstitialAd(id);
    }

    @Override
    public boolean isReady() {
        return AdsManager.isIronSourceReady();
    }

    @Override
    public void setAdListener(AdEventListener listener) {
        // Because the listener is stored rather than installed, one set after loadAd still
        // receives that load's events.
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // A new SDK listener is set on each load, replacing the previous one before loading
        // starts.
        interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                if (listener != null) {
                    listener.onAdLoadFailed(getSource(), formatError(levelPlayAdError));
                }
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                // An SDK display failure is reported as onAdShowFailed, without the error details.
                LevelPlayInterstitialAdListener.super.onAdDisplayFailed(levelPlayAdError, levelPlayAdInfo);
                if (listener != null) {
                    listener.onAdShowFailed();
                }
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LevelPlayInterstitialAdListener.super.onAdClicked(levelPlayAdInfo);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LevelPlayInterstitialAdListener.super.onAdClosed(levelPlayAdInfo);
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
                // Ad info changes are not forwarded.
                LevelPlayInterstitialAdListener.super.onAdInfoChanged(levelPlayAdInfo);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        // Shows over the activity passed to the constructor; isAdLoaded tells whether a loaded ad
        // is available.
        interstitialAd.showAd(activity);
    }

    @Override
    public boolean isAdLoaded() {
        // Asks the SDK whether this interstitial has a loaded ad, unlike isReady, which checks
        // shared IronSource readiness.
        return interstitialAd.isAdReady();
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
        // For example, code 7 with message "x" becomes "7-x".
        return error.getErrorCode() + "-" + error.getErrorMessage();
    }

    @Override
    public void destroy() {
        // Only the lifecycle observer is removed; the interstitial object is left as is.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
        }
    }
}
