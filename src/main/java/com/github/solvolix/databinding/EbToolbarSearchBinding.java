package com.github.solvolix.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding whose root view is a LinearLayout.
 */
public final class EbToolbarSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private EbToolbarSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EbToolbarSearchBinding bind(@NonNull View rootView) {
        return new EbToolbarSearchBinding((LinearLayout) rootView);
    }
}
