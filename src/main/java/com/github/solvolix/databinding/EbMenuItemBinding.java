/*
 * Binds a menu item layout whose root LinearLayout contains an ImageView with id menu_icon and a
 * TextView with id tv_text. Only bind is offered: it takes a view that already exists and looks up
 * both children in that order. It throws on the first one missing, so a returned binding always
 * has all fields set.
 */
package com.github.solvolix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;

public final class EbMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private EbMenuItemBinding(@NonNull LinearLayout root, @NonNull LinearLayout content,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.root = root;
    this.content = content;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbMenuItemBinding bind(@NonNull View rootView) {
    // content is the root view itself under a second name, so content and getRoot() return the
    // same LinearLayout.
    LinearLayout content = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.menu_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new EbMenuItemBinding((LinearLayout) rootView, content, icon, title);
    }
    // getResourceName turns the failing id into its full name, for example one ending in
    // id/tv_text when the icon was found but the title was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
