/*
 * Binds the sx_interstitial_detail_layout layout: a ConstraintLayout root plus five required
 * children for the action, close, content, icon and title views. bind looks each child up by id in
 * a fixed order and throws on the first one absent, naming that id. inflate builds the layout
 * unattached, optionally adds it to the parent, then binds it. All fields are final and set once
 * in the private constructor, so a binding exists only when every view was found.
 */
package com.misadex.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misadex.module.R;

/**
 * A view binding for the {@code sx_interstitial_detail_layout} view resource.
 */
public final class SxInterstitialDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * The view referenced by the {@code android:id} attribute.
   */
  @NonNull
  public final AppCompatTextView actionButton;

  /**
   * The view referenced by the {@code android:id} attribute.
   */
  @NonNull
  public final AppCompatImageView closeButton;

  /**
   * The view referenced by the {@code android:id} attribute.
   */
  @NonNull
  public final AppCompatTextView contentText;

  /**
   * The view referenced by the {@code android:id} attribute.
   */
  @NonNull
  public final AppCompatImageView iconImage;

  /**
   * The view referenced by the {@code android:id} attribute.
   */
  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Reached only through bind, after all five lookups have succeeded.
   */
  private SxInterstitialDetailLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView actionButton, @NonNull AppCompatImageView closeButton,
      @NonNull AppCompatTextView contentText, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatTextView titleText) {
    this.root = root;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
    this.contentText = contentText;
    this.iconImage = iconImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Lookups run in the order action, close, content, icon, title. When several views are missing,
   * the error names the earliest one in that order.
   */
  @NonNull
  public static SxInterstitialDetailLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.obrivik_detail_action_btn;
      AppCompatTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.obrivik_detail_close;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.obrivik_detail_content;
      AppCompatTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.obrivik_detail_icon;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.obrivik_detail_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast, so a root view that is not a ConstraintLayout throws ClassCastException
      // even when all children exist.
      return new SxInterstitialDetailLayoutBinding((ConstraintLayout) rootView, actionButton,
          closeButton, contentText, iconImage, titleText);
    }
    // Turns the numeric id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SxInterstitialDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters from the XML have no parent to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SxInterstitialDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout parameters while the returned
    // root stays the inflated view.
    View root = inflater.inflate(R.layout.sx_interstitial_detail_layout, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
