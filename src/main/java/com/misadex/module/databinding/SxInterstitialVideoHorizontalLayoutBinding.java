package com.misadex.module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the {@code sx_interstitial_video_horizontal_layout} view resource.
 */
public final class SxInterstitialVideoHorizontalLayoutBinding implements ViewBinding {
  /**
   * The layout root is a ConstraintLayout, and getRoot returns this field as held.
   */
  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
