/*
 * Shows an info dialog for the document being edited. The setters collect the document, the shown
 * text and the path, and show() counts lines and reads the file size at that moment. setDocument
 * must be called before show(); text defaults to empty.
 */
package ace;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.rennenia.editor.v2.R;
import com.rennenia.editor.v2.ui.FileDatabase;

/** The document's path, encoding, file size, and the characters and lines of the text shown. */
public class DocumentInfoDialog {
    private final Context context;
    private FileDatabase document;
    private String text = "";
    private String path;

    public DocumentInfoDialog(Context context) {
        this.context = context;
    }

    public void setDocument(FileDatabase document) {
        this.document = document;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void show() {
        // Lines are newlines plus one, so empty text counts 1 and "a\nb\n" counts 3.
        int lines = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        // A document with no file reports size 0; a null path is shown as empty.
        long size = document.getFile() == null ? 0 : document.getFile().length();
        new AlertDialog.Builder(context).setTitle(R.string.je_document_info)
                .setMessage(context.getString(R.string.je_document_info_text, path == null ? "" : path,
                        document.getEncoding(), size, text.length(), lines))
                .setPositiveButton(R.string.je_ok, null).show();
    }
}
