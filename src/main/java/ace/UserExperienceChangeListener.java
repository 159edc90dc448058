package ace;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.AboutFragment;

/** About's user-experience switch: hands the change to the page. */
public class UserExperienceChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return AboutFragment.onUserExperienceChange(preference, newValue);
    }
}
