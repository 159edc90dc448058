/*
 * Loads the notification settings screen and handles the SD notification toggle, showing or hiding
 * the storage service's notification. The change listener reaches the private handler through the
 * static bridge.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.SdNotificationChangeListener;
import ace.Prefs;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.vallenix.ex.file.manager.R;
import com.github.bravotix.AceStorageService;

public class NotificationSettingFragment extends BaseSettingsFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.notification_preferences);
        findPreference("key_show_sd_notification")
                .setOnPreferenceChangeListener(new SdNotificationChangeListener(this));

    }

    private boolean handleSdNotification(Preference preference, Object newValue) {
        // A null value would throw when it is unboxed here.
        boolean show = (Boolean) newValue;
        if (show) {
            AceStorageService.showSdNotification(getContext());
        } else {
            AceStorageService.hideSdNotification(getContext());
        }
        // Records that the toggle was switched from this screen. The flag is written whatever the
        // new state is.
        Prefs.getInstance().putBoolean("key_change_sd_notify_sw_self", true);
        // Returning true lets the preference store the new value.
        return true;
    }

    public static boolean onSdNotificationChange(NotificationSettingFragment notificationSettingFragment, Preference preference, Object newValue) {
        return notificationSettingFragment.handleSdNotification(preference, newValue);
    }
}
