/*
 * Binds a chapter list item built on a ConstraintLayout root with chapter name, read-state and tag
 * texts. inflate creates R.layout.eb_item_chapter_list, optionally attaches it, and passes the new
 * root to bind. bind uses the root itself as contentLayout, then resolves the three text views and
 * throws with the first missing ID.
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

/**
 * 目录 item
 */
public final class EbItemChapterListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root into both fields.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView chapterNameText;

  @NonNull
  public final TextView chapterReadText;

  @NonNull
  public final TextView tagText;

  private EbItemChapterListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView chapterNameText,
      @NonNull TextView chapterReadText, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.chapterNameText = chapterNameText;
    this.chapterReadText = chapterReadText;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbItemChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflated item itself is returned for bind; a non-null parent still supplies
    // its LayoutParams.
    View root = inflater.inflate(R.layout.eb_item_chapter_list, parent, false);
    if (attachToParent) {
      // Only taken when attachToParent is true, so parent must not be null then.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbItemChapterListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, since findChildViewById searches only below the root. A root that
      // is not a ConstraintLayout fails here with ClassCastException, before any ID is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tv_chapter_name;
      TextView chapterNameText = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameText == null) {
        break missingId;
      }

      id = R.id.tv_chapter_read;
      TextView chapterReadText = ViewBindings.findChildViewById(rootView, id);
      if (chapterReadText == null) {
        break missingId;
      }

      // Last lookup; when it succeeds, control falls through to the return and the error path is
      // skipped.
      id = R.id.tv_tag;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new EbItemChapterListBinding((ConstraintLayout) rootView, contentLayout,
          chapterNameText, chapterReadText, tagText);
    }
    // Reached only by a break, with id holding the text view that was not found, for example
    // tv_chapter_read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
