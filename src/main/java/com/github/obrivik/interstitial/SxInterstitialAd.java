/*
 * Wraps a loaded InterstitialAdItem with its ad unit id as an AppAd whose show starts
 * SxInterstitialActivity with this object. Most getters pass through to the item; content and
 * description turn an empty string into null. The listener set here is read back by the activity
 * at each show, click and dismiss, so it can be set any time before those events.
 */
package com.github.obrivik.interstitial;

import ace.AdShowListener;
import ace.AppAd;
import ace.InterstitialAdItem;

import android.app.Activity;

import java.util.List;

/**
 * A loaded house interstitial: the app-open ad of the {@code obrivik} source, shown in
 * {@link SxInterstitialActivity}. Its pages read it as {@code adInfo} and {@code getAdData()}.
 */
public class SxInterstitialAd implements AppAd {
    private final InterstitialAdItem item;
    private final String adUnitId;
    private AdShowListener showListener;

    public SxInterstitialAd(InterstitialAdItem item, String adUnitId) {
        this.item = item;
        this.adUnitId = adUnitId;
    }

    public SxInterstitialAd getAdInfo() {
        return this;
    }

    public SxInterstitialAd getAdData() {
        return this;
    }

    public InterstitialAdItem getItem() {
        return item;
    }

    /**
     * Package-private, read by the activity in this package as showListener.
     */
    AdShowListener getShowListener() {
        return showListener;
    }

    public String getIconUrl() {
        return item.getIconUrl();
    }

    public String getTitle() {
        return item.getTitle();
    }

    public String getContent() {
        return item.getContent().isEmpty() ? null : item.getContent();
    }

    public String getDescription() {
        return item.getDescription().isEmpty() ? null : item.getDescription();
    }

    public String getActionText() {
        return item.getActionText();
    }

    public List<String> getImageUrls() {
        return item.getImageUrls();
    }

    public String getVideoUrl() {
        return item.getVideoUrl();
    }

    public Integer getVideoWidth() {
        return item.getVideoWidth();
    }

    public Integer getVideoHeight() {
        return item.getVideoHeight();
    }

    public boolean isMuted() {
        return item.isMute();
    }

    /** Seconds before the close (or skip) works: the configuration's skip_ad_duration. */
    public int getCloseDelaySeconds() {
        // Both this and getCountdownSeconds return the same skip duration.
        return item.getSkipAdDuration();
    }

    public int getCountdownSeconds() {
        return item.getSkipAdDuration();
    }

    @Override
    public boolean isReady() {
        // No load state is checked; the ad counts as ready once built.
        return true;
    }

    @Override
    public void show(Activity activity) {
        // The activity keeps this ad in its static pending slot, so showing another ad before this
        // one closes replaces it there.
        SxInterstitialActivity.start(activity, this);
    }

    @Override
    public void setShowListener(AdShowListener listener) {
        showListener = listener;
    }

    @Override
    public String getSourceName() {
        return "obrivik";
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }
}
