package com.github.solvolix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.github.solvolix.ui.widget.image.CircleImageView;

/**
 * Binding for a layout whose root is a CircleImageView.
 */
public final class EbItemReadStyleBinding implements ViewBinding {
  @NonNull
  private final CircleImageView root;

  private EbItemReadStyleBinding(@NonNull CircleImageView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public CircleImageView getRoot() {
    return root;
  }

  @NonNull
  public static EbItemReadStyleBinding bind(@NonNull View rootView) {
    return new EbItemReadStyleBinding((CircleImageView) rootView);
  }
}
