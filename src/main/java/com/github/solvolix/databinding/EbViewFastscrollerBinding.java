package com.github.solvolix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout whose root is typed only as View.
 */
public final class EbViewFastscrollerBinding implements ViewBinding {
  @NonNull
  private final View root;

  private EbViewFastscrollerBinding(@NonNull View root) {
    this.root = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static EbViewFastscrollerBinding bind(@NonNull View rootView) {
    return new EbViewFastscrollerBinding(rootView);
  }
}
