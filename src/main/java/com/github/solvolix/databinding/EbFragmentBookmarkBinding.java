/*
 * Binds a FrameLayout root holding one FastScrollRecyclerView found under recycler_view. bind
 * throws a NullPointerException naming that ID when it is absent, so a returned binding always has
 * its list.
 */
package com.github.solvolix.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.ui.widget.recycler.scroller.FastScrollRecyclerView;

public final class EbFragmentBookmarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FastScrollRecyclerView recyclerView;

  private EbFragmentBookmarkBinding(@NonNull FrameLayout rootView,
      @NonNull FastScrollRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbFragmentBookmarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      // A view of another class under recycler_view throws ClassCastException at this assignment
      // instead of the missing-ID error.
      FastScrollRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws ClassCastException after the
      // list was already found.
      return new EbFragmentBookmarkBinding((FrameLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
