package com.misadex.module.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the {@code sx_banner_image_layout} view resource.
 */
public final class SxBannerImageLayoutBinding implements ViewBinding {
  /**
   * The layout root is a CardView, and getRoot returns this field as held.
   */
  @NonNull
  private CardView root;

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }
}
