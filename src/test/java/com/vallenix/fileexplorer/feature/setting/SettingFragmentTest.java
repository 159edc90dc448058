/*
 * Drives the settings screen the way a user reaches it: from the main activity's options menu,
 * through the intent started for a result, to the preference fragment in R.id.container. Helpers
 * click a preference by key or tap a row of the newest list dialog. Each helper then idles the
 * main looper so posted work is done before anything is asserted. The tests check that each choice
 * reaches the static getters of AceSettingActivity, the package manager, the theme, the backup
 * file or the storage service. page() reads the settings field, so it must only run after
 * openSettings has set that field.
 */
package com.vallenix.fileexplorer.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.AppPreferences;
import ace.SettingsBackupHelper;
import ace.SkuHelper;
import ace.ThemeConfig;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.github.bravotix.AceStorageService;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.vallenix.fileexplorer.feature.activity.AceSettingActivity;
import com.vallenix.fileexplorer.feature.activity.AceUsbActivity;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Kept so that the theme test can see a recreated activity: after recreation the controller
     * returns an instance other than main.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * Set by openSettings and null until then.
     */
    private AceSettingActivity settings;

    @Before
    public void setUp() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    /** Opens the settings from the main screen's menu item, as the user does. */
    private PreferenceFragmentCompat openSettings() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_settings);
        // Checks by its title string that the found item is the settings entry before selecting
        // it.
        assertEquals(main.getString(R.string.tg), item.getTitle().toString());
        main.onOptionsItemSelected(item);
        // The main screen starts settings for a result, which the theme test later hands back
        // through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AceSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(AceSettingActivity.class, started.intent).setup().get();
        return page();
    }

    private PreferenceFragmentCompat page() {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever fragment currently sits in the container. After a sub-page opens, this
        // returns that sub-page, which the notification test relies on.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(PreferenceFragmentCompat page, String key) {
        page.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the list dialog that is shown. */
    private static void pick(int index) {
        RecyclerView list = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
        // A RecyclerView creates no child rows until it is measured and laid out. The fixed 1000
        // by 2000 size gives it room to create the rows the tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int windowBackground() {
        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // data holds the resolved window background, which is compared before and after the theme
        // change to show that the theme really switched.
        return value.data;
    }

    @Test
    public void darkThemeClosesTheSettingsAndTheMainScreenIsMadeAnewInIt() {
        int light = windowBackground();
        click(openSettings(), "key_pref_theme_setting");
        pick(0); // the current theme: nothing changes
        assertFalse(settings.isFinishing());
        // Choosing the theme already in use leaves the page open and the setting unchanged.
        assertEquals("Light", ThemeConfig.getCurrentTheme());

        click(page(), "key_pref_theme_setting");
        pick(1);
        // A new theme finishes settings with RESULT_OK.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("Dark", ThemeConfig.getCurrentTheme());
        // Robolectric does not deliver the finished activity's result by itself, so the result is
        // handed to main here.
        shadowOf(main).receiveResult(new Intent(main, AceSettingActivity.class), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller now holds a new activity, so main is replaced before the theme is read
        // again.
        assertTrue(mainController.get() != main);

        main = mainController.get();
        assertNotEquals(light, windowBackground());
        assertEquals(main.getString(R.string.aq_), openSettings().findPreference("key_pref_theme_setting").getSummary().toString());
    }

    @Test
    public void switchesSaveWhatTheAppReads() {
        PreferenceFragmentCompat page = openSettings();
        click(page, "key_enable_recycle");
        // One click on the recycle switch shows a toast and makes isRecycleEnabled false, so the
        // switch started on.
        assertEquals(main.getString(R.string.my), ShadowToast.getTextOfLatestToast());
        assertFalse(AceSettingActivity.isRecycleEnabled());

        click(page, "key_show_otg_prompt");
        // Turning off the OTG prompt disables the AceUsbActivity component through the package
        // manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                main.getPackageManager().getComponentEnabledSetting(new ComponentName(main, AceUsbActivity.class)));

        click(page, "key_pref_search_engine");
        // Row 2 of the dialog matches entry 2 of the string array; both the summary and
        // getSearchEngine reflect that index.
        pick(2);
        String[] engines = main.getResources().getStringArray(R.array.v);
        assertEquals(engines[2], page.findPreference("key_pref_search_engine").getSummary().toString());
        assertEquals(2, AceSettingActivity.getSearchEngine());
    }

    @Test
    public void startLockTurnsOnWithAStoredPasswordAndBiometricsWhenTheDeviceHasThem() {
        // A password is stored first. The change-password entry stays disabled until the start
        // lock is on.
        AppPreferences.getInstance().setPassword("1234");
        PreferenceFragmentCompat page = openSettings();
        Preference change = page.findPreference("net_passwd_change");
        assertFalse(change.isEnabled());
        click(page, "enable_start_psd");
        assertTrue(AceSettingActivity.isStartPsdEnabled());
        assertTrue(change.isEnabled());

        ShadowBiometricManager biometrics = Shadow.extract(main.getSystemService(BiometricManager.class));
        // While the shadow reports no biometrics, the switch does not stay checked and a toast is
        // shown. Once it reports true, the same click turns biometrics on.
        biometrics.setCanAuthenticate(false);
        click(page, "enable_use_biometrics");
        assertFalse(((CheckBoxPreference) page.findPreference("enable_use_biometrics")).isChecked());
        assertEquals(main.getString(R.string.setting_no_biometrics), ShadowToast.getTextOfLatestToast());
        biometrics.setCanAuthenticate(true);
        click(page, "enable_use_biometrics");
        assertTrue(AceSettingActivity.isBiometricsEnabled());
    }

    @Test
    public void restoreBringsBackTheBackedUpSettingsButNoPurchaseRecord() throws Exception {
        PreferenceFragmentCompat page = openSettings();
        click(page, "key_restore_setting");
        // With no backup yet, restore only shows a toast.
        assertEquals(main.getString(R.string.setting_no_backup), ShadowToast.getTextOfLatestToast());

        click(page, "key_backup_settings");
        assertEquals(main.getString(R.string.setting_backup_done), ShadowToast.getTextOfLatestToast());
        click(page, "key_hidden_files");
        assertTrue(AceSettingActivity.isHiddenFilesShown());
        click(page, "key_restore_setting");
        assertEquals(main.getString(R.string.setting_restore_done), ShadowToast.getTextOfLatestToast());
        // Restoring the backup taken before hidden files were turned on turns them off again.
        assertFalse(AceSettingActivity.isHiddenFilesShown());

        HashMap<String, Object> saved = new HashMap<>();
        // A backup written by hand as a serialized HashMap, the form the restore reads, holding a
        // purchase key next to an ordinary setting.
        saved.put("key_p_encrypt_st", SkuHelper.SKU_LIFETIME);
        saved.put("key_hidden_files", true);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(SettingsBackupHelper.getBackupFile()))) {
            out.writeObject(saved);
        }
        click(page, "key_restore_setting");
        assertTrue(AceSettingActivity.isHiddenFilesShown());
        // The ordinary setting comes back, but premium status does not come from the backup file.
        assertFalse(SubscriptionManager.getInstance().isPremium());
    }

    @Test
    public void notificationPageStartsAndStopsTheStorageService() {
        click(openSettings(), "key_pref_notification");
        PreferenceFragmentCompat page = page();
        // Clicking the notification entry replaces the container's fragment, which page() then
        // returns.
        assertTrue(page instanceof NotificationSettingFragment);
        ShadowApplication app = shadowOf(main.getApplication());

        click(page, "key_show_sd_notification");
        assertFalse(AceSettingActivity.isSdNotificationShown());
        // Turning the SD notification off stops AceStorageService and starts nothing; turning it
        // back on starts the service again.
        assertEquals(AceStorageService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());
        click(page, "key_show_sd_notification");
        assertTrue(AceSettingActivity.isSdNotificationShown());
        assertEquals(AceStorageService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
