package com.vallenix.fileexplorer;

import ace.BrowserOptions;
import ace.WebStore;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.github.dalnovan.WebExplorer;

/** The application: a process-wide Context, and the start-up that needs storage access. */
public class App extends Application {
    private static App instance;
    private boolean lazyInitDone;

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
        ProcessLifecycleOwner.get().getLifecycle().addObserver(PackageReceiverManager.INSTANCE.init(this));
        WebStore webStore = new WebStore(this);
        WebExplorer.init(new WebExplorer.Config(this, webStore, new BrowserOptions(false, true, "about:blank"),
                webStore.summary(WebStore.HISTORY), webStore.summary(WebStore.BOOKMARKS)), null, null);
    }

    /** Runs once, after the storage permission was granted. */
    public void initLazy() {
        if (lazyInitDone) {
            return;
        }
        lazyInitDone = true;
        new MigrationManager().migrate();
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
}
