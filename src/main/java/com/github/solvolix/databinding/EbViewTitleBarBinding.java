package com.github.solvolix.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding exposing a single FrameLayout root and no child views.
 */
public final class EbViewTitleBarBinding implements ViewBinding {
    @NonNull
    private FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
