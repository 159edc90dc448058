package com.misadex.ads;

import ace.AdCache;
import ace.Prefs;

import android.app.Application;

import org.json.JSONObject;

/**
 * Holds the ad configuration document (fetched at the app's start by {@link RemoteConfig}) and
 * the Application the ad code runs in. Its {@code app_open} object sets the app-open ad:
 * {@code enabled}, {@code source_types} ("obrivik#admob"), {@code ad_unit_id},
 * {@code excluded_activities} ("A#B", simple names), {@code skip_activity} (a class name),
 * {@code show_interval_minutes}, {@code min_interval_minutes}. Absent, the app-open ad is off.
 */
public class FileDatabase {
    private static Application application;
    private static JSONObject appOpen = new JSONObject();

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** Takes a newly fetched configuration document. */
    public static void setConfig(JSONObject document) {
        JSONObject config = document.optJSONObject("app_open");
        appOpen = config != null ? config : new JSONObject();
    }

    /** The app-open settings, read from the current document at each call. */
    public static AppOpenManager.AppOpenConfig getAppOpenConfig() {
        return new AppOpenManager.AppOpenConfig() {
            @Override
            public AdCache getAdCache() {
                return () -> appOpen.optString("ad_unit_id", "app_open");
            }

            @Override
            public boolean isEnabled() {
                return appOpen.optBoolean("enabled", false);
            }

            @Override
            public String getSourceTypes() {
                return appOpen.optString("source_types");
            }

            @Override
            public String getExcludedActivities() {
                return appOpen.optString("excluded_activities");
            }

            @Override
            public long getShowIntervalMinutes() {
                return appOpen.optLong("show_interval_minutes");
            }

            @Override
            public long getMinIntervalMinutes() {
                return appOpen.optLong("min_interval_minutes");
            }

            @Override
            public long getLastAdTime() {
                return Prefs.getInstance().getLong("key_last_ad_time", 0L);
            }

            @Override
            public String getSkipActivityName() {
                return appOpen.optString("skip_activity");
            }
        };
    }
}
