package com.misadex.module.databinding;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the {@code sx_media_video_layout} view resource.
 */
public final class SxMediaVideoLayoutBinding implements ViewBinding {
  /**
   * The root is the PlayerView itself, and getRoot returns this field as held.
   */
  @NonNull
  private PlayerView root;

  @Override
  @NonNull
  public PlayerView getRoot() {
    return root;
  }
}
