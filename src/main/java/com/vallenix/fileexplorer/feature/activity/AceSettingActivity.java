/*
 * Shows the settings screen and offers static accessors for settings stored in the App instance's
 * default SharedPreferences, so other code can read them without this activity. Each getter pairs
 * a key with a default. setRecycleEnabled and setHiddenFilesShown also write their value through
 * App.putBoolean, and setThemeSetting applies the theme before storing it. The activity puts
 * SettingFragment in R.id.container, showFragment swaps sub-pages into the same container, and
 * back or up from AboutFragment returns to SettingFragment instead of closing.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.ThemeConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.feature.setting.AboutFragment;
import com.vallenix.fileexplorer.feature.setting.SettingFragment;
import com.vallenix.fileexplorer.ui.base.AceActionBackActivity;

public class AceSettingActivity extends AceActionBackActivity {
    public static int getSearchEngine() {
        // Returns the stored index, or 0 when setSearchEngine has never been called.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt("key_pref_search_engine", 0);
    }

    public static String getThemeSetting() {
        // Defaults to "Light" until setThemeSetting stores a value.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString("key_pref_theme_setting", "Light");
    }

    /** The large-text viewer's "save" keeps a local file's saves where it is (else it saves a copy). */
    public static boolean isSaveToOriginalEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_save_to_original", false);
    }

    public static boolean isSafeCloseEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_p7zlib_safe_close", false);
    }

    public static boolean isCleanHistoryOnExit() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_clean_history_exit", false);
    }

    public static boolean isDeepAnalysisEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_enable_deep_analysis", false);
    }

    public static boolean isHiddenPsdEnabled() {
        // Key used as stored; defaults to false.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("enable_hided_psd", false);
    }

    public static boolean isCastKeepSession() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_cast_keep_session", false);
    }

    public static boolean isStartPsdEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("enable_start_psd", false);
    }

    public static boolean isRecycleEnabled() {
        // Defaults to true. setRecycleEnabled writes the same key.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_enable_recycle", true);
    }

    public static boolean isClipboardWindowShown() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_show_clipboard_window", true);
    }

    public static boolean isFolderIconShown() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_show_folder_icon", true);
    }

    public static boolean isHiddenFilesShown() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_hidden_files", false);
    }

    public static boolean isHistoryFolderOnly() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_show_history_folder_only", false);
    }

    public static boolean isSdNotificationShown() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_show_sd_notification", true);
    }

    public static boolean isThumbnailsShown() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_show_thumbnails", true);
    }

    public static boolean isSysOptimizeNotification() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_sys_optimize_notification", true);
    }


    public static boolean isBiometricsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("enable_use_biometrics", false);
    }

    public static boolean isUserExperienceEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("key_user_experience", true);
    }

    public static void setDeepAnalysisEnabled(boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit()
                .putBoolean("key_enable_deep_analysis", enabled)
                .apply();
    }

    public static void setRecycleEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit()
                .putBoolean("key_enable_recycle", enabled)
                .apply();
        // Also written through App.putBoolean under the same key, while the getter reads only
        // SharedPreferences.
        App.getInstance().putBoolean("key_enable_recycle", enabled);
    }

    public static void setSearchEngine(int index) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit()
                .putInt("key_pref_search_engine", index)
                .apply();
    }

    public static void setHiddenFilesShown(boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit()
                .putBoolean("key_hidden_files", shown)
                .apply();
        App.getInstance().putBoolean("key_hidden_files", shown);
    }

    public static void setSdNotificationShown(boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit()
                .putBoolean("key_show_sd_notification", shown)
                .apply();
    }

    public static void setThemeSetting(String theme) {
        // Applies the theme first, so it takes effect in the same call in which the choice is
        // stored.
        ThemeConfig.apply(theme);
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit()
                .putString("key_pref_theme_setting", theme)
                .apply();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AceSettingActivity.class);
        // The caller's onActivityResult can recognise this screen by request code 4128.
        activity.startActivityForResult(intent, 4128);
    }

    /** Shows a sub-page of the settings in place of the one shown, under its title. */
    public void showFragment(Fragment fragment, String title) {
        setTitle(title);
        // Replaced without a back-stack entry, so the back key does not pop it; onBackPressed
        // handles the return instead.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only AboutFragment leads back to the main list. Any other fragment falls through to
        // super, which closes the activity.
        if (fragment instanceof AboutFragment) {
            // Restores the main title, because showFragment changed it.
            setTitle(R.string.tg);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new SettingFragment())
                    .commit();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tg);
        setContentView(R.layout.ah);
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new SettingFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the action-bar up arrow through the same back logic.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
