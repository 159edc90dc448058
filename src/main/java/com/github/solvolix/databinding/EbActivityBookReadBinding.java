/*
 * Binds the views of layout eb_activity_book_read to typed fields so callers need not look each
 * one up. Either inflate overload creates the layout and hands its root to bind. A caller can also
 * pass an already-inflated root straight to bind. bind resolves nine child views by id in a fixed
 * order and builds the instance. The root must be a LinearLayout and every listed id must be
 * present under it; otherwise bind throws before any instance exists, so a returned binding has
 * every field set.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.ui.book.read.ReadMenu;
import com.github.solvolix.ui.book.read.page.ReadView;

public final class EbActivityBookReadBinding implements ViewBinding {
  /**
   * Same view that bind received, exposed only through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView cursorLeft;

  @NonNull
  public final ImageView cursorRight;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final View navigationBar;

  @NonNull
  public final FrameLayout navigationList;

  @NonNull
  public final ReadMenu readMenu;

  @NonNull
  public final ReadView readView;

  @NonNull
  public final View textMenuPosition;

  private EbActivityBookReadBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout adContainer, @NonNull ImageView cursorLeft,
      @NonNull ImageView cursorRight, @NonNull DrawerLayout drawerLayout,
      @NonNull View navigationBar, @NonNull FrameLayout navigationList,
      @NonNull ReadMenu readMenu, @NonNull ReadView readView,
      @NonNull View textMenuPosition) {
    this.root = root;
    this.adContainer = adContainer;
    this.cursorLeft = cursorLeft;
    this.cursorRight = cursorRight;
    this.drawerLayout = drawerLayout;
    this.navigationBar = navigationBar;
    this.navigationList = navigationList;
    this.readMenu = readMenu;
    this.readView = readView;
    this.textMenuPosition = textMenuPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbActivityBookReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbActivityBookReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent but leaves the root detached; attaching is the separate step below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.eb_activity_book_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbActivityBookReadBinding bind(@NonNull View rootView) {
    // After a break this still holds the id whose lookup returned null, and the exception below
    // reports that id.
    int id;
    // Lookups run in the order written and the first null breaks out of this block, so with
    // cursor_left and read_view both absent the message names cursor_left.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.cursor_left;
      ImageView cursorLeft = ViewBindings.findChildViewById(rootView, id);
      if (cursorLeft == null) {
        break missingId;
      }

      id = R.id.cursor_right;
      ImageView cursorRight = ViewBindings.findChildViewById(rootView, id);
      if (cursorRight == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      View navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.navigation_list;
      FrameLayout navigationList = ViewBindings.findChildViewById(rootView, id);
      if (navigationList == null) {
        break missingId;
      }

      id = R.id.read_menu;
      ReadMenu readMenu = ViewBindings.findChildViewById(rootView, id);
      if (readMenu == null) {
        break missingId;
      }

      id = R.id.read_view;
      ReadView readView = ViewBindings.findChildViewById(rootView, id);
      if (readView == null) {
        break missingId;
      }

      id = R.id.text_menu_position;
      View textMenuPosition = ViewBindings.findChildViewById(rootView, id);
      if (textMenuPosition == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here, even after
      // all nine children were found.
      return new EbActivityBookReadBinding((LinearLayout) rootView, adContainer, cursorLeft,
          cursorRight, drawerLayout, navigationBar, navigationList, readMenu, readView,
          textMenuPosition);
    }
    // getResourceName turns the number into a readable name of the form package:id/entry, such as
    // one ending in id/read_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
