/*
 * Lists the page numbers from 1 to totalPages in a single-choice dialog with the current page
 * preselected; a tap closes the dialog and reports the chosen page to the listener.
 */
package ace;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.rennenia.editor.v2.R;

/** The pages of a document, the current one checked; a tap goes to that page (counted from 1). */
public class PageJumpDialog {
    public interface OnPageSelectedListener {
        void onPageSelected(int page);
    }

    private final AlertDialog.Builder builder;

    public PageJumpDialog(Context context, int totalPages, int currentPage, OnPageSelectedListener listener) {
        String[] pages = new String[totalPages];
        for (int i = 0; i < totalPages; i++) {
            // Labels start at "1", so totalPages 3 gives "1", "2" and "3".
            pages[i] = String.valueOf(i + 1);
        }
        builder = new AlertDialog.Builder(context).setTitle(R.string.je_goto_page)
                .setSingleChoiceItems(pages, currentPage - 1, (dialog, which) -> {
                    // The dialog closes before the listener runs; `which` is the 0-based row, so
                    // tapping the third row (which 2) reports page 3.
                    dialog.dismiss();
                    listener.onPageSelected(which + 1);
                });
    }

    public void show() {
        builder.show();
    }
}
