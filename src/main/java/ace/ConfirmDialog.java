package ace;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A message with a cancel and a confirm button. */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;

    public ConfirmDialog(Activity activity, String message, boolean cancelable) {
        builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable);
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textRes, listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
