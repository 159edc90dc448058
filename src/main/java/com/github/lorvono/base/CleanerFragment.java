/*
 * Abstract fragment that forwards onPause and onResume to overridable onFragmentPause and
 * onFragmentResume hooks only while active is true, and finds child views inside rootView.
 */
package com.github.lorvono.base;

import android.view.View;

public abstract class CleanerFragment extends CleanerBaseFragment {
    protected View rootView = null;
    private boolean active = false;

    /**
     * Returns null while rootView is unset, so callers must check the result.
     */
    protected View findChildView(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    public void onFragmentPause() {
    }

    public void onFragmentResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (active) {
            onFragmentPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (active) {
            onFragmentResume();
        }
    }
}
