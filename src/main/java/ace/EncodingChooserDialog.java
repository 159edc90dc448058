/*
 * Builds the single-choice encoding list once in the constructor, with the current encoding
 * preselected, and reports each tap to the listener.
 */
package ace;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A list of EncodingUtils.ENCODINGS with the current one checked; a tap chooses and closes. */
public class EncodingChooserDialog {
    public interface OnEncodingSelectedListener {
        void onEncodingSelected(String encoding, String label, int index);
    }

    private final AlertDialog.Builder builder;
    /** Whether a tap closes the list. */
    public boolean dismissOnSelect = true;

    public EncodingChooserDialog(Context context, String current, OnEncodingSelectedListener listener) {
        // Stays -1, meaning nothing is checked, when current matches no entry. The match ignores
        // case, so "utf-8" checks UTF-8.
        int checked = -1;
        for (int i = 0; i < EncodingUtils.ENCODINGS.length; i++) {
            if (EncodingUtils.ENCODINGS[i].equalsIgnoreCase(current)) {
                checked = i;
            }
        }
        builder = new AlertDialog.Builder(context).setSingleChoiceItems(EncodingUtils.ENCODINGS, checked, (dialog, which) -> {
            // Read at tap time, so changing it after construction still takes effect.
            if (dismissOnSelect) {
                dialog.dismiss();
            }
            // The encoding name doubles as its label.
            listener.onEncodingSelected(EncodingUtils.ENCODINGS[which], EncodingUtils.ENCODINGS[which], which);
        });
    }

    public void show() {
        builder.show();
    }
}
