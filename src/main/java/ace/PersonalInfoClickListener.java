/*
 * Forwards clicks on the personal info preference to AboutFragment's static onPersonalInfoClick,
 * together with the fragment held here. Its result tells the preference framework whether the
 * click was handled.
 */
package ace;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.AboutFragment;

/** About's PersonalInfo entry: hands the click to the page. */
public class PersonalInfoClickListener implements Preference.OnPreferenceClickListener {
    private final AboutFragment fragment;

    public PersonalInfoClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return AboutFragment.onPersonalInfoClick(fragment, preference);
    }
}
