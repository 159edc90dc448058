/*
 * Binds the font-size setting layout: a ConstraintLayout root with plus and reduce
 * TouchEffectFrameLayouts and their AppCompatImageView icons, a ThemeRadioNoButton with id
 * rb_default_size, and title and value TextViews. inflate creates the view from
 * R.layout.eb_view_font_size_setting, and bind resolves the seven children by id in a fixed order.
 * The binding exists only once every child is found, so all public fields are non-null; otherwise
 * bind throws naming the first missing id.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.lib.theme.view.ThemeRadioNoButton;
import com.github.solvolix.ui.widget.TouchEffectFrameLayout;

public final class EbViewFontSizeSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TouchEffectFrameLayout seekPlus;

  @NonNull
  public final TouchEffectFrameLayout seekReduce;

  @NonNull
  public final AppCompatImageView seekPlusIcon;

  @NonNull
  public final AppCompatImageView seekReduceIcon;

  @NonNull
  public final ThemeRadioNoButton defaultSize;

  @NonNull
  public final TextView seekTitle;

  @NonNull
  public final TextView seekValue;

  private EbViewFontSizeSettingBinding(@NonNull ConstraintLayout root,
      @NonNull TouchEffectFrameLayout seekPlus, @NonNull TouchEffectFrameLayout seekReduce,
      @NonNull AppCompatImageView seekPlusIcon, @NonNull AppCompatImageView seekReduceIcon,
      @NonNull ThemeRadioNoButton defaultSize, @NonNull TextView seekTitle,
      @NonNull TextView seekValue) {
    this.root = root;
    this.seekPlus = seekPlus;
    this.seekReduce = seekReduce;
    this.seekPlusIcon = seekPlusIcon;
    this.seekReduceIcon = seekReduceIcon;
    this.defaultSize = defaultSize;
    this.seekTitle = seekTitle;
    this.seekValue = seekValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbViewFontSizeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the ConstraintLayout root that bind casts rather than
    // the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.eb_view_font_size_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbViewFontSizeSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id naming the missing view and
    // skips all later lookups; if iv_seek_plus is absent, only fl_seek_plus and fl_seek_reduce
    // have been resolved when the block exits.
    missingId: {
      id = R.id.fl_seek_plus;
      TouchEffectFrameLayout seekPlus = ViewBindings.findChildViewById(rootView, id);
      if (seekPlus == null) {
        break missingId;
      }

      id = R.id.fl_seek_reduce;
      TouchEffectFrameLayout seekReduce = ViewBindings.findChildViewById(rootView, id);
      if (seekReduce == null) {
        break missingId;
      }

      id = R.id.iv_seek_plus;
      AppCompatImageView seekPlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (seekPlusIcon == null) {
        break missingId;
      }

      id = R.id.iv_seek_reduce;
      AppCompatImageView seekReduceIcon = ViewBindings.findChildViewById(rootView, id);
      if (seekReduceIcon == null) {
        break missingId;
      }

      // The found view must be a ThemeRadioNoButton; a view of another type under rb_default_size
      // fails the assignment with ClassCastException.
      id = R.id.rb_default_size;
      ThemeRadioNoButton defaultSize = ViewBindings.findChildViewById(rootView, id);
      if (defaultSize == null) {
        break missingId;
      }

      id = R.id.tv_seek_title;
      TextView seekTitle = ViewBindings.findChildViewById(rootView, id);
      if (seekTitle == null) {
        break missingId;
      }

      id = R.id.tv_seek_value;
      TextView seekValue = ViewBindings.findChildViewById(rootView, id);
      if (seekValue == null) {
        break missingId;
      }

      // The plus and reduce frames and their icons share types, so their order here must match the
      // constructor's parameters or one button's view would land in the other's field.
      return new EbViewFontSizeSettingBinding((ConstraintLayout) rootView, seekPlus, seekReduce,
          seekPlusIcon, seekReduceIcon, defaultSize, seekTitle, seekValue);
    }
    // The message ends with the full resource name of the first id not found, for example one
    // ending in id/tv_seek_value when only the value text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
