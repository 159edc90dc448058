package com.github.solvolix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only a root ConstraintLayout; it has no child view fields.
 */
public final class EbItemPdfThumbnailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private EbItemPdfThumbnailBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbItemPdfThumbnailBinding bind(@NonNull View rootView) {
    return new EbItemPdfThumbnailBinding((ConstraintLayout) rootView);
  }
}
