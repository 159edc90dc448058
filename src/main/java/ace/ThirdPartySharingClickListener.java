package ace;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.AboutFragment;

/** About's ThirdPartySharing entry: hands the click to the page. */
public class ThirdPartySharingClickListener implements Preference.OnPreferenceClickListener {
    private final AboutFragment fragment;

    public ThirdPartySharingClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return AboutFragment.onThirdPartyClick(fragment, preference);
    }
}
