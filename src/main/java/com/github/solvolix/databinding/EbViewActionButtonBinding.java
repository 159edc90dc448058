/*
 * Exposes an ImageButton as the root view of a binding through getRoot, its only method.
 */
package com.github.solvolix.databinding;

import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EbViewActionButtonBinding implements ViewBinding {
  @NonNull
  private ImageButton root;

  @Override
  @NonNull
  public ImageButton getRoot() {
    return root;
  }
}
