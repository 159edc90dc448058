/*
 * A checkbox whose click can be intercepted. When a listener is set for the transition the click
 * would cause, performClick calls that listener instead of toggling, and the checked state does
 * not change. type selects which callback runs. With no matching listener, the click toggles as
 * usual.
 */
package com.github.lorvono.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckBoxPreAction extends AppCompatCheckBox {
  public CheckBoxPreAction(Context context) {
    super(context);
  }

  public CheckBoxPreAction(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckBoxPreAction(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public enum Type {
    TRASH, LARGE
  }

  /**
   * this action will be run when checked change from unchecked -> checked
   */
  private PreActionListener preCheckedListener = null;
  /**
   * this action will be run when checked change from checked -> uncheck
   */
  private PreActionListener preUncheckedListener = null;

  private Type type = Type.TRASH;

  @Override
  public boolean performClick() {
    if (!isChecked() && preCheckedListener != null) {
      if (type == Type.TRASH) {
        preCheckedListener.onTrash();
      }else if(type == Type.LARGE){
        preCheckedListener.onLarge();
      }
      // Returning true reports the click as handled without calling super.performClick, which is
      // what would toggle the box.
      return true;
    }
    if (isChecked() && preUncheckedListener != null) {
      if (type == Type.TRASH) {
        preUncheckedListener.onTrash();
      }else if(type == Type.LARGE){
        preCheckedListener.onLarge();
      }
      return true;
    }
    return super.performClick();
  }

  public void setOnPreCheckedListener(PreActionListener actionInCheck) {
    this.preCheckedListener = actionInCheck;
    // Setting the listener also resets type to TRASH.
    type = Type.TRASH;
  }

  private void setOnPreUnCheckedListener(PreActionListener preUncheckedListener) {
    this.preUncheckedListener = preUncheckedListener;
    type = Type.TRASH;
  }

  public interface PreActionListener {
    void onTrash();
    void onLarge();
  }
}
