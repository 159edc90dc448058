/*
 * Implements ViewBinding: getRoot returns the LinearLayout stored in rootView, the class's only
 * field and only state.
 */
package com.github.solvolix.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EbToolbarSearchBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
