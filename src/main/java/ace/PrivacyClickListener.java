/*
 * Built with the About page; on a click it calls the page's static onPrivacyClick with that page
 * and the clicked preference, and returns its answer as whether the click was handled.
 */
package ace;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.AboutFragment;

/** About's Privacy entry: hands the click to the page. */
public class PrivacyClickListener implements Preference.OnPreferenceClickListener {
    private final AboutFragment fragment;

    public PrivacyClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return AboutFragment.onPrivacyClick(fragment, preference);
    }
}
