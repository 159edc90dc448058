/*
 * Exposes a plain View as the root of a binding through getRoot, its only method.
 */
package com.github.solvolix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EbViewFastscrollerBinding implements ViewBinding {
  @NonNull
  private View root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
