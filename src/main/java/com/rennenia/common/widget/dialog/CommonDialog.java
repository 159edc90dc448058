/*
 * Wraps AlertDialog.Builder in a chained builder for confirmation dialogs: a title, a message, a
 * negative button that only closes the dialog, and a positive button with an optional listener.
 */
package com.rennenia.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** The editor's confirmation dialogs. */
public class CommonDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(int resId) {
            builder.setTitle(resId);
            return this;
        }

        public Builder content(int resId) {
            builder.setMessage(resId);
            return this;
        }

        public Builder negativeText(int resId) {
            // With a null listener, pressing the button just dismisses the dialog.
            builder.setNegativeButton(resId, null);
            return this;
        }

        public Builder positiveText(int resId) {
            // The positive text and listener stay in fields until show, so positiveText and
            // onPositive can be called in either order.
            positiveText = resId;
            return this;
        }

        /** Called when the positive button is pressed. */
        public Builder onPositive(DialogInterface.OnClickListener listener) {
            positive = listener;
            return this;
        }

        private int positiveText;
        private DialogInterface.OnClickListener positive;

        public AlertDialog show() {
            // The positive button is added last; the dialog is then created, shown and returned so
            // the caller can keep or dismiss it.
            return builder.setPositiveButton(positiveText, positive).show();
        }
    }
}
