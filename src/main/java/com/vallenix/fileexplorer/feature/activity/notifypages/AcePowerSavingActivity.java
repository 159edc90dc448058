/*
 * Runs a power-saving scan screen: rings and icons animate while a background thread collects the
 * running app list and an interstitial ad loads. A countdown timer, whose length is the ad unit's
 * load wait time, checks every 100 ms and switches to the optimizing stage once the app list and
 * an ad status are both in and two seconds have passed. If the timer finishes first, the switch
 * happens either right then or later in loadApps, whichever sees the list. Optimizing stops the
 * listed apps on a background thread and updates the icon and counter on the UI thread for each
 * app. At the end it shows the ad if one is loaded, then opens the result page.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import ace.Analytics;
import ace.AppInfo;
import ace.AppInfoManager;
import ace.BoostCallback;
import ace.BoostManager;
import ace.InterstitialAd;
import ace.InterstitialCallback;
import ace.StatusBarTint;
import ace.StatusBarUtils;
import ace.ThreadUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;

import java.util.List;

import kotlin.Unit;

public class AcePowerSavingActivity extends BaseActivity {
  /**
   * Set by the ad load listener whatever the status is; onTick waits for it, but onFinish does
   * not.
   */
  private boolean adLoadFinished = false;

  private InterstitialAd interstitialAd;
  /**
   * Starts as a timeout and is overwritten by the load listener; onFinish forces it back to
   * FAILED_TIME_OUT, and showAdOrFinish can still raise it to PARALLEL_SUCCESS.
   */
  private LoadStatus loadStatus = LoadStatus.FAILED_TIME_OUT;

  private ImageView scanRing1;
  private ImageView scanRing2;
  private ImageView scanRing3;
  private LinearLayout scanContentLayout;

  private ImageView scanStep4Icon;
  private ImageView scanStep5Icon;
  private ImageView scanStep5Icon1;
  private ImageView scanStep5Icon2;
  private ImageView scanStep6Icon;
  private ImageView appIcon;

  private TextView scanText;
  private TextView optimizeText;
  private TextView optimizeProgressText;
  private TextView optimizeAppStopText;

  /**
   * Volatile because loadApps writes these on a background thread while the timer and loadApps
   * read them across threads.
   */
  private volatile boolean dataLoaded = false;
  private volatile boolean loadTimerFinished = false;
  private int appCount;
  /**
   * Counts apps reported stopped, shown against appCount in the progress text.
   */
  private int optimizedCount;
  private List<String> appList = null;

  private CountDownTimer loadWaitTimer = null;
  /**
   * Once true, the icon-fade loop stops at its next restart, and onFinish and loadApps will not
   * switch stages again.
   */
  private boolean scanStopped = false;

  /**
   * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context such as a
   * service or receiver.
   */
  public static Intent createIntent(Context context, String entry) {
    Intent intent = new Intent(context, AcePowerSavingActivity.class);
    intent.putExtra("key_from", entry);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  @Override
  protected void applyTheme() {
    setTheme(R.style.jd);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    reportEntrySource();

    // On API 21+ the window colors the status bar itself, which needs
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; older versions get a translucent bar with a tint view
    // behind it.
    int statusBarColor = getResources().getColor(R.color.ba);
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(statusBarColor);
    } else {
      StatusBarUtils.setTranslucentStatus(this, true);
      StatusBarTint tintManager = new StatusBarTint(this);
      tintManager.setEnabled(true);
      tintManager.setColor(statusBarColor);
    }

    setContentView(R.layout.ac);

    // bindViews must run first because the animations, scan task and timer callbacks all use the
    // bound fields; the ad is created before the timer so the listener can report status while the
    // timer polls.
    bindViews();
    initBackButton();
    startScanAnimations();
    loadInterstitialAd();
    startLoadTimer();
    startScanTask();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // interstitialAd is always created in onCreate, so it is set by the time onDestroy runs.
    interstitialAd.destroy();

    if (loadWaitTimer != null) {
      loadWaitTimer.cancel();
    }
  }

  @Override
  public void onBackPressed() {
    // Back never closes the screen directly; only the confirm action of the exit dialog calls
    // finish.
    showExitDialog();
  }

  public boolean isActivityGone() {
    return isDestroyed() || isFinishing();
  }

  /**
   * Reached when the stop callback reports its flag as true; it skips the ad and result page if
   * the activity is already finishing.
   */
  private void proceedAfterScan() {
    if (!isActivityGone()) {
      showAdOrFinish();
    }
  }

  private void hideScanViews() {
    scanStopped = true;
    scanStep4Icon.setVisibility(View.GONE);
    scanContentLayout.setVisibility(View.GONE);
    scanText.setVisibility(View.GONE);
  }

  private void startScanTask() {
    ThreadUtils.runInBackground(() -> {
      loadApps();
    });
  }

  private void initBackButton() {
    findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));
  }

  private void bindViews() {
    scanRing1 = findViewById(R.id.iv_power_scan_1);
    scanRing2 = findViewById(R.id.iv_power_scan_2);
    scanRing3 = findViewById(R.id.iv_power_scan_3);
    scanStep4Icon = findViewById(R.id.iv_power_scan_4);
    scanContentLayout = findViewById(R.id.ll_scan_5_content);
    scanStep6Icon = findViewById(R.id.iv_power_scan_6);
    scanStep5Icon = findViewById(R.id.iv_power_scan_5);
    scanStep5Icon1 = findViewById(R.id.iv_power_scan_5_1);
    scanStep5Icon2 = findViewById(R.id.iv_power_scan_5_2);
    appIcon = findViewById(R.id.iv_app_icon);
    scanText = findViewById(R.id.tv_scan);
    optimizeText = findViewById(R.id.tv_optimize);
    optimizeProgressText = findViewById(R.id.tv_optimize_progress);
    optimizeAppStopText = findViewById(R.id.tv_optimize_app_stop);
  }

  /**
   * Runs off the UI thread. dataLoaded is set only after the list and count are stored, so the
   * timer never sees a loaded flag with a missing list.
   */
  private void loadApps() {
    List<String> allApps = BoostManager.getInstance().getRunningApps();
    appList = allApps;
    appCount = allApps.size();
    dataLoaded = true;
    // If the timer has already ended, nobody else will make the switch, so it is posted to the UI
    // thread here.
    if (loadTimerFinished) {
      ThreadUtils.runOnUiThread(() -> {
        if (!scanStopped) {
          hideScanViews();
          showOptimizeProgress();
        }
      });
    }
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  /**
   * Returns Unit because the dialog helper takes Kotlin function types.
   */
  private Unit onExitConfirmed(MaterialDialog dialog) {
    finish();
    return Unit.INSTANCE;
  }

  private static Unit onExitCancelled(MaterialDialog dialog) {
    return Unit.INSTANCE;
  }

  private void showExitDialog() {
    MaterialDialogUtil.Companion.getInstance().showExitDialog(this, dialog -> onExitConfirmed(dialog), dialog -> onExitCancelled(dialog));
  }

  private void showOptimizeProgress() {
    appIcon.setVisibility(View.VISIBLE);
    optimizeText.setVisibility(View.VISIBLE);
    optimizeProgressText.setVisibility(View.VISIBLE);
    optimizeAppStopText.setVisibility(View.VISIBLE);

    // Stopping apps is started on a background thread; UI updates come back through runOnUiThread
    // in the callback.
    ThreadUtils.runInBackground(() -> {
      startOptimizing();
    });
  }

  private void startOptimizing() {
    BoostManager.getInstance().stopApps(this, appList, new BoostCallback() {
      @Override
      public boolean isCanceled() {
        // Ties cancellation to the activity's lifetime, so leaving the screen reports the job as
        // canceled.
        return isActivityGone();
      }

      // Must run on the UI thread because it touches views. For example, with appCount 5, the
      // third success formats R.string.i9 with 3 and 5.
      private void onAppLoaded(boolean loadFailed, String pkgName) {
        if (loadFailed) {
          proceedAfterScan();
        } else {
          try {
            AppInfo vmAppInfo = AppInfoManager.getInstance().getAppInfo(pkgName);
            appIcon.setImageDrawable(vmAppInfo.getIcon());
            optimizedCount++;
            optimizeProgressText.setText(getString(R.string.i9, optimizedCount, appCount));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onAppStopped(String pkgName, boolean loadFailed) {
        // Drops results once the activity is gone, so no UI work is posted to a dead screen.
        if (isActivityGone()) {
          return;
        }
        ThreadUtils.runOnUiThread(() -> {
          onAppLoaded(loadFailed, pkgName);
        });
      }
    });
  }

  private void onAdStatusChanged(LoadStatus status) {
    adLoadFinished = true;
    loadStatus = status;
  }

  private void reportEntrySource() {
    String entrySource = getIntent().getStringExtra("key_from");
    Analytics.logEvent("lp_battery_from", entrySource);
  }

  private void showAdOrFinish() {
    // A status of timeout or failure is overridden when the ad turned out to be loaded anyway, so
    // a late ad is still shown and logged as PARALLEL_SUCCESS.
    if (loadStatus != LoadStatus.SUCCESS && interstitialAd.isLoaded()) {
      loadStatus = LoadStatus.PARALLEL_SUCCESS;
    }
    Analytics.logAdStatus(AdUnits.UNIT_INTERS_POWER_SAVING, loadStatus);
    if (loadStatus == LoadStatus.SUCCESS || loadStatus == LoadStatus.PARALLEL_SUCCESS) {
      // Both close and failure lead to the result page, so the flow continues whatever the ad
      // does.
      interstitialAd.show(new InterstitialCallback() {
        @Override
        public void onClose() {
          goToResultPage();
        }

        @Override
        public void onAdFinished() {
        }

        @Override
        public void onAdFailed() {
          goToResultPage();
        }

        @Override
        public void onAdClicked() {
        }
      });
    } else {
      goToResultPage();
    }
  }

  /**
   * Unlike createIntent, no NEW_TASK flag is set, so the context passed here should be an
   * activity.
   */
  public static void start(
      Context context,
      String entry) {
    Intent intent = new Intent(context, AcePowerSavingActivity.class);
    intent.putExtra("key_from", entry);
    context.startActivity(intent);
  }

  private void startScanAnimations() {
    startRing1Animation();
    startRing2Animation();
    startRing3Animation();
    playIconFade(false);
    startAlphaBlink();
  }

  private void startAlphaBlink() {
    // Fades 0 to 1 in 500 ms, then reverses, forever: one full blink each second.
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    alphaAnimation.setDuration(500L);
    alphaAnimation.setInterpolator(new LinearInterpolator());
    alphaAnimation.setRepeatCount(-1);
    alphaAnimation.setRepeatMode(Animation.REVERSE);
    scanStep6Icon.startAnimation(alphaAnimation);
  }

  private void startRing1Animation() {
    // Type 1 is RELATIVE_TO_SELF, so the ring pulses between 90% and 100% around its own center,
    // 1.5 s each way.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 1, 0.5f, 1, 0.5f);
    scaleAnimation.setDuration(1500L);
    scaleAnimation.setInterpolator(new LinearInterpolator());
    scaleAnimation.setRepeatCount(-1);
    scaleAnimation.setRepeatMode(Animation.REVERSE);
    scaleAnimation.setFillAfter(true);
    scanRing1.startAnimation(scaleAnimation);
  }

  private void startRing2Animation() {
    // Spins counterclockwise once per 3 s, while ring 3 below spins clockwise once per 0.8 s.
    RotateAnimation rotateAnimation = new RotateAnimation(359.0f, 0.0f, 1, 0.5f, 1, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(3000L);
    rotateAnimation.setRepeatCount(-1);
    rotateAnimation.setFillAfter(true);
    scanRing2.startAnimation(rotateAnimation);
  }

  private void startRing3Animation() {
    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(800L);
    rotateAnimation.setRepeatCount(-1);
    rotateAnimation.setFillAfter(true);
    scanRing3.startAnimation(rotateAnimation);
  }

  private void loadInterstitialAd() {
    interstitialAd = new InterstitialAd(this, AdUnits.UNIT_INTERS_POWER_SAVING);
    interstitialAd.setLoadListener(loadStatus -> onAdStatusChanged(loadStatus));
  }

  /**
   * Fades two icons one after the other, each for 550 ms because the set's duration applies to
   * every child. It then restarts in the opposite direction: forward takes icon1 then icon2 from 1
   * to 0, and reverse takes icon2 then icon1 back to 1, so a full cycle is 2.2 s.
   */
  private void playIconFade(boolean reverse) {
    final AnimatorSet animatorSet = new AnimatorSet();
    // This is the loop's only exit: the end listener keeps calling back here until the scan stops
    // or the activity goes away.
    if (isFinishing() || isDestroyed() || scanStopped) {
      animatorSet.removeAllListeners();
      animatorSet.cancel();
      return;
    }
    final float initialAlpha = reverse ? 0.0f : 1.0f;
    final float finalAlpha = reverse ? 1.0f : 0.0f;

    ObjectAnimator iconAnimator1 = ObjectAnimator.ofFloat(scanStep5Icon1, "alpha", initialAlpha, finalAlpha);
    ObjectAnimator iconAnimator2 = ObjectAnimator.ofFloat(scanStep5Icon2, "alpha", initialAlpha, finalAlpha);

    if (reverse) {
      animatorSet.playSequentially(iconAnimator2, iconAnimator1);
    } else {
      animatorSet.playSequentially(iconAnimator1, iconAnimator2);
    }
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        playIconFade(!reverse);
      }
    });
    animatorSet.setDuration(550L).start();
  }

  private void goToResultPage() {
    if (!isActivityGone()) {
      // The result page is opened before finish so the user lands there instead of the previous
      // screen.
      AceResultPageActivity.start(this, "type_power_saving");
      finish();
    }
  }

  // Switches to the optimizing stage once the ad status and the app list are known,
  // but not before 2 seconds of scanning; on timeout only the app list is required.
  private void startLoadTimer() {
    long start = System.currentTimeMillis();
    long duration = AdUnits.UNIT_INTERS_POWER_SAVING.getLoadWaitTime();
    loadWaitTimer = new CountDownTimer(duration, 100L) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Enforces the 2000 ms minimum scan time even when the data and ad arrive sooner.
        boolean canProceed = System.currentTimeMillis() - start >= 2000L;
        if (adLoadFinished && dataLoaded && canProceed) {
          hideScanViews();
          showOptimizeProgress();
          // Cancelling stops further ticks and prevents onFinish from also switching.
          cancel();
        }
      }

      @Override
      public void onFinish() {
        // Forced to timeout even if an ad loaded late; showAdOrFinish checks isLoaded again before
        // deciding.
        loadStatus = LoadStatus.FAILED_TIME_OUT;
        // Without the app list the timer ends here, and loadApps switches the screen once the list
        // arrives.
        loadTimerFinished = true;
        // scanStopped keeps this from repeating a switch that loadApps may already have made.
        if (dataLoaded && !scanStopped) {
          hideScanViews();
          showOptimizeProgress();
          cancel();
        }
      }
    };
    loadWaitTimer.start();
  }
}
