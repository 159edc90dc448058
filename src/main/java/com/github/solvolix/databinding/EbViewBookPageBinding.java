/*
 * Binds the book page layout: a ConstraintLayout root holding a ContentTextView, header and footer
 * ConstraintLayouts with three BatteryView slots each, a background view, top and bottom dividers
 * and a status bar FrameLayout. inflate builds the view from R.layout.eb_view_book_page and passes
 * it to bind. bind looks up each child by id in turn, builds the binding only when all are found,
 * and otherwise throws with the name of the first missing id.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.ui.book.read.page.ContentTextView;
import com.github.solvolix.ui.widget.BatteryView;

public final class EbViewBookPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ContentTextView contentTextView;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final BatteryView footerLeft;

  @NonNull
  public final BatteryView footerMiddle;

  @NonNull
  public final BatteryView footerRight;

  @NonNull
  public final BatteryView headerLeft;

  @NonNull
  public final BatteryView headerMiddle;

  @NonNull
  public final BatteryView headerRight;

  @NonNull
  public final View background;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final FrameLayout statusBar;

  @NonNull
  public final View topDivider;

  private EbViewBookPageBinding(@NonNull ConstraintLayout root,
      @NonNull ContentTextView contentTextView, @NonNull ConstraintLayout footer,
      @NonNull ConstraintLayout header, @NonNull BatteryView footerLeft,
      @NonNull BatteryView footerMiddle, @NonNull BatteryView footerRight,
      @NonNull BatteryView headerLeft, @NonNull BatteryView headerMiddle,
      @NonNull BatteryView headerRight, @NonNull View background, @NonNull View bottomDivider,
      @NonNull ConstraintLayout layout, @NonNull FrameLayout statusBar,
      @NonNull View topDivider) {
    this.root = root;
    this.contentTextView = contentTextView;
    this.footer = footer;
    this.header = header;
    this.footerLeft = footerLeft;
    this.footerMiddle = footerMiddle;
    this.footerRight = footerRight;
    this.headerLeft = headerLeft;
    this.headerMiddle = headerMiddle;
    this.headerRight = headerRight;
    this.background = background;
    this.bottomDivider = bottomDivider;
    this.layout = layout;
    this.statusBar = statusBar;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbViewBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the page's ConstraintLayout that bind casts;
    // attaching happens afterwards and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.eb_view_book_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbViewBookPageBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found
    // and later lookups are skipped. For instance, a layout lacking vw_bg stops after the nine
    // lookups before it, and the message names vw_bg.
    missingId: {
      id = R.id.content_text_view;
      ContentTextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.ll_footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.ll_header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The six header and footer slots are all BatteryView, so a view found under one of these
      // ids but of another type fails the assignment with ClassCastException.
      id = R.id.tv_footer_left;
      BatteryView footerLeft = ViewBindings.findChildViewById(rootView, id);
      if (footerLeft == null) {
        break missingId;
      }

      id = R.id.tv_footer_middle;
      BatteryView footerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (footerMiddle == null) {
        break missingId;
      }

      id = R.id.tv_footer_right;
      BatteryView footerRight = ViewBindings.findChildViewById(rootView, id);
      if (footerRight == null) {
        break missingId;
      }

      id = R.id.tv_header_left;
      BatteryView headerLeft = ViewBindings.findChildViewById(rootView, id);
      if (headerLeft == null) {
        break missingId;
      }

      id = R.id.tv_header_middle;
      BatteryView headerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (headerMiddle == null) {
        break missingId;
      }

      id = R.id.tv_header_right;
      BatteryView headerRight = ViewBindings.findChildViewById(rootView, id);
      if (headerRight == null) {
        break missingId;
      }

      id = R.id.vw_bg;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.vw_bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // layout is not looked up by id but is the root view cast again, so layout and getRoot()
      // refer to the same ConstraintLayout.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.vw_status_bar;
      FrameLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.vw_top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Arguments are passed in the order they were resolved; many share a type (six BatteryViews,
      // three plain Views), so swapping two would still compile but bind the wrong views.
      return new EbViewBookPageBinding((ConstraintLayout) rootView, contentTextView, footer, header,
          footerLeft, footerMiddle, footerRight, headerLeft, headerMiddle, headerRight, background,
          bottomDivider, layout, statusBar, topDivider);
    }
    // getResourceName gives the full name of the failing id, so the NullPointerException message
    // identifies which of the thirteen looked-up views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
