package com.github.solvolix.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * Binding exposing a single Toolbar root and no child views.
 */
public final class EbViewTitleBarDarkBinding implements ViewBinding {
    @NonNull
    private Toolbar root;

    @Override
    @NonNull
    public Toolbar getRoot() {
        return root;
    }
}
