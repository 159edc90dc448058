/*
 * Forwards a preference click to AboutFragment.onTermsClick with the fragment given at
 * construction, and returns that result, which tells the preference framework whether the click
 * was handled.
 */
package ace;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.AboutFragment;

/** About's Terms entry: hands the click to the page. */
public class TermsClickListener implements Preference.OnPreferenceClickListener {
    private final AboutFragment fragment;

    public TermsClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return AboutFragment.onTermsClick(fragment, preference);
    }
}
