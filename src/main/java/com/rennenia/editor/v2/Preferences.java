package com.rennenia.editor.v2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The editor's settings, in the app's default preferences. */
public class Preferences {
    private static Preferences instance;
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public boolean isReadOnly() {
        return preferences.getBoolean("je_readonly", false);
    }

    public boolean isAutoSave() {
        return preferences.getBoolean("je_auto_save", false);
    }

    /** The tip over the page indicator is shown until it has been seen once. */
    public boolean isShowPageTip() {
        return preferences.getBoolean("je_show_page_tip", true);
    }

    public void setShowPageTip(boolean show) {
        preferences.edit().putBoolean("je_show_page_tip", show).apply();
    }
}
