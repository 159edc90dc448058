/*
 * Builds a find field and a replace field in code, with the find field filled through the editor
 * delegate. The neutral button searches forward from the selection, wrapping to the start. The
 * positive button rewrites the whole text with every match replaced.
 */
package ace;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.rennenia.editor.v2.R;
import com.rennenia.editor.v2.ui.EditorDelegate;

/** Finds the next match of a text in the editor (selecting it), or replaces every match. */
public class FindReplaceDialog {
    public static void show(EditorDelegate delegate) {
        Context context = delegate.getContext();
        EditText text = delegate.editAreaView.editText;
        EditText find = new EditText(context);
        find.setId(R.id.je_find_text);
        find.setHint(R.string.je_find);
        // The delegate hands its text to the find field through this callback; which text that is
        // depends on the delegate.
        delegate.requestText(find::setText);
        EditText replace = new EditText(context);
        replace.setId(R.id.je_replace_text);
        replace.setHint(R.string.je_replace_with);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(find);
        layout.addView(replace);
        new AlertDialog.Builder(context)
                .setTitle(R.string.je_find_replace)
                .setView(layout)
                .setNeutralButton(R.string.je_find, (dialog, which) -> {
                    String query = find.getText().toString();
                    String content = text.getText().toString();
                    // The search starts at the larger selection end, so a match that is already
                    // selected is skipped even when the selection runs backward. For example, in
                    // "abab" with "ab" selected at 0..2, the search starts at 2 and finds the
                    // second match.
                    int index = content.indexOf(query, Math.max(text.getSelectionStart(), text.getSelectionEnd()));
                    if (index < 0) {
                        // When there is no match after the selection, the search wraps to the
                        // first match in the text, so repeated taps cycle through the matches.
                        index = content.indexOf(query);
                    }
                    // An empty query is rejected here because indexOf("") returns the start index,
                    // which would otherwise count as a match.
                    if (query.isEmpty() || index < 0) {
                        ToastUtils.show(context, R.string.je_not_found);
                    } else {
                        text.setSelection(index, index + query.length());
                    }
                })
                .setPositiveButton(R.string.je_replace_all, (dialog, which) -> {
                    String query = find.getText().toString();
                    String content = text.getText().toString();
                    if (query.isEmpty() || !content.contains(query)) {
                        ToastUtils.show(context, R.string.je_not_found);
                    } else {
                        // String.replace swaps non-overlapping matches from left to right, so
                        // "aaa" with "aa" replaced by "b" gives "ba".
                        text.getText().replace(0, content.length(), content.replace(query, replace.getText().toString()));
                    }
                })
                .show();
    }
}
