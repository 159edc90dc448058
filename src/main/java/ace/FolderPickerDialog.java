/*
 * Inflates its view from a layout and keeps two parallel lists: the File entries and the adapter's
 * labels, with row i of the list standing for entries.get(i). showDialog must come first, because
 * it shows the dialog, then wires the positive button, then lists the starting folder. Each
 * openFolder refills both lists and tells the path listener. Mode -1 limits the rows to folders.
 */
package ace;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenix.ex.file.manager.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder chooser: lists the current folder ("..", then its entries), a tap on a folder opens
 * it, and the buttons act on the folder shown.
 */
public class FolderPickerDialog {
    /** Told the folder shown each time it changes, first when the dialog is shown. */
    public interface OnPathChangedListener {
        void onPathChanged(String path);
    }

    /** The save options (AceSaveNoteActivity): shown by the caller, hidden at first. */
    public final View saveOptionsLayout;
    public final EditText fileNameInput;
    public final TextView encodingView;
    private final AlertDialog dialog;
    private final TextView pathView;
    private final ArrayAdapter<String> adapter;
    private final FileFilter filter;
    /**
     * Always the same length and order as the adapter's rows, with the parent first when there is
     * one, so a tapped position indexes both lists.
     */
    private final List<File> entries = new ArrayList<>();
    /**
     * Before showDialog this is only the starting folder; it is not listed until then.
     */
    private File current;
    /**
     * Defaults to 0, which lists files as well as folders.
     */
    private int mode;
    private OnPathChangedListener pathChangedListener;

    public FolderPickerDialog(Activity activity, String initPath, FileFilter filter) {
        this.filter = filter;
        View view = activity.getLayoutInflater().inflate(R.layout.folder_picker, null);
        pathView = view.findViewById(R.id.folder_picker_path);
        ListView listView = view.findViewById(R.id.folder_picker_list);
        saveOptionsLayout = view.findViewById(R.id.folder_picker_save_options);
        fileNameInput = view.findViewById(R.id.folder_picker_file_name);
        encodingView = view.findViewById(R.id.folder_picker_encoding);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // A tap on a file does nothing; the ".." row holds the parent File, so it opens like any
        // other folder.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                openFolder(file);
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // With no starting path given, the picker starts at the external storage root.
        current = initPath != null ? new File(initPath) : Environment.getExternalStorageDirectory();
    }

    /** -1 picks a folder: only folders are listed. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDialogTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        pathChangedListener = listener;
    }

    public void setTitle(CharSequence title, android.graphics.drawable.Drawable icon) {
        dialog.setTitle(title);
        dialog.setIcon(icon);
    }

    public void setMessage(CharSequence message) {
        dialog.setMessage(message);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // The listener is kept for showDialog, which calls it from the button's own click handler;
        // passing null here only makes the button exist.
        positiveListener = listener;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
    }

    private DialogInterface.OnClickListener positiveListener;

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void enablePositiveButton() {
        setPositiveEnabled(true);
    }

    public void disablePositiveButton() {
        setPositiveEnabled(false);
    }

    private void setPositiveEnabled(boolean enabled) {
        // getButton returns null until the dialog is shown, so a call made before showDialog has
        // no effect and is not remembered.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /** The folder shown. */
    public String getAbsolutePath() {
        return current.getAbsolutePath();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void showDialog() {
        // The dialog must be shown first, because the button exists only afterward; getButton
        // would return null on the next line otherwise.
        dialog.show();
        // The positive button leaves the dialog open: its listener closes it once the choice is good.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // Listing happens after showing, so the path listener's first call comes once the dialog
        // is visible.
        openFolder(current);
    }

    public void close() {
        dialog.dismiss();
    }

    private void openFolder(File folder) {
        current = folder;
        pathView.setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        // A root folder has no parent, so no ".." row is added for it.
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add("..");
        }
        // listFiles returns null for a folder that cannot be read, which leaves only the ".." row.
        File[] files = folder.listFiles(filter);
        if (files != null) {
            // Names are sorted ignoring case, with folders and files mixed in one order.
            Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                // Mode -1 drops the files; any other mode keeps every entry the filter passed.
                if (mode != -1 || file.isDirectory()) {
                    entries.add(file);
                    // The trailing "/" marks folders only in the label; entries keeps the plain
                    // File.
                    adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        // The listener hears the path even when the listing came back empty or failed.
        if (pathChangedListener != null) {
            pathChangedListener.onPathChanged(folder.getAbsolutePath());
        }
    }
}
