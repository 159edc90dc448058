/*
 * Handles the About screen's feedback entry by opening a chooser of mail apps on a new message
 * whose subject is an app string.
 */
package ace;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.vallenix.fileexplorer.feature.setting.AboutFragment;

/** About's feedback entry: opens the user's mail app on a new message about the app. */
public class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    private final AboutFragment fragment;

    public FeedbackClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A bare mailto: URI with SENDTO limits the targets to mail apps, and no recipient is
        // filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(com.vallenix.ex.file.manager.R.string.dn));
        // The chooser takes the preference's title; returning true marks the click as handled.
        fragment.startActivity(Intent.createChooser(intent, preference.getTitle()));
        return true;
    }
}
