/*
 * Shows an app-open ad each time the app process comes to the foreground. Activity callbacks track
 * the started or resumed activity, and the process lifecycle reports the foreground event. loadAd
 * turns the configured '#'-separated source list into ad sources, waits briefly for them to report
 * loaded, then tries them in order until one yields an ad. showAd checks the exclusion list, the
 * busy flag and the ad's readiness before showing. Dismissing an ad clears it and starts the next
 * load.
 */
package com.misadex.ads;

import ace.Analytics;
import ace.AdCache;
import ace.AdLoadListener;
import ace.AdShowListener;
import ace.AdSource2;
import ace.AdSourceFactory;
import ace.AppAd;
import ace.Prefs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.misadex.ads.source.SourceType;

import java.util.ArrayList;
import java.util.List;

public class AppOpenManager implements LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    // 当前激活的 Activity
    private Activity currentActivity;
    /**
     * Built by loadAd in configured order, and that order is the fallback order used by
     * loadAdSource.
     */
    private final List<AdSource2> adSources = new ArrayList<>();
    /**
     * Set by the first source that loads and cleared on dismissal. isAdLoaded also asks it whether
     * it is still ready.
     */
    private AppAd appOpenAd = null;
    /**
     * Main-looper handler, so the delayed retries in waitForAds run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked with a post-increment in waitForAds, so values 0, 1 and 2 allow a 300 ms retry and
     * the next check goes on to load.
     */
    private int retryCount = 0;
    /**
     * Set in onAdShowed and cleared on dismissal. While it is true, showAd skips instead of
     * showing a second ad.
     */
    private boolean isShowingAd = false;
    private boolean isAdDisabled = false;
    private final AppOpenConfig config;
    private final AdCache adCache;

    /**
     * Each instance registers itself with the application and the process lifecycle, so each one
     * receives every activity and foreground event.
     */
    public AppOpenManager() {
        // Read before registering: an observer added while the process is started hears ON_START at once.
        config = FileDatabase.getAppOpenConfig();
        adCache = config.getAdCache();
        FileDatabase.getApplication().registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * If any source is not loaded and retries remain, this schedules requestAd after 300 ms, which
     * calls back here. For example, starting at retryCount 0 with one source never ready, loading
     * begins after three waits, about 900 ms. With an empty source list isWaitLoad stays false, so
     * loading starts at once.
     */
    private void waitForAds(FinishCallback callback) {
        boolean isWaitLoad = false;
        for (AdSource2 adSource : adSources) {
            if (!adSource.isLoaded()) {
                isWaitLoad = true;
            }
        }

        if (isWaitLoad && retryCount++ < 3) {
            handler.postDelayed(() -> requestAd(callback), 300L);
            return;
        }
        // The logged flag is true only when no source was still waiting, including when the list
        // is empty.
        Analytics.logAdLoad("app_open", !isWaitLoad);
        loadAdSource(0, callback);
    }

    /**
     * The config must be enabled, and both intervals must be strictly exceeded. For example, with
     * a 5-minute show interval and the last show 4 minutes ago, 240000 <= 300000, so this returns
     * false.
     */
    private boolean isAdTimeAllowed() {
        if (!config.isEnabled()) {
            return false;
        }

        /* 判断距上次广告的时间是否在有效范围内 */
        long currentTime = System.currentTimeMillis();
        long timeSinceLastAd = currentTime - config.getLastAdTime();
        // Minutes become milliseconds here, and an elapsed time equal to the interval still counts
        // as too soon.
        if (timeSinceLastAd <= config.getMinIntervalMinutes() * 60000) {
            return false;
        }

        /* 判断距上次开屏广告显示的时间是否在有效范围内 */
        long lastRewardedShowTime = Prefs.getInstance().getLong("key_splash_ad_last_show_time", 0L);
        // A missing preference reads as 0, so the elapsed time is the whole current epoch time and
        // this check passes.
        long timeSinceLastShow = currentTime - lastRewardedShowTime;
        return !(timeSinceLastShow <= config.getShowIntervalMinutes() * 60000);
    }

    // 检查是否允许在当前Activity显示广告
    private boolean isActivityAllowed(Activity activity) {
        // A null activity, an empty list or no match allows the ad. Entries are compared exactly
        // against the simple class name, and empty entries from doubled separators are skipped.
        if (activity != null) {
            String excludedActivities = config.getExcludedActivities();
            if (!TextUtils.isEmpty(excludedActivities)) {
                String[] excludeds = excludedActivities.split("#");
                String activityName = activity.getClass().getSimpleName();
                for (String excluded : excludeds) {
                    if (!TextUtils.isEmpty(excluded) && excluded.equals(activityName)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * The delayed retry goes through here, so each retry rechecks whether the sources are loaded.
     */
    private void requestAd(FinishCallback callback) {
        waitForAds(callback);
    }

    /**
     * Tries sources in list order. A failure moves on to the next index, and a success stores the
     * ad. Past the end of the list the callback is invoked.
     */
    private void loadAdSource(int index, FinishCallback callback) {
        if (index < adSources.size()) {
            AdSource2 adSource = adSources.get(index);
            adSource.load(new AdLoadListener() {

                @Override
                public void onAdLoaded(@NonNull AppAd ad) {
                    // The chain stops on success because no further index is requested.
                    appOpenAd = ad;
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onAdLoadFailed(String errorMsg) {
                    // The next source is asked only after this one reports failure, so sources are
                    // tried one at a time, never in parallel.
                    loadAdSource(index + 1, callback);
                }
            });
        } else if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Returns at once when a ready ad is held. Otherwise it rebuilds the sources and runs the
     * wait-then-load chain, and the callback fires when the chain ends, with or without an ad.
     */
    public void loadAd(FinishCallback callback) {
        if (isAdLoaded()) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        /* 获取广告源 */
        String sourceTypes = config.getSourceTypes();
        Analytics.logAdSources(adCache.getAdUnitId(), sourceTypes);
        if (!TextUtils.isEmpty(sourceTypes)) {
            // Cleared only when a new list is present, so an empty config string keeps the
            // previous sources.
            adSources.clear();

            /* 解析广告源 */
            String[] sources = sourceTypes.split("#");
            for (String source : sources) {
                if (!TextUtils.isEmpty(source)) {
                    SourceType sourceType = SourceType.from(source);
                    // Entries that resolve to no type are skipped, and so are sources the factory
                    // returns as null.
                    if (sourceType != null) {
                        AdSource2 adSource = AdSourceFactory.create(FileDatabase.getApplication(), adCache, sourceType);
                        if (adSource != null) {
                            adSources.add(adSource);
                        }
                    }
                }
            }
        }

        requestAd(callback);
    }

    /**
     * Holding an ad that reports it is no longer ready counts as not loaded.
     */
    public boolean isAdLoaded() {
        return appOpenAd != null && appOpenAd.isReady();
    }

    /**
     * The exclusion check runs first, then the busy and readiness check. Both skip paths notify
     * skipCallback and start loading the next ad.
     */
    public void showAd(final Activity activity, SkipCallback skipCallback) {
        if (!isActivityAllowed(activity)) {
            if (skipCallback != null) {
                skipCallback.onAdSkipped();
            }

            // 不显示广告，直接加载下一个广告
            loadAd(null);
            return;
        }

        // 如果不满足显示条件，则重新加载广告
        if (isShowingAd || !isAdLoaded()) {
            loadAd(null);
            if (skipCallback != null) {
                skipCallback.onAdSkipped();
            }
            return;
        }

        // The listener is set before show, so onAdShowed can record the show time that
        // isAdTimeAllowed reads on the next foreground event.
        appOpenAd.setShowListener(new AdShowListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdDismissed() {
                // Clearing the ad before loadAd is needed, because loadAd returns immediately
                // while isAdLoaded is true.
                appOpenAd = null;
                isShowingAd = false;
                loadAd(null);
            }

            @Override
            public void onAdFailedToShow(String errorMsg) {

            }

            @Override
            public void onAdShowed() {
                isShowingAd = true;

                // 设置最后显示广告时间
                Prefs.getInstance().putLong("key_splash_ad_last_show_time", System.currentTimeMillis());

                if (appOpenAd != null) {
                    Analytics.logAdShown(appOpenAd.getSourceName(), appOpenAd.getAdUnitId());
                }

                Analytics.logActivityShown(activity.getClass().getSimpleName());
            }
        });

        /* 显示广告 */
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared on any destroy, even of an activity that is not current. The next start or
        // resume sets it again.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Set on start as well as resume, so an activity that has started but not yet resumed can
        // still be the target of the foreground event.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    // 当应用程序进入前台时，显示一个广告
    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            if (isAdTimeAllowed() && currentActivity != null) {
                // Unlike the exclusion list, this compares the fully qualified class name. A match
                // skips showing but still loads an ad for later.
                if (currentActivity.getClass().getName().equals(config.getSkipActivityName())) {
                    loadAd(null);
                    return;
                }

                // A null skip callback is allowed because showAd checks it before use.
                showAd(currentActivity, null);
            }
        }
    }

    /**
     * Settings read above: '#'-separated source types and excluded simple names, intervals in
     * minutes, a last ad time in the same clock as System.currentTimeMillis, and the fully
     * qualified name of an activity that only triggers loading.
     */
    public interface AppOpenConfig {
        AdCache getAdCache();

        boolean isEnabled();

        String getSourceTypes();

        String getExcludedActivities();

        long getShowIntervalMinutes();

        long getMinIntervalMinutes();

        long getLastAdTime();

        String getSkipActivityName();
    }

    /**
     * Called when a load chain ends, whether or not an ad was stored.
     */
    public interface FinishCallback {
        void onFinished();
    }

    /**
     * Called whenever showAd declines to show an ad.
     */
    public interface SkipCallback {
        void onAdSkipped();
    }
}
