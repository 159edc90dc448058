/*
 * Binds a bookmark list item: a ConstraintLayout root with an icon, book text, chapter name and
 * time text. inflate builds R.layout.eb_item_bookmark, optionally adds it to a parent, and passes
 * the new root to bind. bind resolves the four children in a fixed order and throws with the name
 * of the first one that is absent.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;

public final class EbItemBookmarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookmarkIcon;

  @NonNull
  public final TextView bookText;

  @NonNull
  public final TextView chapterNameText;

  @NonNull
  public final TextView timeText;

  private EbItemBookmarkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bookmarkIcon,
      @NonNull TextView bookText, @NonNull TextView chapterNameText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.bookmarkIcon = bookmarkIcon;
    this.bookText = bookText;
    this.chapterNameText = chapterNameText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbItemBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the item's own view for bind, while a non-null parent
    // still supplies LayoutParams for the root's layout_ attributes.
    View root = inflater.inflate(R.layout.eb_item_bookmark, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, in which case parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbItemBookmarkBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so that, after a break, it holds the ID that was not found.
    int id;
    missingId: {
      // Lookups run in a fixed order; if several views are missing, only the first in this order
      // is reported.
      id = R.id.iv_book_mark_icon;
      ImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.tv_book_text;
      TextView bookText = ViewBindings.findChildViewById(rootView, id);
      if (bookText == null) {
        break missingId;
      }

      id = R.id.tv_chapter_name;
      TextView chapterNameText = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Throws ClassCastException if the item's root is not a ConstraintLayout.
      return new EbItemBookmarkBinding((ConstraintLayout) rootView, bookmarkIcon, bookText,
          chapterNameText, timeText);
    }
    // Example: with tv_chapter_name absent, id still holds R.id.tv_chapter_name and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
