package com.vallenix.fileexplorer;

import ace.BrowserOptions;
import ace.WebStore;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import com.github.bravotix.AceStorageService;
import com.github.bravotix.FgsTimeTracker;
import com.github.bravotix.ProcessLifecycleObserver;
import com.github.dalnovan.WebExplorer;
import com.github.obrivik.ObriVikAds;
import com.misadex.ads.AppOpenManager;
import com.misadex.ads.FileDatabase;
import com.misadex.ads.RemoteConfig;
import com.vallenix.access.monitor.FileMonitorLifecycleObserver;
import com.vallenix.access.monitor.KAWork;

import org.json.JSONException;
import org.json.JSONObject;

/** The application: a process-wide Context, and the start-up that needs storage access. */
public class App extends Application implements Configuration.Provider {
    private static App instance;
    private boolean lazyInitDone;
    private AppOpenManager appOpenManager;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Lifecycle processLifecycle = ProcessLifecycleOwner.get().getLifecycle();
        processLifecycle.addObserver(PackageReceiverManager.INSTANCE.init(this));
        processLifecycle.addObserver(new ProcessLifecycleObserver());
        processLifecycle.addObserver(new FileMonitorLifecycleObserver());
        FgsTimeTracker.getOrCreate(this);
        WebStore webStore = new WebStore(this);
        WebExplorer.init(new WebExplorer.Config(this, webStore, new BrowserOptions(false, true, "about:blank"),
                webStore.summary(WebStore.HISTORY), webStore.summary(WebStore.BOOKMARKS)), null, null);
        ObriVikAds.INSTANCE.init(this);
        FileDatabase.init(this);
        appOpenManager = new AppOpenManager();
        loadAdConfig();
    }

    /**
     * Fetches the ad configuration: its house-ad list is stored, its app-open settings taken, and
     * an app-open ad is loaded for the next return to the app.
     */
    public void loadAdConfig() {
        RemoteConfig.fetch(document -> {
            try {
                FileDatabase.setConfig(new JSONObject(document));
            } catch (JSONException e) {
                return;
            }
            ObriVikAds.INSTANCE.syncAdsFromRemoteConfig(document);
            if (FileDatabase.getAppOpenConfig().isEnabled()) {
                appOpenManager.loadAd(null);
            }
        });
    }

    /** Runs once, after the storage permission was granted. */
    public void initLazy() {
        if (lazyInitDone) {
            return;
        }
        lazyInitDone = true;
        new MigrationManager().migrate();
        KAWork.INSTANCE.enqueueWorks();
        AceStorageService.start(this);
    }

    /** Saves a setting in the app's default preferences, where the screens read it. */
    public void putBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, value).apply();
    }

    public void setStartPasswordEnabled(boolean enabled) {
        putBoolean("enable_start_psd", enabled);
    }

    public void setHiddenPasswordEnabled(boolean enabled) {
        putBoolean("enable_hided_psd", enabled);
    }

    /** WorkManager starts from this configuration (no start-up provider declares its own). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
