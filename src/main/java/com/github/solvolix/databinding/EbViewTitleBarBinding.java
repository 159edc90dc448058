/*
 * Wraps a layout whose root is a FrameLayout and exposes only that root. bind casts the given view
 * without looking up any children, so a root of any other type throws ClassCastException.
 */
package com.github.solvolix.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EbViewTitleBarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private EbViewTitleBarBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static EbViewTitleBarBinding bind(@NonNull View rootView) {
        return new EbViewTitleBarBinding((FrameLayout) rootView);
    }
}
