package com.github.solvolix.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout whose root is an ImageButton.
 */
public final class EbViewActionButtonBinding implements ViewBinding {
  @NonNull
  private final ImageButton root;

  private EbViewActionButtonBinding(@NonNull ImageButton root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return root;
  }

  @NonNull
  public static EbViewActionButtonBinding bind(@NonNull View rootView) {
    return new EbViewActionButtonBinding((ImageButton) rootView);
  }
}
