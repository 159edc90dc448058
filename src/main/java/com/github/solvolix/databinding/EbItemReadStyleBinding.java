/*
 * Exposes a CircleImageView as the root view of a binding through getRoot, its only method.
 */
package com.github.solvolix.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.github.solvolix.ui.widget.image.CircleImageView;

public final class EbItemReadStyleBinding implements ViewBinding {
  @NonNull
  private CircleImageView root;

  @Override
  @NonNull
  public CircleImageView getRoot() {
    return root;
  }
}
