/*
 * Runs a timed CPU-cooling screen: a scan animation plays while the running-app list loads in the
 * background and an interstitial loads, then a cooling animation plays while those apps are
 * stopped, and finally the ad or the result page is shown. A countdown timer ticking every 100 ms
 * joins three conditions (ad load settled, scan done, at least 2000 ms elapsed) and starts over
 * until the scan finishes. Callbacks arriving after the screen is finishing or destroyed are
 * dropped through isActivityGone. Back presses open an exit dialog instead of leaving.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import ace.Analytics;
import ace.BoostCallback;
import ace.BoostManager;
import ace.InterstitialAd;
import ace.InterstitialCallback;
import ace.StatusBarTint;
import ace.StatusBarUtils;
import ace.ThreadUtils;
import ace.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;

import java.util.List;

import kotlin.Unit;

public class AceCpuCoolingActivity extends BaseActivity {
    private TextView tvScan;
    private LottieAnimationView scanAnimation;
    private LottieAnimationView coolAnimation;

    private InterstitialAd interstitialAd;
    /**
     * Set by the load listener for any outcome, success or failure, so the timer waits only for
     * the load to settle.
     */
    private boolean adLoaded = false;
    /**
     * Starts as a timeout; the timer's onFinish resets it to a timeout, and showResultAd may still
     * upgrade it if the ad has loaded by then.
     */
    private LoadStatus adStatus = LoadStatus.FAILED_TIME_OUT;

    /**
     * Written on the background thread after processList and appCount and read by the UI timer;
     * the volatile write makes those two values visible once scanDone reads true.
     */
    private volatile boolean scanDone = false;
    private List<String> processList = null;
    private int appCount;

    private CountDownTimer timeoutTimer = null;

    @Override
    protected void applyTheme() {
        setTheme(R.style.jd);
    }

    public boolean isActivityGone() {
        return isDestroyed() || isFinishing();
    }

    private void initBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
    }

    private void findViews() {
        tvScan = findViewById(R.id.tv_scan);
        scanAnimation = findViewById(R.id.animation_view);
        coolAnimation = findViewById(R.id.animation_view2);
    }

    private void startScanning() {
        ThreadUtils.runInBackground(this::loadProcessList);
    }

    private void loadProcessList() {
        // Runs off the UI thread; scanDone is set last so readers never see it before the list and
        // the count.
        processList = BoostManager.getInstance().getRunningApps();
        appCount = processList.size();
        scanDone = true;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Kotlin function types need a Unit result; confirming finishes the screen, cancelling only
     * closes the dialog.
     */
    private Unit onExitDialogConfirm(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }

    private static Unit onExitDialogCancel(MaterialDialog dialog) {
        return Unit.INSTANCE;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void killProcesses() {
        // isCanceled ends the stop loop once the screen is gone; each successful stop hops to the
        // UI thread to show the ad, so from here the result page is reached only when a stop
        // reports success.
        BoostManager.getInstance().stopApps(this, processList, new BoostCallback() {
            @Override
            public boolean isCanceled() {
                return isActivityGone();
            }

            @Override
            public void onAppStopped(String packageName, boolean success) {
                if (!isActivityGone()) {
                    ThreadUtils.runOnUiThread(() -> showAdIfSuccess(success));
                }
            }

            private void showAdIfSuccess(boolean success) {
                if (success) {
                    AceCpuCoolingActivity.this.showAdIfAlive();
                }
            }
        });
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, AdUnits.UNIT_INTERS_COOLING);
        interstitialAd.setLoadListener(this::onAdStatus);
    }

    private void onAdStatus(LoadStatus status) {
        adLoaded = true;
        adStatus = status;
    }

    private void showAdIfAlive() {
        if (!isActivityGone()) {
            showResultAd();
        }
    }

    private void startTimeoutTimer() {
        final long startTime = System.currentTimeMillis();
        final long minTime = 2000;
        // The timer runs for the ad unit's load wait time.
        long millisecond = AdUnits.UNIT_INTERS_COOLING.getLoadWaitTime();
        timeoutTimer = new CountDownTimer(millisecond, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // All three must hold on the same tick; with the ad settled at 500 ms and the scan
                // done at 1200 ms, the switch happens on the first tick after 2000 ms.
                boolean reachMinTime = System.currentTimeMillis() - startTime >= minTime;
                if (isAdLoaded() && isScanDone() && reachMinTime) {
                    stopScanAnimation();
                    startCoolingAnimation();
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the wait runs out the ad counts as timed out; if the scan is still running
                // the same timer starts over, so cooling waits for the scan until onDestroy
                // cancels the timer.
                adStatus = LoadStatus.FAILED_TIME_OUT;
                if (isScanDone()) {
                    stopScanAnimation();
                    startCoolingAnimation();
                    this.cancel();
                } else {
                    this.start();
                }
            }
        }.start();
    }

    private void startScanAnimation() {
        scanAnimation.setImageAssetsFolder("cpupower/scan/images");
        scanAnimation.setAnimation("cpupower/scan/data.json");
        scanAnimation.setRepeatCount(0);
        scanAnimation.setSpeed(0.8f);
        scanAnimation.playAnimation();
    }

    private void stopScanAnimation() {
        scanAnimation.cancelAnimation();
        ViewUtils.hide(scanAnimation);
    }

    private void startCoolingAnimation() {
        ViewUtils.show(coolAnimation);

        coolAnimation.setImageAssetsFolder("cpupower/clean/images");
        coolAnimation.setAnimation("cpupower/clean/data.json");
        coolAnimation.setRepeatCount(0);
        // Speed fits the animation to the expected stop time: a total of 6000 plays at 0.5, a
        // total of 1500 at 2.0.
        int totalCount = BoostManager.perAppDuration * appCount + BoostManager.baseDuration;
        coolAnimation.setSpeed(3000f / totalCount);
        coolAnimation.playAnimation();
        tvScan.setText(getString(R.string.start_to_cool_down));

        ThreadUtils.runInBackground(this::killProcesses);
    }

    private void showResultAd() {
        // An ad that finished loading after the timeout is still shown, logged as a parallel
        // success.
        if (adStatus != LoadStatus.SUCCESS && interstitialAd.isLoaded()) {
            adStatus = LoadStatus.PARALLEL_SUCCESS;
        }
        Analytics.logAdStatus(AdUnits.UNIT_INTERS_COOLING, adStatus);

        if (adStatus == LoadStatus.SUCCESS || adStatus == LoadStatus.PARALLEL_SUCCESS) {
            // Both a failed show and a closed ad lead to the result page; the other callbacks do
            // nothing.
            interstitialAd.show(new InterstitialCallback() {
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

                @Override
                public void onAdClicked() {

                }
            });
        } else {
            openResultPage();
        }
    }

    private void openResultPage() {
        // Guarded so a late ad callback does not start the result page from a finished screen;
        // this screen finishes itself after starting it.
        if (!isActivityGone()) {
            AceResultPageActivity.start(this, "type_cpu_cooling");
            finish();
        }
    }

    private void showExitDialog() {
        MaterialDialogUtil.Companion.getInstance().showExitDialog(this, this::onExitDialogConfirm, AceCpuCoolingActivity::onExitDialogCancel);
    }

    private boolean isAdLoaded() {
        return adLoaded;
    }

    private boolean isScanDone() {
        return scanDone;
    }

    private void reportCoolingStart() {
        // The source tag logged here comes from the key_from extra set by launch or createIntent.
        sendBroadcast(new Intent("ace_open_cpu_cooling_action"));
        Analytics.logEvent("lp_cooler_from", getIntent().getStringExtra("key_from"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reportCoolingStart();

        int color = getResources().getColor(R.color.ba);
        // Lollipop and later colour the status bar directly; older versions make it translucent
        // and tint a view behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else {
            StatusBarUtils.setTranslucentStatus(this, true);
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setEnabled(true);
            tintManager.setColor(color);
        }

        setContentView(R.layout.a5);

        // Views must be found before the back button and scan animation use them.
        findViews();
        initBackButton();
        startScanAnimation();
        loadInterstitial();
        startTimeoutTimer();
        startScanning();
    }

    public static void launch(Context context, String fromTag) {
        Intent intent = new Intent(context, AceCpuCoolingActivity.class);
        intent.putExtra("key_from", fromTag);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String fromTag) {
        Intent intent = new Intent(context, AceCpuCoolingActivity.class);
        intent.putExtra("key_from", fromTag);
        // The new-task flag is needed when this intent is started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer's onFinish restart loop once the screen is gone.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDestroy();
    }
}
