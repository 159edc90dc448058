/*
 * Shows an alert dialog with one text field and, on OK, stores the trimmed text through
 * BookmarkRepository.add. When the save throws IOException, a short toast says the bookmark was
 * not saved; cancel closes the dialog without saving.
 */
package ace;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import java.io.IOException;

/**
 * Asks for a location and saves it as a bookmark. With fillCurrent the location starts as the
 * folder the main screen shows.
 */
public class AddBookmarkDialog {
    private final Context context;
    private final boolean fillCurrent;

    public AddBookmarkDialog(Context context, boolean fillCurrent) {
        this.context = context;
        this.fillCurrent = fillCurrent;
    }

    public void show() {
        EditText pathView = new EditText(context);
        pathView.setHint(R.string.home_bookmark_path);
        // Prefilling needs both the flag and a MainActivity context; any other context starts with
        // an empty field.
        if (fillCurrent && context instanceof MainActivity) {
            pathView.setText(((MainActivity) context).getCurrentPage().getCurrentPath());
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.home_add_bookmark)
                .setView(pathView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String path = pathView.getText().toString().trim();
                    // Empty or whitespace-only input closes the dialog with nothing saved and no
                    // message.
                    if (path.isEmpty()) {
                        return;
                    }
                    try {
                        BookmarkRepository.add(path);
                    } catch (IOException e) {
                        // The dialog closes on OK either way, so this toast is the only sign the
                        // save failed.
                        Toast.makeText(context, R.string.home_bookmarks_not_saved, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
