/*
 * Passes each change of the switch, with the preference and its new value, to a static
 * NotificationSettingFragment method for the fragment given at construction.
 */
package ace;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.NotificationSettingFragment;

/** The storage-notification switch's listener: hands the change to its page. */
public class SdNotificationChangeListener implements Preference.OnPreferenceChangeListener {
    private final NotificationSettingFragment fragment;

    public SdNotificationChangeListener(NotificationSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Per the Preference API, a false result rejects the new value.
        return NotificationSettingFragment.onSdNotificationChange(fragment, preference, newValue);
    }
}
