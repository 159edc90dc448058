/*
 * Binds the scroll-bar layout, a ConstraintLayout holding a TextView with id tv_chapter. inflate
 * creates the view from R.layout.eb_layout_scroll_bar, with a one-argument form that uses no
 * parent, and passes it to bind. bind looks up the child and builds the binding only when it is
 * found, otherwise throwing a NullPointerException naming the missing id.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;

public final class EbLayoutScrollBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView chapterText;

  private EbLayoutScrollBarBinding(@NonNull ConstraintLayout root, @NonNull TextView chapterText) {
    this.root = root;
    this.chapterText = chapterText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbLayoutScrollBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbLayoutScrollBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; a parent, if given, only supplies
    // layout params until addView attaches the view.
    View root = inflater.inflate(R.layout.eb_layout_scroll_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbLayoutScrollBarBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the id that was not found, so
    // the code after it can name it.
    missingId: {
      id = R.id.tv_chapter;
      TextView chapterText = ViewBindings.findChildViewById(rootView, id);
      if (chapterText == null) {
        break missingId;
      }

      return new EbLayoutScrollBarBinding((ConstraintLayout) rootView, chapterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
