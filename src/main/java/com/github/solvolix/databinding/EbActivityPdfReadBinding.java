/*
 * Binds the views of layout eb_activity_pdf_read. inflate creates the layout and passes its root
 * to bind, which finds the ad container, the PdfMenu and the PDFView by id. The root must be a
 * LinearLayout, and it also serves as contentRoot, so both fields refer to one view. A missing id
 * stops bind with a NullPointerException naming that id.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.solvolix.R;
import com.github.solvolix.ui.book.read.PdfMenu;

public final class EbActivityPdfReadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * The same object as root; bind sets both from rootView, so no id lookup backs this field.
   */
  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final PdfMenu readMenu;

  @NonNull
  public final PDFView readView;

  private EbActivityPdfReadBinding(@NonNull LinearLayout root, @NonNull FrameLayout adContainer,
      @NonNull LinearLayout contentRoot, @NonNull PdfMenu readMenu, @NonNull PDFView readView) {
    this.root = root;
    this.adContainer = adContainer;
    this.contentRoot = contentRoot;
    this.readMenu = readMenu;
    this.readView = readView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbActivityPdfReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbActivityPdfReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching is done afterwards and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.eb_activity_pdf_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbActivityPdfReadBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go ad_container, read_menu, read_view; the first absent one breaks out with id still
    // set to it.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.read_menu;
      PdfMenu readMenu = ViewBindings.findChildViewById(rootView, id);
      if (readMenu == null) {
        break missingId;
      }

      id = R.id.read_view;
      PDFView readView = ViewBindings.findChildViewById(rootView, id);
      if (readView == null) {
        break missingId;
      }

      // rootView is cast twice, here and in the constructor call, so a root that is not a
      // LinearLayout fails with ClassCastException only after all three children were found.
      LinearLayout contentRoot = (LinearLayout) rootView;

      return new EbActivityPdfReadBinding((LinearLayout) rootView, adContainer, contentRoot,
          readMenu, readView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
