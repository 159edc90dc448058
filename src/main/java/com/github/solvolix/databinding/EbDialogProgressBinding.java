/*
 * Binds a progress dialog whose FrameLayout root holds a card, a progress bar and a title text.
 * Both inflate overloads build R.layout.eb_dialog_progress and hand the new root to bind. bind
 * looks up the three children by ID and throws with the name of the first one that is missing.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;

public final class EbDialogProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  private EbDialogProgressBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull ProgressBar progressBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.card = card;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the view is attached nowhere, and the root's layout_ attributes from XML
    // produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root, which is what bind needs; a
    // non-null parent still supplies LayoutParams. When attachToParent is true, parent must not be
    // null, or addView throws.
    View root = inflater.inflate(R.layout.eb_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbDialogProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout, even after all three
      // children were found.
      return new EbDialogProgressBinding((FrameLayout) rootView, card, progressBar, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
