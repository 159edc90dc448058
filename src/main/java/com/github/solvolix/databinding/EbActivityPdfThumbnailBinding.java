/*
 * Binds the views of layout eb_activity_pdf_thumbnail, whose FrameLayout root holds a title bar, a
 * back control and a RecyclerView. inflate creates the layout and passes its root to bind. bind
 * checks six ids in alphabetical order of their resource names. It builds the instance only if all
 * six are found, and otherwise throws a NullPointerException naming the first absent one.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;

public final class EbActivityPdfThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * Found under id fl_back; the field name does not match the id.
   */
  @NonNull
  public final FrameLayout backButton;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Found under id iv_title_bar; titleBarText below comes from tv_title_bar.
   */
  @NonNull
  public final AppCompatImageView titleBarIcon;

  /**
   * The title_bar container is looked up after recycler_view, so a layout lacking both reports
   * recycler_view.
   */
  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final TextView titleBarText;

  private EbActivityPdfThumbnailBinding(@NonNull FrameLayout root,
      @NonNull FrameLayout backButton, @NonNull ConstraintLayout constraintLayout,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatImageView titleBarIcon,
      @NonNull FrameLayout titleBar, @NonNull TextView titleBarText) {
    this.root = root;
    this.backButton = backButton;
    this.constraintLayout = constraintLayout;
    this.recyclerView = recyclerView;
    this.titleBarIcon = titleBarIcon;
    this.titleBar = titleBar;
    this.titleBarText = titleBarText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbActivityPdfThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbActivityPdfThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the root is added separately, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.eb_activity_pdf_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbActivityPdfThumbnailBinding bind(@NonNull View rootView) {
    int id;
    // Order is constraint_layout, fl_back, iv_title_bar, recycler_view, title_bar, tv_title_bar; a
    // null at any step skips construction and leaves id on that entry.
    missingId: {
      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.iv_title_bar;
      AppCompatImageView titleBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleBarIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_title_bar;
      TextView titleBarText = ViewBindings.findChildViewById(rootView, id);
      if (titleBarText == null) {
        break missingId;
      }

      // The root must be a FrameLayout; for any other view type the cast throws
      // ClassCastException.
      return new EbActivityPdfThumbnailBinding((FrameLayout) rootView, backButton, constraintLayout,
          recyclerView, titleBarIcon, titleBar, titleBarText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
