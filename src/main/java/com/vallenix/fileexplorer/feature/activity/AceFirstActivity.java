/*
 * Runs a themed launch screen that waits for an optional splash gate or a permission grant, then
 * either returns a result or plays a progress animation while an open interstitial loads. The
 * shared fields adLoaded, loadStatus and progressAnimator tie the flow together: the load listener
 * sets the first two, the animation's update callback reads them to cut the wait short, and the
 * end listener decides whether to show the ad or go straight to MainActivity. Navigation happens
 * once the ad closes, fails or finishes, or directly when no ad is usable, and pendingNavigation
 * lets onResume repeat it.
 */
package com.vallenix.fileexplorer.feature.activity;

import static com.github.ads.AdUnits.UNIT_INTERS_OPEN;
import static com.github.ads.LoadStatus.FAILED_TIME_OUT;
import static com.github.ads.LoadStatus.PARALLEL_SUCCESS;
import static com.github.ads.LoadStatus.SUCCESS;

import ace.Analytics;
import ace.InterstitialAd;
import ace.InterstitialCallback;
import ace.Prefs;
import ace.RatingManager;
import ace.ThemeConfig;
import ace.ThreadUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.AdRegistry;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.base.perm.AceFeaturedPermissionActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.github.ads.LoadStatus;

public class AceFirstActivity extends AceFeaturedPermissionActivity {

    /**
     * Read from the "key_from" extra and set to "launch" when empty; the value "key_permission"
     * makes handleNextStep return RESULT_OK instead of loading.
     */
    private String fromSource;
    /**
     * Stored count from Prefs; zero means the open ad is skipped and only a 500 ms animation runs.
     */
    private int launchTimes;
    /**
     * Replaced whenever a new animation starts, and the previous one is cancelled first.
     */
    private ValueAnimator progressAnimator;
    /**
     * Set by proceedToMain so onResume can launch MainActivity again if the activity is resumed
     * afterwards.
     */
    private boolean pendingNavigation = false;
    private final TimeInterpolator interpolator = new LinearInterpolator();
    private InterstitialAd interstitialAd = null;
    private boolean adLoaded = false;
    /**
     * Starts as FAILED_TIME_OUT, so with no load callback the ad counts as timed out unless the ad
     * reports isLoaded when shown.
     */
    private LoadStatus loadStatus = LoadStatus.FAILED_TIME_OUT;

    /**
     * Fires when a progress animation ends, and on Android also on cancel, which is why other
     * paths detach it before cancelling.
     */
    private AnimatorListenerAdapter animatorEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            // Feature: Open ad
            if (launchTimes == 0) {
                // skip open ad when first show
                proceedToMain();
            } else {
                showInterstitialAd();
            }

