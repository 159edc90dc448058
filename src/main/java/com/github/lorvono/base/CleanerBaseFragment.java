/*
 * Base fragment that keeps the host Activity from onAttach and uses it to start activities for a
 * result with a custom enter and exit transition.
 */
package com.github.lorvono.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vallenix.ex.file.manager.R;

public class CleanerBaseFragment extends Fragment {
    protected Activity activity;

    /**
     * Call only after onAttach, since activity stays null until then; the intent is also flagged
     * with the animation extra.
     */
    protected void startActivityWithAnim(Intent intent, int requestCode) {
        intent.putExtra("extra.has_anim", true);
        startActivityForResult(intent, requestCode);
        // The transition is set right after the start call so it applies to the activity just
        // launched.
        activity.overridePendingTransition(R.anim.q , R.anim.r);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
