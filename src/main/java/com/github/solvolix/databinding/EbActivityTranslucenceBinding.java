/*
 * Binds layout eb_activity_translucence, whose ConstraintLayout root holds a single RotateLoading
 * view. inflate passes the new root to bind, which looks up rotate_loading and throws a
 * NullPointerException naming that id if it is absent.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.ui.widget.anima.RotateLoading;

public final class EbActivityTranslucenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * The only child field; bind fails unless id rotate_loading is found under the root.
   */
  @NonNull
  public final RotateLoading rotateLoading;

  private EbActivityTranslucenceBinding(@NonNull ConstraintLayout root,
      @NonNull RotateLoading rotateLoading) {
    this.root = root;
    this.rotateLoading = rotateLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EbActivityTranslucenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbActivityTranslucenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; attaching happens in the next step, so
    // calling with attachToParent true and a null parent throws.
    View root = inflater.inflate(R.layout.eb_activity_translucence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbActivityTranslucenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rotate_loading;
      RotateLoading rotateLoading = ViewBindings.findChildViewById(rootView, id);
      if (rotateLoading == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new EbActivityTranslucenceBinding((ConstraintLayout) rootView, rotateLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