            // Listeners are removed before cancel so this callback cannot run a second time for
            // the same animator.
            if (progressAnimator != null) {
                progressAnimator.removeAllListeners();
                progressAnimator.cancel();
            }
        }
    };

    private void setupSplashView() {
        setContentView(R.layout.ai);
        TextView textView = findViewById(R.id.tv_app_name);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        String app = getString(R.string.dn);
        StringBuilder sb = new StringBuilder(app);
        // The name must be at least three characters long or charAt throws; a space is forced at
        // index 2, and the Light theme then styles only the first two characters.
        if (sb.charAt(2) != ' ') {
            sb.insert(2, ' ');
        }
        String text = sb.toString();
        SpannableString spannableString = new SpannableString(text);
        if (TextUtils.equals(ThemeConfig.getCurrentTheme(), "Light")){
            StyleSpan sizeSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            spannableString.setSpan(sizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.cy));
            spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(spannableString);
    }

    /**
     *
     * Progress bar
     */
    private void startLoadingAnimation() {
        // Chooses the wait: 500 ms on first launch, 300 ms if the ad already loaded, otherwise a
        // full bar lasting the ad unit's load wait time.
        findViewById(R.id.iv_splash_loading).setVisibility(View.VISIBLE);

        // firstOpen skip ad
        if (launchTimes == 0) {
            startProgressAnimation(0, 500);
            return;
        }
        // ad loaded, proceed main activity
        if (adLoaded) {
            startProgressAnimation(0, 300);
            return;
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(100);
        progressAnimator.setInterpolator(interpolator);
        long ddl = UNIT_INTERS_OPEN.getLoadWaitTime();
        // Wait times above 30000 ms or zero and below fall back to the unit's default, for example
        // 45000 becomes the default value.
        if (ddl > 30000L || ddl <= 0) {
            ddl = UNIT_INTERS_OPEN.getDefLoadWaitTime();
        }
        progressAnimator.setDuration(ddl);
        // Only this long animation gets the update listener, so only it can be cut short by a load
        // arriving mid-wait.
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.addListener(animatorEndListener);
        progressAnimator.start();
    }

    private void startProgressAnimation(int startProgress, long duration) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Runs from 0 to the remaining amount; starting at 40 it animates 0 to 60 in the given
        // time, with only the end listener attached.
        progressAnimator = ValueAnimator.ofInt(100 - startProgress);
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.setDuration(duration);
        progressAnimator.addListener(animatorEndListener);
        progressAnimator.start();
    }

    /**
     * Called every frame of the long wait; once the ad has loaded, the rest of the bar is replaced
     * by a 300 ms tail.
     */
    private void onProgressUpdate(ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();

        // resume waiting result
        resumeProgressAnimation(progress);

        if (progress == 100) {
            if (!adLoaded) {
                // Reaching 100 with no load reported marks the attempt as timed out before the end
                // listener reads loadStatus.
                loadStatus = FAILED_TIME_OUT;
            }
        }
    }

    private void resumeProgressAnimation(int progress) {
        if (adLoaded) {
            // The end listener is detached first, because cancel would otherwise fire it and show
            // or skip the ad before the tail animation runs.
            progressAnimator.removeListener(animatorEndListener);
            progressAnimator.cancel();
            startProgressAnimation(progress, 300);
        }
    }

    /**
     *
     * Interstitial Ad
     */
    private void showInterstitialAd() {
        // A status other than SUCCESS is upgraded to PARALLEL_SUCCESS when the ad reports it is
        // already loaded, and the final value is logged.
        if (loadStatus != SUCCESS) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                loadStatus = PARALLEL_SUCCESS;
            }
        }

        Analytics.logAdStatus(UNIT_INTERS_OPEN, loadStatus);

        if (loadStatus == SUCCESS || loadStatus == PARALLEL_SUCCESS) {
            // When the ad is shown, navigation waits for onClose, onAdFinished or onAdFailed.
            // onAdClicked does not navigate.
            if (interstitialAd != null) {
                interstitialAd.show(new InterstitialCallback() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onClose() {
                        proceedToMain();
                    }

                    @Override
                    public void onAdFailed() {
                        proceedToMain();
                    }

                    @Override
                    public void onAdFinished() {
                        proceedToMain();
                    }
                });
                // Returning here leaves navigation to the ad callbacks instead of launching
                // MainActivity at once.
                return;
            }
        }

        // proceed
        proceedToMain();
    }

    /**
     * Any reported status sets adLoaded, even a failing one, so the wait ends early and
     * showInterstitialAd decides by loadStatus.
     */
    private void onAdLoadStatus(LoadStatus status) {
        adLoaded = true;
        loadStatus = status;
    }

    private void proceedToMain() {
        pendingNavigation = true;
        launchMainActivity();
    }

    /**
     * Reached from the splash gate, its delayed post, and onPermissionGranted.
     */
    private void handleNextStep() {
        if ("key_permission".equals(fromSource)) {
            setResult(RESULT_OK);
            finish();
        } else {
            startLoadingAnimation();
        }
    }

    private void launchMainActivity() {
        // With an extra bundle, its contents are forwarded and the task is cleared to
        // MainActivity; without one, "splash" is set to "show_app".
        Bundle extraBundle = getIntent().getBundleExtra("key_extra_bundle");
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        if (extraBundle != null) {
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivityIntent.putExtras(extraBundle);
        } else {
            mainActivityIntent.putExtra("splash", "show_app");
        }

        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainActivityIntent);
        // Finishing removes the launch screen from the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before setupSplashView inflates the layout, so the views use it.
        if ("Dark".equals(ThemeConfig.getCurrentTheme())) {
            setTheme(R.style.ih);
        } else {
            setTheme(R.style.ii);
        }
        setupSplashView();
        // ad gating
        if (AdRegistry.adGate.isReady()) {
            boolean invoke = AdRegistry.adGate.getSplash().showSplash(this, new Runnable() {
                @Override
                public void run() {
                    handleNextStep();
                }
            });

            // When showSplash returns true, handleNextStep is posted after 100 ms; when it returns
            // false, it runs only if the splash calls the passed runnable.
            setAdShowing(!invoke);
            RatingManager.getInstance().record(1);

            if (invoke) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleNextStep();
                    }
                }, 100L);
            }

        }

        // interstitial ad
        interstitialAd = new InterstitialAd(this, UNIT_INTERS_OPEN);
        // Registered in onCreate, so onAdLoadStatus can update the flags at any point while the
        // progress animation runs.
        interstitialAd.setLoadListener(this::onAdLoadStatus);
        //Times
        launchTimes = Prefs.getInstance().getInt("key_main_launch_times", 0);

        super.onCreate(savedInstanceState);

        fromSource = getIntent().getStringExtra("key_from");

        if (TextUtils.isEmpty(fromSource)) {
            fromSource = "launch";
        }
        Analytics.logEvent("first_act_from", fromSource);

        SubscriptionManager.init(this);
    }

    @Override
    protected void onDestroy() {
        // The interstitial is destroyed when the activity goes away, whichever path ended it.
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected void onPermissionGranted() {

        // On Android 11 and later the dialog held by the base class is closed before continuing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dismissDialog();
        }

        super.onPermissionGranted();

        ((App) getApplication()).initLazy();

        handleNextStep();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cleared after dismiss so a later call does nothing.
            dialog = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // In permission mode the activity only returns a result, so navigation is not repeated
        // here.
        if (pendingNavigation && !"key_permission".equals(fromSource)) {
            launchMainActivity();
        }
    }
}
