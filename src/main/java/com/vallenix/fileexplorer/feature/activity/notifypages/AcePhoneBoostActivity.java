/*
 * Runs a phone-boost screen that plays looping scan animations while a background thread fetches
 * the running app list from BoostManager and an interstitial ad loads. A CountDownTimer polls the
 * shared flags listLoaded and statusReported. When the timer moves on, it swaps in the cleaning
 * views and passes appList to BoostManager.stopApps, whose callbacks update the icon and progress
 * on the UI thread. A callback marked silent moves on to the ad, when it is loaded, and then to
 * the result page, after which this activity finishes. Back presses open an exit confirmation
 * dialog instead of closing the screen.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import ace.Analytics;
import ace.AppInfo;
import ace.AppInfoManager;
import ace.BoostCallback;
import ace.BoostManager;
import ace.InterstitialAd;
import ace.InterstitialCallback;
import ace.ScreenUtils2;
import ace.StatusBarTint;
import ace.StatusBarUtils;
import ace.ThreadUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;

import java.util.List;

import kotlin.Unit;

public class AcePhoneBoostActivity extends BaseActivity {
  private ImageView scanRing1;
  private ImageView scanRing2;
  private ImageView scanRing3;
  private ImageView scanRing4;
  private ImageView scanRing5;
  private ImageView scanRing5Inner;
  private ImageView scanRing5Outer;
  private ImageView scanSpin1;
  private ImageView scanSpin2;
  private ImageView scanSpin3;
  private View bgView;
  private ImageView appIconView;
  private ImageView cleanIconView;
  private TextView scanText;
  private TextView optimizeText;
  private TextView optimizeProgressText;
  private TextView optimizeStopText;
  private InterstitialAd adLoader;
  /**
   * Set once the ad load listener reports any status. Until then adStatus keeps its
   * FAILED_TIME_OUT default, which is also the value the timer writes when it runs out.
   */
  private boolean statusReported = false;
  private LoadStatus adStatus = LoadStatus.FAILED_TIME_OUT;
  /**
   * Written by the loader thread and read in the timer's onTick on the main thread; volatile makes
   * that write visible there.
   */
  private volatile boolean listLoaded = false;
  private List<String> appList = null;
  /**
   * appTotal is the size of the running list, and loadedCount counts apps whose icon was shown;
   * both feed the progress text.
   */
  private int appTotal;
  private int loadedCount;
  /**
   * Kept in a field so onDestroy can cancel it.
   */
  private CountDownTimer waitTimer = null;
  /**
   * 25 dp in pixels. It is the distance the slide-out raises scanRing5 and its inner ring, and
   * also the bottom margin that holds them there afterwards.
   */
  public static final int bottomOffsetPx = ScreenUtils2.dpToPx(25f);

  /**
   * Uses the caller's context as it is. From a context that is not an activity, use newIntent,
   * which adds FLAG_ACTIVITY_NEW_TASK as Android requires there.
   */
  public static void start(final Context ctx, final String from) {
    Intent intent = new Intent(ctx, AcePhoneBoostActivity.class);
    // Source tag that sendBoostBroadcast reads back and logs as lp_boost_from.
    intent.putExtra("key_from", from);
    ctx.startActivity(intent);
  }

  public static Intent newIntent(Context ctx, String from) {
    Intent intent = new Intent(ctx, AcePhoneBoostActivity.class);
    intent.putExtra("key_from", from);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  @Override
  protected void applyTheme() {
    setTheme(R.style.jd);
  }

  public boolean isDestroyedOrFinishing() {
    return isDestroyed() || isFinishing();
  }

  @Override
  public void onBackPressed() {
    // Back never closes the screen directly; only confirming the exit dialog calls finish.
    showExitDialog();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int statusBarColor = getResources().getColor(R.color.ba);
    // Broadcasts the open action and logs where the screen was opened from, before any layout is
    // set up.
    sendBoostBroadcast();
    // From Lollipop on, the window colors the status bar itself; older versions get a translucent
    // status bar with a tinted view drawn behind it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(statusBarColor);
    } else {
      StatusBarUtils.setTranslucentStatus(this, true);
      StatusBarTint statusBar = new StatusBarTint(this);
      statusBar.setEnabled(true);
      statusBar.setColor(statusBarColor);
    }
    // The layout must be set before bindViews, setupBackButton and the animations, because all of
    // them look up views in it.
    setContentView(R.layout.ab);
    bindViews();
    setupBackButton();
    startAllAnimations();
    initAdLoader();
    // The timer starts before the loader thread, so the minimum 2-second scan is counted from here
    // and not from when the list arrives.
    startLoadWaitTimer();
    startLoadingApps();
  }

  private void sendBoostBroadcast() {
    Intent intent = new Intent();
    intent.setAction("ace_open_phone_boost_action");
    sendBroadcast(intent);
    Analytics.logEvent("lp_boost_from", getIntent().getStringExtra("key_from"));
  }

  private void setupBackButton() {
    int i_back = R.id.iv_back;
    View view = findViewById(i_back);
    view.setOnClickListener(v -> onBackClick(v));
  }

  private void bindViews() {
    scanRing1 = (ImageView) findViewById(R.id.iv_phone_boost_scan_1);
    scanRing2 = (ImageView) findViewById(R.id.iv_phone_boost_scan_2);
    scanRing3 = (ImageView) findViewById(R.id.iv_phone_boost_scan_3);
    scanRing4 = (ImageView) findViewById(R.id.iv_phone_boost_scan_4);
    scanRing5 = (ImageView) findViewById(R.id.iv_phone_boost_scan_5);
    scanRing5Inner = (ImageView) findViewById(R.id.iv_phone_boost_scan_5_1);
    scanRing5Outer = (ImageView) findViewById(R.id.iv_phone_boost_scan_5_2);
    scanSpin1 = (ImageView) findViewById(R.id.iv_phone_boost_scan_6_1);
    scanSpin2 = (ImageView) findViewById(R.id.iv_phone_boost_scan_6_2);
    scanSpin3 = (ImageView) findViewById(R.id.iv_phone_boost_scan_6_3);
    bgView = findViewById(R.id.v_bg);
    appIconView = (ImageView) findViewById(R.id.iv_app_icon);
    cleanIconView = (ImageView) findViewById(R.id.iv_phone_boost_clean_1);
    scanText = (TextView) findViewById(R.id.tv_scan);
    optimizeText = (TextView) findViewById(R.id.tv_optimize);
    optimizeProgressText = (TextView) findViewById(R.id.tv_optimize_progress);
    optimizeStopText = (TextView) findViewById(R.id.tv_optimize_app_stop);
  }

  private void startLoadingApps() {
    // getRunningApps runs off the main thread; the timer learns of the result only through
    // listLoaded.
    ThreadUtils.runInBackground(() -> {
      loadBoostAppList();
    });
  }

  // Starts cleaning once the app list is loaded and either the ad status is known
  // after at least 2 seconds or the ad wait time has run out.
  private void startLoadWaitTimer() {
    long timerStart = System.currentTimeMillis();
    long interval = 100;
    long timeout = AdUnits.UNIT_INTERS_BOOST.getLoadWaitTime();
    waitTimer = new CountDownTimer(timeout, interval) {
      @Override
      public void onTick(long millis) {
        long delta = System.currentTimeMillis() - timerStart;
        // Keeps the scan animation on screen for at least 2 seconds. For example, if the ad
        // reports at 500 ms and the list arrives at 800 ms, cleaning still waits for the first
        // tick at or after 2000 ms.
        boolean timeoutExceeded = delta >= 2000L;
        if (statusReported && listLoaded && timeoutExceeded) {
          hideScanViews();
          startCleaning();
          // Cancelling stops further ticks and the onFinish call, so cleaning starts only once.
          cancel();
        }
      }

      @Override
      public void onFinish() {
        // Overwrites whatever status the listener gave; showBoostAd later upgrades it to
        // PARALLEL_SUCCESS if the ad has loaded by then.
        adStatus = LoadStatus.FAILED_TIME_OUT;
        // If the list is not loaded yet, the timer runs again and checks later.
        if (listLoaded) {
          hideScanViews();
          startCleaning();
          cancel();
        } else {
          // The restarted countdown keeps the first timerStart, so its ticks wait only on
          // listLoaded and statusReported, and its own onFinish ends it once the list has arrived.
          start();
        }
      }
    };
    waitTimer.start();
  }

  private void loadBoostAppList() {
    final BoostManager loader = BoostManager.getInstance();
    List<String> apps = loader.getRunningApps();
    // Runs on a background thread; the list and total are stored before listLoaded is set, so the
    // timer never sees the flag without them.
    appList = apps;
    appTotal = apps.size();
    listLoaded = true;
  }

  /**
   * Hides the scan layer: the spinners, rings 4 and 5, the background and the scan text. scanRing1
   * to scanRing3 stay visible and keep animating behind the cleaning views.
   */
  private void hideScanViews() {
    scanSpin1.clearAnimation();
    scanSpin1.setVisibility(View.GONE);
    scanSpin2.clearAnimation();
    scanSpin2.setVisibility(View.GONE);
    scanSpin3.clearAnimation();
    scanSpin3.setVisibility(View.GONE);
    scanRing4.clearAnimation();
    scanRing4.setVisibility(View.GONE);
    scanRing5.clearAnimation();
    scanRing5.setVisibility(View.GONE);
    scanRing5Inner.clearAnimation();
    scanRing5Inner.setVisibility(View.GONE);
    scanRing5Outer.clearAnimation();
    scanRing5Outer.setVisibility(View.GONE);
    bgView.setVisibility(View.GONE);
    scanText.setVisibility(View.GONE);
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void showExitDialog() {
    MaterialDialogUtil.Companion.getInstance().showExitDialog(
        this,
        d -> onExitConfirmed(d),
        d -> onExitDismissed(d)
    );
  }

  /**
   * Kotlin function callbacks must return Unit, hence Unit.INSTANCE here and in onExitDismissed,
   * which does nothing, so the screen stays open.
   */
  private Unit onExitConfirmed(MaterialDialog d) {
    finish();
    return Unit.INSTANCE;
  }

  private static Unit onExitDismissed(MaterialDialog d) {
    return Unit.INSTANCE;
  }

  /**
   * Called by the ad load listener. The timer waits for statusReported, and showBoostAd reads
   * adStatus.
   */
  private void onAdStatusChanged(final LoadStatus status) {
    statusReported = true;
    adStatus = status;
  }

  /**
   * Spins the clean icon one full turn every 800 ms, the same as scanRing3, and reveals the app
   * icon and progress texts over the cleared area.
   */
  private void startCleaning() {
    RotateAnimation ra = new RotateAnimation(
        0,
        359,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    ra.setInterpolator(new LinearInterpolator());
    ra.setDuration(800);
    ra.setRepeatCount(Animation.INFINITE);
    ra.setFillAfter(true);
    cleanIconView.startAnimation(ra);
    appIconView.setVisibility(View.VISIBLE);
    cleanIconView.setVisibility(View.VISIBLE);
    optimizeText.setVisibility(View.VISIBLE);
    optimizeProgressText.setVisibility(View.VISIBLE);
    optimizeStopText.setVisibility(View.VISIBLE);
    // stopApps runs on a background thread; its callbacks hop back to the UI thread.
    ThreadUtils.runInBackground(() -> {
      scanAppIcons();
    });
  }

  private void scanAppIcons() {
    final BoostManager loader = BoostManager.getInstance();
    final BoostCallback callback = new BoostCallback() {
      @Override
      public boolean isCanceled() {
        // Lets stopApps see when the activity is closing so it can stop early.
        return isDestroyedOrFinishing();
      }

      @Override
      public void onAppStopped(final String path, final boolean silent) {
        if (isDestroyedOrFinishing()) {
          return;
        }

        // Views may only be touched on the UI thread, so both branches of onAppLoaded are posted
        // there.
        ThreadUtils.runOnUiThread(() -> onAppLoaded(silent, path));
      }

      private void onAppLoaded(boolean silent, String path) {
        // A silent call goes straight to the ad and result page without changing the icon or the
        // counter.
        if (silent) {
          proceedIfAlive();
          return;
        }
        // Any exception from the lookup or the view update is printed, and that app is skipped
        // before loadedCount increments, so the counter can end below appTotal.
        try {
          AppInfo entry = AppInfoManager.getInstance().getAppInfo(path);
          appIconView.setImageDrawable(entry.getIcon());
          loadedCount++;
          // Formats the progress string with loadedCount and appTotal, for example 3 and 12 after
          // the third app shown from a 12-app list.
          optimizeProgressText.setText(getString(R.string.i9, loadedCount, appTotal));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // appList is stored before listLoaded is set, and cleaning starts only after listLoaded, so
    // this is the loaded list.
    loader.stopApps(AcePhoneBoostActivity.this, appList, callback);
  }

  private void proceedIfAlive() {
    // Stops a late stop callback from showing an ad over a screen that is closing.
    if (isDestroyedOrFinishing()) {
      return;
    }

    showBoostAd();
  }

  private void showBoostAd() {
    // Any status other than SUCCESS, including the timeout value, is upgraded when the ad finished
    // loading after the timer gave up, so the ad is still shown.
    if (adStatus != LoadStatus.SUCCESS && adLoader.isLoaded()) {
      adStatus = LoadStatus.PARALLEL_SUCCESS;
    }
    // Logs the final status that decides whether the ad is shown.
    Analytics.logAdStatus(AdUnits.UNIT_INTERS_BOOST, adStatus);
    LoadStatus status = adStatus;
    if (status == LoadStatus.SUCCESS || status == LoadStatus.PARALLEL_SUCCESS) {
      // The result page opens when the ad is closed or fails to show; onAdClicked and onAdFinished
      // do nothing.
      adLoader.show(new InterstitialCallback() {
        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdFailed() {
          openResultPage();
        }

        @Override
        public void onAdFinished() {

        }

        @Override
        public void onClose() {
          openResultPage();
        }
      });
    } else {
      openResultPage();
    }
  }

  private void openResultPage() {
    // Skips opening the result page when the user has already left, for example after confirming
    // the exit dialog.
    if (isDestroyedOrFinishing()) {
      return;
    }

    AceResultPageActivity.start(AcePhoneBoostActivity.this, "type_phone_boost");
    // Finishing here keeps back navigation from the result page from returning to this screen.
    finish();
  }

  /**
   * Starts every scan-layer animation at once. Each one loops except the one-shot slide-out, which
   * hands over to shakeScan5 when it ends.
   */
  private void startAllAnimations() {
    pulseScan1();
    pulseScan2();
    spinScan3Fast();
    slideScan4();
    startSlideOutAnimation();
    pulseScan5();
    reverseSpinScan1();
    reverseSpinScan2();
    spinScan3();
  }

  private void startSlideOutAnimation() {
    // Absolute pixel values: moves up by bottomOffsetPx from the view's place over 600 ms, played
    // once.
    TranslateAnimation ta = new TranslateAnimation(
        0,
        0,
        0,
        -bottomOffsetPx
    );
    ta.setDuration(600);
    ta.setRepeatCount(0);
    // Without fill-after the view jumps back at the end, so onAnimationEnd sets a matching bottom
    // margin that keeps the raised position in the layout.
    ta.setFillAfter(false);
    scanRing5Inner.startAnimation(ta);
    scanRing5.startAnimation(ta);
    ta.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Requires scanRing5Inner to sit in a FrameLayout, or this cast throws. scanRing5 gets the
        // very same params object, so both views share size, gravity and margin.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scanRing5Inner.getLayoutParams();
        lp.bottomMargin = bottomOffsetPx;
        scanRing5.setLayoutParams(lp);
        scanRing5Inner.setLayoutParams(lp);
        // The shake begins only after both views have settled at the raised margin.
        shakeScan5();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  private void pulseScan1() {
    // Grows from 90% to full size around the center over 1.5 s, then shrinks back, repeating
    // forever.
    ScaleAnimation sa = new ScaleAnimation(
        0.9f,
        1,
        0.9f,
        1,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    sa.setDuration(1500);
    sa.setInterpolator(new LinearInterpolator());
    sa.setRepeatCount(Animation.INFINITE);
    sa.setRepeatMode(Animation.REVERSE);
    sa.setFillAfter(true);
    scanRing1.startAnimation(sa);
  }

  private void pulseScan2() {
    // Runs opposite to scanRing1, shrinking from full size to 90% over 1.7 s, so the two rings
    // drift in and out of step.
    ScaleAnimation sa = new ScaleAnimation(
        1,
        0.9f,
        1,
        0.9f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    sa.setDuration(1700);
    sa.setInterpolator(new LinearInterpolator());
    sa.setRepeatCount(Animation.INFINITE);
    sa.setRepeatMode(Animation.REVERSE);
    sa.setFillAfter(true);
    scanRing2.startAnimation(sa);
  }

  private void spinScan3Fast() {
    RotateAnimation ra = new RotateAnimation(
        0,
        359,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    ra.setInterpolator(new LinearInterpolator());
    ra.setDuration(800);
    ra.setRepeatCount(Animation.INFINITE);
    ra.setFillAfter(true);
    scanRing3.startAnimation(ra);
  }

  private void slideScan4() {
    // Moves down by its own full height in 300 ms and jumps back on each repeat, since no reverse
    // mode is set.
    TranslateAnimation ta = new TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF,
        0,
        TranslateAnimation.RELATIVE_TO_SELF,
        0,
        TranslateAnimation.RELATIVE_TO_SELF,
        0,
        TranslateAnimation.RELATIVE_TO_SELF,
        1);
    ta.setDuration(300);
    ta.setFillAfter(false);
    ta.setRepeatCount(TranslateAnimation.INFINITE);
    scanRing4.startAnimation(ta);
  }

  private void pulseScan5() {
    // Pulses between 70% and 90% size, taking 500 ms each way.
    ScaleAnimation sa = new ScaleAnimation(
        0.7f,
        0.9f,
        0.7f,
        0.9f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    sa.setDuration(500);
    sa.setInterpolator(new LinearInterpolator());
    sa.setRepeatCount(Animation.INFINITE);
    sa.setRepeatMode(Animation.REVERSE);
    sa.setFillAfter(true);
    scanRing5Outer.startAnimation(sa);
  }

  private void reverseSpinScan1() {
    // Turns counter-clockwise from 359 to 0 degrees, one turn per 600 ms. reverseSpinScan2 does
    // the same for scanSpin2, while spinScan3 turns the other way at the same speed.
    RotateAnimation ra = new RotateAnimation(
        359,
        0,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    ra.setInterpolator(new LinearInterpolator());
    ra.setDuration(600);
    ra.setRepeatCount(Animation.INFINITE);
    ra.setFillAfter(true);
    scanSpin1.startAnimation(ra);
  }

  private void reverseSpinScan2() {
    RotateAnimation ra = new RotateAnimation(
        359,
        0,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    ra.setInterpolator(new LinearInterpolator());
    ra.setDuration(600);
    ra.setRepeatCount(Animation.INFINITE);
    ra.setFillAfter(true);
    scanSpin2.startAnimation(ra);
  }

  private void spinScan3() {
    RotateAnimation ra = new RotateAnimation(
        0,
        359,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    );
    ra.setInterpolator(new LinearInterpolator());
    ra.setDuration(600);
    ra.setRepeatCount(Animation.INFINITE);
    ra.setFillAfter(true);
    scanSpin3.startAnimation(ra);
  }

  private void shakeScan5() {
    // Absolute pixels: swings 20 px sideways and 4 px vertically every 300 ms, reversing each
    // time, which reads as a shake.
    TranslateAnimation ta = new TranslateAnimation(
        -10,
        10,
        -2,
        2
    );
    ta.setDuration(300);
    ta.setRepeatCount(Animation.INFINITE);
    ta.setRepeatMode(Animation.REVERSE);
    scanRing5.startAnimation(ta);
    // One animation object drives both views, so they shake in step.
    scanRing5Inner.startAnimation(ta);
  }

  private void initAdLoader() {
    adLoader = new InterstitialAd(this, AdUnits.UNIT_INTERS_BOOST);
    // This listener is the only place that sets statusReported, which the timer needs before it
    // can start cleaning.
    adLoader.setLoadListener(status -> onAdStatusChanged(status));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the ad and cancels the timer, so no tick or onFinish calls hideScanViews or
    // startCleaning on a destroyed screen.
    adLoader.destroy();
    if (waitTimer != null) {
      waitTimer.cancel();
    }
  }
}
