/*
 * Binds layout eb_dialog_pdf_password, a CardView holding a title, a password field with a
 * show-password icon, an error message, and ok and cancel actions. inflate creates the layout and
 * hands its root to bind. bind resolves six ids in order and throws a NullPointerException naming
 * the first one missing. The root is also exposed as contentRoot.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.google.android.material.textfield.TextInputEditText;

public final class EbDialogPdfPasswordBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  /**
   * Same CardView as root; set from rootView without an id lookup.
   */
  @NonNull
  public final CardView contentRoot;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView okText;

  /**
   * From id et_password, a Material TextInputEditText.
   */
  @NonNull
  public final TextInputEditText passwordInput;

  /**
   * From id iv_show_password.
   */
  @NonNull
  public final ImageView showPasswordIcon;

  @NonNull
  public final TextView titleText;

  private EbDialogPdfPasswordBinding(@NonNull CardView root, @NonNull CardView contentRoot,
      @NonNull TextView cancelText, @NonNull TextView errorMessage, @NonNull TextView okText,
      @NonNull TextInputEditText passwordInput, @NonNull ImageView showPasswordIcon,
      @NonNull TextView titleText) {
    this.root = root;
    this.contentRoot = contentRoot;
    this.cancelText = cancelText;
    this.errorMessage = errorMessage;
    this.okText = okText;
    this.passwordInput = passwordInput;
    this.showPasswordIcon = showPasswordIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static EbDialogPdfPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbDialogPdfPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; with attachToParent true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.eb_dialog_pdf_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbDialogPdfPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a CardView throws ClassCastException before
      // any id is checked; in that case no missing-id message is produced.
      CardView contentRoot = (CardView) rootView;

      id = R.id.et_password;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.iv_show_password;
      ImageView showPasswordIcon = ViewBindings.findChildViewById(rootView, id);
      if (showPasswordIcon == null) {
        break missingId;
      }

      id = R.id.tv_action_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_action_ok;
      TextView okText = ViewBindings.findChildViewById(rootView, id);
      if (okText == null) {
        break missingId;
      }

      // Checked after both actions; if tv_action_ok and tv_error_message are both absent, the
      // message names tv_action_ok.
      id = R.id.tv_error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new EbDialogPdfPasswordBinding((CardView) rootView, contentRoot, cancelText,
          errorMessage, okText, passwordInput, showPasswordIcon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
