/*
 * Binds the chapter-list navigation layout: a ConstraintLayout root with two dividers, a cover
 * ImageView, a TabLayout, author, title and chapter-count TextViews and a ViewPager. inflate
 * creates the view from R.layout.eb_navi_chapter_list, and bind resolves each child by id in a
 * fixed order, stopping at the first one absent. A binding is only built once all eight children
 * are found, so every public field is non-null.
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
import androidx.viewpager.widget.ViewPager;

import com.github.solvolix.R;
import com.google.android.material.tabs.TabLayout;

public final class EbNaviChapterListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalChapter;

  @NonNull
  public final ViewPager viewPager;

  private EbNaviChapterListBinding(@NonNull ConstraintLayout root, @NonNull View divider1,
      @NonNull View divider2, @NonNull ImageView cover, @NonNull TabLayout tabLayout,
      @NonNull TextView author, @NonNull TextView title, @NonNull TextView totalChapter,
      @NonNull ViewPager viewPager) {
    this.root = root;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.cover = cover;
    this.tabLayout = tabLayout;
    this.author = author;
    this.title = title;
    this.totalChapter = totalChapter;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbNaviChapterListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbNaviChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the ConstraintLayout root that bind casts; attaching
    // through inflate would hand back the parent instead. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.eb_navi_chapter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbNaviChapterListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so when a lookup returns null the break leaves id naming
    // that view and the code below reports it. Lookups run in order; for example, if tv_author is
    // missing, divider1, divider2, iv_book_cover and tab_layout have been found, and tv_title
    // onward are never searched.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.iv_book_cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_total_chapter;
      TextView totalChapter = ViewBindings.findChildViewById(rootView, id);
      if (totalChapter == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new EbNaviChapterListBinding((ConstraintLayout) rootView, divider1, divider2, cover,
          tabLayout, author, title, totalChapter, viewPager);
    }
    // The message carries the full resource name of the missing id, so the error points to the
    // exact view absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
