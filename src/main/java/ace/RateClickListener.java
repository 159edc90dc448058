package ace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.AboutFragment;

/** About's rate entry: opens the app's page in the store. */
public class RateClickListener implements Preference.OnPreferenceClickListener {
    private final AboutFragment fragment;

    public RateClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + fragment.requireContext().getPackageName())));
        } catch (ActivityNotFoundException ignored) {
            // No store app available to open the page.
        }
        return true;
    }
}
