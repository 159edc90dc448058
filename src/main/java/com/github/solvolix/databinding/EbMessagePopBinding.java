package com.github.solvolix.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout whose root is a FrameLayout.
 */
public final class EbMessagePopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  private EbMessagePopBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbMessagePopBinding bind(@NonNull View rootView) {
    return new EbMessagePopBinding((FrameLayout) rootView);
  }
}
