/*
 * Wraps the sx_interstitial_activity layout, whose root is itself the FrameLayout exposed as
 * container, so both fields refer to the same view. inflate builds the view unattached, adds it to
 * the parent on request, and then binds it.
 */
package com.misadex.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.misadex.module.R;

/**
 * A view binding for the {@code sx_interstitial_activity} view resource.
 */
public final class SxInterstitialActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * The view referenced by the {@code android:id} attribute.
   */
  @NonNull
  public final FrameLayout container;

  private SxInterstitialActivityBinding(@NonNull FrameLayout root,
                                        @NonNull FrameLayout container) {
    this.root = root;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SxInterstitialActivityBinding bind(@NonNull View rootView) {
    // Gives a named exception before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the container, so no child lookup is needed and no missing-view error
    // can occur.
    FrameLayout container = (FrameLayout) rootView;
    return new SxInterstitialActivityBinding((FrameLayout) rootView, container);
  }

  @NonNull
  public static SxInterstitialActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SxInterstitialActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sx_interstitial_activity, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
