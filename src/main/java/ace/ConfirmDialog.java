/*
 * Wraps an AlertDialog builder: the message is fixed at construction, and buttons and
 * cancelability go straight onto the builder. show() creates a new dialog from the builder each
 * time and then applies the touch-outside choice, which the builder can't hold. Setters called
 * after show() affect only later show() calls.
 */
package ace;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A question with a negative and a positive answer. */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;
    private final boolean cancelOnTouchOutside;

    public ConfirmDialog(Activity activity, String message, boolean cancelOnTouchOutside) {
        builder = new AlertDialog.Builder(activity).setMessage(message);
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /** Asks the question; each answer runs its action. */
    public static void show(Activity activity, int msgRes, Runnable onCancel, Runnable onConfirm) {
        // The static form always lets a touch outside close the dialog; that cancels it without
        // running either action.
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(msgRes), true);
        dialog.setNegativeButton(android.R.string.cancel, (d, which) -> onCancel.run());
        dialog.setPositiveButton(android.R.string.ok, (d, which) -> onConfirm.run());
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textRes, listener);
    }

    public void show() {
        AlertDialog dialog = builder.create();
        // setCanceledOnTouchOutside is a setting of the dialog, not of the builder, so it is
        // applied to each dialog created.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }
}
