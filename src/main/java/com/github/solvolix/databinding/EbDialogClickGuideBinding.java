/*
 * Wraps an already-inflated ConstraintLayout that carries two Guidelines and icon-and-label pairs
 * for menu, next and previous. Callers inflate the layout themselves and pass its root to bind.
 * bind looks up eight ids and throws a NullPointerException naming the first absent one. The root
 * is stored twice, as root and as contentRoot.
 */
package com.github.solvolix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;

public final class EbDialogClickGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Same object as root; bind casts rootView for both, so no id lookup backs this field.
   */
  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final Guideline guideline;

  /**
   * From id guideline1; guideline comes from id guideline.
   */
  @NonNull
  public final Guideline secondGuideline;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView nextIcon;

  /**
   * From id iv_pre; previousText comes from tv_pre.
   */
  @NonNull
  public final ImageView previousIcon;

  @NonNull
  public final TextView menuText;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final TextView previousText;

  /**
   * Parameter order differs from the field order: contentRoot comes seventh, after the three
   * icons. bind passes its arguments in this signature's order, so a change to either must keep
   * them aligned.
   */
  private EbDialogClickGuideBinding(@NonNull ConstraintLayout root, @NonNull Guideline guideline,
      @NonNull Guideline secondGuideline, @NonNull ImageView menuIcon,
      @NonNull ImageView nextIcon, @NonNull ImageView previousIcon,
      @NonNull ConstraintLayout contentRoot, @NonNull TextView menuText,
      @NonNull TextView nextText, @NonNull TextView previousText) {
    this.root = root;
    this.contentRoot = contentRoot;
    this.guideline = guideline;
    this.secondGuideline = secondGuideline;
    this.menuIcon = menuIcon;
    this.nextIcon = nextIcon;
    this.previousIcon = previousIcon;
    this.menuText = menuText;
    this.nextText = nextText;
    this.previousText = previousText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbDialogClickGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.iv_pre;
      ImageView previousIcon = ViewBindings.findChildViewById(rootView, id);
      if (previousIcon == null) {
        break missingId;
      }

      // Taken mid-sequence, after the icons and before the labels. A root that is not a
      // ConstraintLayout throws ClassCastException here, before tv_menu, tv_next and tv_pre are
      // checked.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.tv_menu;
      TextView menuText = ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView nextText = ViewBindings.findChildViewById(rootView, id);
      if (nextText == null) {
        break missingId;
      }

      id = R.id.tv_pre;
      TextView previousText = ViewBindings.findChildViewById(rootView, id);
      if (previousText == null) {
        break missingId;
      }

      return new EbDialogClickGuideBinding((ConstraintLayout) rootView, guideline, secondGuideline,
          menuIcon, nextIcon, previousIcon, contentRoot, menuText, nextText, previousText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
