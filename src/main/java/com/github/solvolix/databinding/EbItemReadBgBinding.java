/*
 * Gives typed access to a layout whose root view is a ThemeRadioNoButton: inflate builds it from
 * R.layout.eb_item_read_bg, and bind casts that root and stores the same object both as the value
 * of getRoot and as the background field.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.solvolix.R;
import com.github.solvolix.lib.theme.view.ThemeRadioNoButton;

public final class EbItemReadBgBinding implements ViewBinding {
  @NonNull
  private final ThemeRadioNoButton root;

  @NonNull
  public final ThemeRadioNoButton background;

  private EbItemReadBgBinding(@NonNull ThemeRadioNoButton root,
      @NonNull ThemeRadioNoButton background) {
    this.root = root;
    this.background = background;
  }

  @Override
  @NonNull
  public ThemeRadioNoButton getRoot() {
    return root;
  }

  @NonNull
  public static EbItemReadBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root, not the parent, which bind needs;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.eb_item_read_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbItemReadBgBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ThemeRadioNoButton fails this cast with ClassCastException.
    ThemeRadioNoButton background = (ThemeRadioNoButton) rootView;

    return new EbItemReadBgBinding((ThemeRadioNoButton) rootView, background);
  }
}
