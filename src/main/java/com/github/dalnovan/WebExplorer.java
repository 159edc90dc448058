/*
 * Holds the app-wide browser configuration in static fields so that any code can reach the shared
 * store, providers, listeners and application context without passing them around. The `init`
 * method must run first: it stores the `Config` and listeners and registers a process lifecycle
 * observer that keeps the foreground flag current. Every getter that reads `appContext` throws a
 * NullPointerException before `init` has run. The install time is looked up once and then cached.
 */
package com.github.dalnovan;

import ace.WebStore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class WebExplorer {
    /**
     * The value -1 marks "not yet computed". `getInstallTime` treats any value of zero or below as
     * unset.
     */
    private static long installTime = -1;
    
    /**
     * Written by the observer registered in `init`. It is true between the process-wide onStart
     * and onStop, so it reflects the whole app rather than a single activity.
     */
    private static boolean foreground;
    private static boolean debug;

    /**
     * Set only by `init`. Until then it is null, so every getter below that dereferences it fails.
     */
    private static Config appContext;

    public static DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public static FileChooserListener getFileChooserListener() {
        return fileChooserListener;
    }

    private static DownloadListener downloadListener;

    private static FileChooserListener fileChooserListener;


    public static @NonNull WebStore getStore() {
        return appContext.dataStore;
    }

    /**
     * Returns the bookmark provider held by `Config`.
     */
    public static @NonNull HistoryProvider getSettings() {
        return appContext.bookmarkProvider;
    }

    public static @NonNull
    OptionsProvider getOptionsProvider() {
        return appContext.optionsProvider;
    }

    public static Context getAppContext() {
        return appContext.appContext;
    }

    /**
     * The first successful call reads `firstInstallTime` for this package from PackageManager and
     * caches it, so later calls skip the lookup. If the package cannot be found, the current time
     * is used and cached instead. Later calls then return that same moment, not a newer time.
     */
    public static long getInstallTime() {
        if (installTime > 0) return installTime;
        PackageManager packageManager = appContext.appContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.appContext.getPackageName(), 0);
            if (packageInfo != null) {
                installTime = packageInfo.firstInstallTime;
                return installTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // fallback if it were impossible for some reason
        if (installTime <= 0) {
            installTime = System.currentTimeMillis();
        }
        return installTime;
    }


    public static @NonNull HistoryProvider getHistoryProvider() {
        return appContext.historyProvider;
    }

    public interface HistoryProvider {
        long getId();

        String getTitle();

        long getCount();

        long getTime();

        boolean isVisited();
    }

    public interface OptionsProvider {
        boolean isPrivate();

        boolean isEnabled();

        String getHomePage();
    }

    /**
     * Registers the lifecycle observer before storing the config. Each call to `init` adds another
     * observer, and the later call's config and listeners replace the earlier ones.
     */
    public static void init(@NonNull Config dataStore,
                            DownloadListener downloadListener,
                            FileChooserListener fileChooserListener) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                foreground = true;
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                foreground = false;
            }
        });
        appContext = dataStore;
        WebExplorer.downloadListener = downloadListener;
        WebExplorer.fileChooserListener = fileChooserListener;
    }


    public static boolean isForeground() {
        return foreground;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Keeps `context.getApplicationContext()` rather than the given context. Holding it in a
     * static field therefore does not keep an Activity alive.
     */
    public static class Config {
        public Config(@NonNull Context context,
                      @NonNull WebStore dataStore,
                      @NonNull OptionsProvider optionsProvider,
                      @NonNull HistoryProvider historyProvider,
                      @NonNull HistoryProvider bookmarkProvider) {
            this.appContext = context.getApplicationContext();
            this.dataStore = dataStore;
            this.optionsProvider = optionsProvider;
            this.historyProvider = historyProvider;
            this.bookmarkProvider = bookmarkProvider;
        }

        private final @NonNull Context appContext;
        private final @NonNull WebStore dataStore;
        private final @NonNull HistoryProvider bookmarkProvider;
        private final @NonNull OptionsProvider optionsProvider;
        private final @NonNull HistoryProvider historyProvider;
    }

    public interface FileChooserListener {
        boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
