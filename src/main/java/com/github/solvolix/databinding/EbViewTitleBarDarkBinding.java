/*
 * Wraps a layout whose root is an appcompat Toolbar and exposes only that root. bind casts the
 * given view without looking up any children, so a root of any other type throws
 * ClassCastException.
 */
package com.github.solvolix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class EbViewTitleBarDarkBinding implements ViewBinding {
    @NonNull
    private final Toolbar root;

    private EbViewTitleBarDarkBinding(@NonNull Toolbar root) {
        this.root = root;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return root;
    }

    @NonNull
    public static EbViewTitleBarDarkBinding bind(@NonNull View rootView) {
        return new EbViewTitleBarDarkBinding((Toolbar) rootView);
    }
}
