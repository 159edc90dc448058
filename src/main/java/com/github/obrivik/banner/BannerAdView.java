/*
 * Shows a rotating banner ad inside a FrameLayout. loadAds checks the network, then builds an
 * AdResponse on a worker thread and hands it back to the UI thread. applyAdData checks the error
 * code and a minimum interval kept in Prefs, then starts showAd at a random index. Each showAd
 * adds the ad's view, slides the previous one out and schedules the next ad after 15 seconds. The
 * destroyed and paused flags, the stored rotateRunnable and animatorSet let destroy and the host's
 * pause and resume events stop or restart the rotation.
 */
package com.github.obrivik.banner;

import ace.AdTracker;
import ace.BannerAd;
import ace.BannerAdListener;
import ace.NetworkUtils;
import ace.Prefs;
import ace.RequestIdGenerator;
import ace.ScreenUtils2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.Random;

public class BannerAdView extends FrameLayout implements LifecycleEventObserver {

  private final Activity activity;

  private final int bannerHeight;

  private BannerAdListener adListener;

  private AnimatorSet animatorSet;

  private boolean destroyed = false;

  private boolean paused = false;

  private Runnable rotateRunnable;

  private List<BannerAd> ads;


  public BannerAdView(@NonNull Context context) {
    this(context, null);
  }

  public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The context must be an Activity, or this cast throws ClassCastException; it is used for
    // runOnUiThread and the network check.
    this.activity = (Activity) context;
    // 50dp in pixels, used both as each banner's height and as the slide distance.
    bannerHeight = ScreenUtils2.dpToPx(50.0F);
    // Only AppCompatActivity hosts deliver the pause and resume events to onStateChanged; other
    // hosts get no automatic pause.
    if (activity instanceof AppCompatActivity) {
      ((AppCompatActivity) activity).getLifecycle().addObserver(this);
    }
  }


  /**
   * The response comes back from a worker thread, so it is dropped if destroy ran in the meantime.
   */
  private void handleAdData(AdResponse adResponse) {
    if (!destroyed) {
      applyAdData(adResponse);
    }
  }


  private void loadAdData() {
    String requestId = RequestIdGenerator.generate();
    AdResponse response = new AdResponse();
    response.setRequestId(requestId);
    // View work has to happen on the UI thread, so the result is posted there.
    activity.runOnUiThread(() -> handleAdData(response));
  }

  private void onAdClicked(BannerAd ad, View v, String trackingHosts) {
    AdTracker.trackClick(ad.getId());
    if (adListener != null) {
      adListener.onClick();
    }
  }

  /**
   * The index only grows; showAd wraps it with a modulo.
   */
  private void showNextAd(int lastIndex,
      View previousView, List ads) {
    showAd(lastIndex + 1, previousView, ads);
  }


  private void applyAdData(AdResponse response) {
    if (response.getErrorCode() != 0) {
      if (adListener != null) {
        adListener.onError(response.getErrorCode(), response.getErrorMessage());
      }
      return;
    }
    // Interval between two shows, in minutes
    long interval = response.getIntervalMinutes();
    long lastShowTime = Prefs.getInstance()
        .getLong(
            "key_obrivik_banner_last_show_time", 0L);
    // The interval is in minutes, so 30 gives 1,800,000 ms; a last show 20 minutes ago (1,200,000
    // ms) is too soon and reports 1001. A missing stored time reads as 0, so a first show passes.
    if (System.currentTimeMillis() - lastShowTime <= (interval * 60 * 1000)) {
      if (adListener != null) {
        adListener.onError(1001, "Interval time");
      }
      return;
    }
    // Kept so a resume can restart the rotation without loading again.
    this.ads = response.getAds();
    if (adListener != null) {
      adListener.onLoading();
    }
    // An empty ad list makes nextInt throw IllegalArgumentException.
    showAd(new Random().nextInt(ads.size()), null, ads);
  }


  private void showAd(int index, View previousView,
      List<BannerAd> ads) {
    if (destroyed || paused) {
      return;
    }
    // The modulo wraps the index: with 3 ads, index 5 shows ads[2].
    BannerAd ad = ads.get(index % ads.size());
    ad.setClickListener(
        (view, trackingHosts) -> onAdClicked(ad, view, trackingHosts));
    View newView = ad.createView(getContext());
    LayoutParams layoutParams = new LayoutParams(-1, bannerHeight);
    addView(newView, layoutParams);
    // On the first show there is no previous view, so the banner just appears with no animation.
    if (previousView != null) {
      // Slide the old banner out and the new one in
      ObjectAnimator outAnim = ObjectAnimator
          .ofFloat(previousView, "translationY", 0.0F, -bannerHeight);
      ObjectAnimator inAnim = ObjectAnimator
          .ofFloat(newView, "translationY", bannerHeight, 0.0F);
      animatorSet = new AnimatorSet();
      animatorSet.playTogether(outAnim, inAnim);
      animatorSet.setDuration(400L);
      animatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
          super.onAnimationCancel(animation);
          // Removing the old view on cancel as well means a pause or destroy during the slide does
          // not leave it behind.
          removeView(previousView);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          removeView(previousView);
        }
      });
      animatorSet.start();
    }
    // Rotate to the next ad after 15 seconds
    postDelayed(rotateRunnable = () -> showNextAd(index,
        newView, ads), 15000L);
    AdTracker.trackShow(ad.getId());
    // Each show resets the stored time that the interval check in applyAdData reads.
    Prefs.getInstance()
        .putLong(
            "key_obrivik_banner_last_show_time",
            System.currentTimeMillis());
    if (adListener != null) {
      adListener.onAdShown();
    }
  }


  public void destroy() {
    // A rotation that is still pending is not removed, but showAd returns early once this flag is
    // set.
    destroyed = true;
    if (animatorSet != null) {
      animatorSet.cancel();
    }
    if (activity instanceof AppCompatActivity) {
      ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
    }
    removeAllViews();
  }


  public void loadAds() {
    if (!NetworkUtils.isNetworkConnected(activity)) {
      if (adListener != null) {
        adListener.onError(1005, "Network Err");
      }
      return;
    }
    // The load runs off the UI thread; loadAdData posts its result back.
    new Thread(() -> loadAdData()).start();
  }

  @Override
  public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_RESUME) {
      paused = false;
      if (ads != null) {
        // Pause removed all views, so the rotation restarts at a random ad with no slide
        // animation; before any load ads is null and nothing happens.
        showAd(new Random().nextInt(ads.size()), null, ads);
      }
    } else if (event == Lifecycle.Event.ON_PAUSE) {
      paused = true;
      removeCallbacks(rotateRunnable);
      if (animatorSet != null) {
        animatorSet.cancel();
      }
      // The views are cleared so that a resume starts from an empty layout.
      removeAllViews();
    }
  }

  public void setAdListener(BannerAdListener adListener) {
    this.adListener = adListener;
  }
}
