/*
 * Wraps an already-inflated view whose root is a FrameLayout, giving typed access to its toolbar,
 * two ThemeEditText inputs, a chapter-name label, three AccentTextView controls and a background
 * LinearLayout. There is no inflate method here, so the caller inflates the layout and passes its
 * root to bind. bind resolves eight ids in a fixed order and throws a NullPointerException naming
 * the first one it cannot find, so a returned instance has every field set.
 */
package com.github.solvolix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.lib.theme.view.ThemeEditText;
import com.github.solvolix.ui.widget.text.AccentTextView;

public final class EbDialogBookmarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * From id tv_cancel; okButton comes from tv_ok.
   */
  @NonNull
  public final AccentTextView cancelButton;

  /**
   * From id edit_book_text; contentInput comes from edit_content.
   */
  @NonNull
  public final ThemeEditText bookTextInput;

  /**
   * From id vw_bg, the last id bind checks.
   */
  @NonNull
  public final LinearLayout backgroundLayout;

  @NonNull
  public final TextView chapterNameText;

  @NonNull
  public final ThemeEditText contentInput;

  /**
   * From id tv_footer_left.
   */
  @NonNull
  public final AccentTextView footerLeftText;

  @NonNull
  public final AccentTextView okButton;

  @NonNull
  public final Toolbar toolbar;

  private EbDialogBookmarkBinding(@NonNull FrameLayout root, @NonNull AccentTextView cancelButton,
      @NonNull ThemeEditText bookTextInput, @NonNull LinearLayout backgroundLayout,
      @NonNull TextView chapterNameText, @NonNull ThemeEditText contentInput,
      @NonNull AccentTextView footerLeftText, @NonNull AccentTextView okButton,
      @NonNull Toolbar toolbar) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.bookTextInput = bookTextInput;
    this.backgroundLayout = backgroundLayout;
    this.chapterNameText = chapterNameText;
    this.contentInput = contentInput;
    this.footerLeftText = footerLeftText;
    this.okButton = okButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbDialogBookmarkBinding bind(@NonNull View rootView) {
    int id;
    // Order is edit_book_text, edit_content, tool_bar, tv_cancel, tv_chapter_name, tv_footer_left,
    // tv_ok, vw_bg. For example, with tool_bar and tv_ok both absent the message names tool_bar.
    missingId: {
      id = R.id.edit_book_text;
      ThemeEditText bookTextInput = ViewBindings.findChildViewById(rootView, id);
      if (bookTextInput == null) {
        break missingId;
      }

      id = R.id.edit_content;
      ThemeEditText contentInput = ViewBindings.findChildViewById(rootView, id);
      if (contentInput == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AccentTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tv_chapter_name;
      TextView chapterNameText = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameText == null) {
        break missingId;
      }

      id = R.id.tv_footer_left;
      AccentTextView footerLeftText = ViewBindings.findChildViewById(rootView, id);
      if (footerLeftText == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      AccentTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.vw_bg;
      LinearLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order; the root must be a
      // FrameLayout or the cast throws ClassCastException.
      return new EbDialogBookmarkBinding((FrameLayout) rootView, cancelButton, bookTextInput,
          backgroundLayout, chapterNameText, contentInput, footerLeftText, okButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
