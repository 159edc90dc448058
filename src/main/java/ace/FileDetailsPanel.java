package ace;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The details of a file or folder: name, path, size and date; for a folder the items in it and
 * their total size, counted off the main thread until stop().
 */
public class FileDetailsPanel {
    protected final Activity activity;
    protected final FileObject file;
    /** The dialog showing the panel, if one does: the count is shown only while it is. */
    public Dialog dialog;
    protected View view;
    private CancelableThread counter;

    public FileDetailsPanel(Activity activity, FileObject file) {
        this.activity = activity;
        this.file = file;
    }

    public void initViews() {
        view = activity.getLayoutInflater().inflate(R.layout.file_details, null);
    }

    public View getView() {
        return view;
    }

    /** Fills the views in (setting: null for every row); a folder's content is counted. */
    public void show(PropertySetting setting) {
        File local = new File(file.getAbsolutePath());
        setText(R.id.details_name, R.string.details_name, file.getName());
        setText(R.id.details_path, R.string.details_path, file.getAbsolutePath());
        setText(R.id.details_date, R.string.details_date,
                DateFormat.getDateTimeInstance().format(new Date(local.lastModified())));
        if (file.getFileType().isDirectory()) {
            File[] children = local.listFiles();
            startCount(children == null ? new ArrayList<>() : Arrays.asList(children));
        } else {
            setText(R.id.details_size, R.string.details_size, FileSizeFormatter.formatSize(file.length()));
            view.findViewById(R.id.details_count).setVisibility(View.GONE);
        }
    }

    protected void setText(int viewId, int formatId, Object value) {
        ((TextView) view.findViewById(viewId)).setText(activity.getString(formatId, value));
    }

    /** Counts the roots and everything inside them, and their size, showing the totals at the end. */
    protected void startCount(List<File> roots) {
        setText(R.id.details_count, R.string.details_count, activity.getString(R.string.loading));
        setText(R.id.details_size, R.string.details_size, activity.getString(R.string.loading));
        counter = new CancelableThread("Counting items") {
            private int count;
            private long size;

            @Override
            public void run() {
                for (File root : roots) {
                    add(root);
                }
                activity.runOnUiThread(() -> {
                    if (!isCancelled() && (dialog == null || dialog.isShowing())) {
                        setText(R.id.details_count, R.string.details_count, count);
                        setText(R.id.details_size, R.string.details_size, FileSizeFormatter.formatSize(size));
                    }
                });
            }

            private void add(File file) {
                if (isCancelled()) {
                    return;
                }
                count++;
                size += file.isFile() ? file.length() : 0;
                File[] children = file.listFiles();
                for (File child : children == null ? new File[0] : children) {
                    add(child);
                }
            }
        };
        counter.start();
    }

    /** Stops the count. */
    public void stop() {
        if (counter != null) {
            counter.cancel();
        }
    }
}
