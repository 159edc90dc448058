/*
 * Holds direct references to the views of a dialog built on a ScrollView root: a style list, a
 * dimming seek bar inside its own layout, three radio views, a divider and several labels. bind
 * searches below the given root for each required ID in a fixed order. It stops at the first ID it
 * cannot find and throws with that ID's resource name. Otherwise it passes every view to the
 * private constructor, so any instance it returns has all fields filled. getRoot and scrollView
 * return the same object, because bind casts the root instead of looking it up.
 */
package com.github.solvolix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.lib.theme.view.ThemeRadioNoButton;
import com.github.solvolix.lib.theme.view.ThemeSeekBar;

public final class EbDialogPdfStyleBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout dimmingLayout;

  @NonNull
  public final ThemeRadioNoButton radioView1;

  @NonNull
  public final ThemeRadioNoButton radioView2;

  @NonNull
  public final ThemeRadioNoButton radioView3;

  /**
   * Same object as rootView, because bind casts the root into both.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RecyclerView styleList;

  @NonNull
  public final ThemeSeekBar dimmingSeekBar;

  @NonNull
  public final TextView doubleColumnsText;

  @NonNull
  public final TextView horizontalText;

  @NonNull
  public final TextView screenDimmingText;

  @NonNull
  public final TextView themeText;

  @NonNull
  public final TextView verticalText;

  @NonNull
  public final TextView viewModeText;

  /**
   * Private, so bind is the only way in, and it calls this only after every lookup has succeeded;
   * that is why no null checks happen here.
   */
  private EbDialogPdfStyleBinding(@NonNull ScrollView rootView, @NonNull View divider,
      @NonNull LinearLayout dimmingLayout, @NonNull ThemeRadioNoButton radioView1,
      @NonNull ThemeRadioNoButton radioView2, @NonNull ThemeRadioNoButton radioView3,
      @NonNull ScrollView scrollView, @NonNull RecyclerView styleList,
      @NonNull ThemeSeekBar dimmingSeekBar, @NonNull TextView doubleColumnsText,
      @NonNull TextView horizontalText, @NonNull TextView screenDimmingText,
      @NonNull TextView themeText, @NonNull TextView verticalText, @NonNull TextView viewModeText) {
    this.rootView = rootView;
    this.divider = divider;
    this.dimmingLayout = dimmingLayout;
    this.radioView1 = radioView1;
    this.radioView2 = radioView2;
    this.radioView3 = radioView3;
    this.scrollView = scrollView;
    this.styleList = styleList;
    this.dimmingSeekBar = dimmingSeekBar;
    this.doubleColumnsText = doubleColumnsText;
    this.horizontalText = horizontalText;
    this.screenDimmingText = screenDimmingText;
    this.themeText = themeText;
    this.verticalText = verticalText;
    this.viewModeText = viewModeText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EbDialogPdfStyleBinding bind(@NonNull View rootView) {
    // Each step sets this before its lookup, so after a break it still names the view that was not
    // found.
    int id;
    // Labeled block used as a forward jump: any break skips the constructor call and lands on the
    // error path below. Reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.divider;
      // findChildViewById returns null when no view under the root carries the ID. The result is
      // cast to the local variable's type, so a view of another class under this ID throws
      // ClassCastException instead of the missing-ID error.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ll_dimming;
      LinearLayout dimmingLayout = ViewBindings.findChildViewById(rootView, id);
      if (dimmingLayout == null) {
        break missingId;
      }

      id = R.id.rb_view_1;
      ThemeRadioNoButton radioView1 = ViewBindings.findChildViewById(rootView, id);
      if (radioView1 == null) {
        break missingId;
      }

      id = R.id.rb_view_2;
      ThemeRadioNoButton radioView2 = ViewBindings.findChildViewById(rootView, id);
      if (radioView2 == null) {
        break missingId;
      }

      id = R.id.rb_view_3;
      ThemeRadioNoButton radioView3 = ViewBindings.findChildViewById(rootView, id);
      if (radioView3 == null) {
        break missingId;
      }

      // The root is cast, not searched, since findChildViewById looks only below the root. A root
      // that is not a ScrollView throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.rv_style;
      RecyclerView styleList = ViewBindings.findChildViewById(rootView, id);
      if (styleList == null) {
        break missingId;
      }

      id = R.id.seek_bar_dimming;
      ThemeSeekBar dimmingSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (dimmingSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_double_columns;
      TextView doubleColumnsText = ViewBindings.findChildViewById(rootView, id);
      if (doubleColumnsText == null) {
        break missingId;
      }

      id = R.id.tv_horizontal;
      TextView horizontalText = ViewBindings.findChildViewById(rootView, id);
      if (horizontalText == null) {
        break missingId;
      }

      id = R.id.tv_screen_dimming;
      TextView screenDimmingText = ViewBindings.findChildViewById(rootView, id);
      if (screenDimmingText == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView themeText = ViewBindings.findChildViewById(rootView, id);
      if (themeText == null) {
        break missingId;
      }

      id = R.id.tv_vertical;
      TextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      id = R.id.tv_view_mode;
      TextView viewModeText = ViewBindings.findChildViewById(rootView, id);
      if (viewModeText == null) {
        break missingId;
      }

      return new EbDialogPdfStyleBinding((ScrollView) rootView, divider, dimmingLayout, radioView1,
          radioView2, radioView3, scrollView, styleList, dimmingSeekBar, doubleColumnsText,
          horizontalText, screenDimmingText, themeText, verticalText, viewModeText);
    }
    // Reached only through a break. Example: if rb_view_2 is absent, id still holds R.id.rb_view_2
    // and the message ends with its full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
