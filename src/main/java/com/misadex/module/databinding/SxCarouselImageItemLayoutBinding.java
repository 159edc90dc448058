package com.misadex.module.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the {@code sx_carousel_image_item_layout} view resource.
 */
public final class SxCarouselImageItemLayoutBinding implements ViewBinding {
  /**
   * The root is the image view itself, and getRoot returns this field as held.
   */
  @NonNull
  private AppCompatImageView root;

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return root;
  }
}
