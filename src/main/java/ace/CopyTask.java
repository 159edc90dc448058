/*
 * Runs the copy on a ThreadUtils worker and posts each progress step and the final counts back to
 * the UI thread. Targets are the source names inside the destination folder. Content URIs are
 * streamed through their resolver; other files are copied from their disk path, folders
 * recursively. Setters should be called before start(), since the worker reads them while it runs.
 */
package ace;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Copies files (shared content or local files and folders) into a folder on a worker thread. A
 * name already there is copied over only when the prompt handler agrees; the progress goes to the
 * listener, on the main thread, and the end may be told by a notification.
 */
public class CopyTask {
    /** Told on the main thread. */
    public interface Listener {
        /**
         * done is the zero-based index of the file now starting, so with 3 files the calls carry
         * done 0, 1 and 2 with total 3; null entries get no call.
         */
        void onProgress(int done, int total, String name);

        /**
         * Names skipped because they already existed count in neither number, e.g. files {null,
         * existing-declined, ok} give copied 1 and failed 1.
         */
        void onFinished(int copied, int failed);
    }

    private static final String CHANNEL = "file_tasks";

    /**
     * May hold nulls; each null counts as one failure.
     */
    private final List<? extends FileObject> files;
    /**
     * When null, no target is built and every non-null file counts as failed.
     */
    private final FileObject destFolder;
    /**
     * Used as the finish notification's title.
     */
    private String description;
    private TaskPromptHandler promptHandler;
    private boolean notifyOnFinish;
    /**
     * Read inside each UI-thread post, so it can be set or cleared while the copy runs.
     */
    private Listener listener;

    public CopyTask(FileSystemManager fileSystem, List<? extends FileObject> files, FileObject destFolder) {
        this.files = files;
        this.destFolder = destFolder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPromptHandler(TaskPromptHandler promptHandler) {
        this.promptHandler = promptHandler;
    }

    public void setNotifyOnFinish(boolean notifyOnFinish) {
        this.notifyOnFinish = notifyOnFinish;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Returns at once; all results arrive through the listener.
        ThreadUtils.execute(this::run);
    }

    private void run() {
        int copied = 0;
        int failed = 0;
        for (int i = 0; i < files.size(); i++) {
            FileObject file = files.get(i);
            if (file == null) {
                failed++;
                continue;
            }
            // A final copy of the index for the UI-thread lambda to capture.
            final int done = i;
            ThreadUtils.runOnUiThread(() -> {
                if (listener != null) {
                    listener.onProgress(done, files.size(), file.getName());
                }
            });
            // A null target is turned into an IOException below, so the file is counted as failed.
            File target = destFolder == null ? null : new File(destFolder.getAbsolutePath(), file.getName());
            // confirmOverwrite is called on the worker thread; with no handler, every existing
            // name is skipped.
            if (target != null && target.exists()
                    && (promptHandler == null || !promptHandler.confirmOverwrite(file.getName()))) {
                continue;
            }
            try {
                if (target == null) {
                    throw new IOException("No folder to copy into");
                }
                copy(file, target);
                copied++;
            } catch (IOException e) {
                failed++;
            }
        }
        // The counts are copied into finals so the UI-thread lambda can capture them.
        final int copiedCount = copied;
        final int failedCount = failed;
        ThreadUtils.runOnUiThread(() -> {
            if (notifyOnFinish) {
                notifyFinished(copiedCount, failedCount);
            }
            if (listener != null) {
                listener.onFinished(copiedCount, failedCount);
            }
        });
    }

    /**
     * Any IOException thrown here fails the whole top-level item, even if part of a folder was
     * already copied.
     */
    private static void copy(FileObject file, File target) throws IOException {
        if (file instanceof ContentUriFiles) {
            FileSizeFormatter.copyStream(((ContentUriFiles) file).openInputStream(), target);
        } else {
            copy(new File(file.getAbsolutePath()), target);
        }
    }

    /**
     * Walks folders depth first, making each target folder unless it already exists.
     */
    private static void copy(File from, File target) throws IOException {
        if (from.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("Can't make " + target);
            }
            File[] children = from.listFiles();
            // listFiles gives null for a folder it can't read; that folder is copied as an empty
            // one.
            for (File child : children == null ? new File[0] : children) {
                copy(child, new File(target, child.getName()));
            }
        } else {
            InputStream in = new FileInputStream(from);
            FileSizeFormatter.copyStream(in, target);
        }
    }

    private void notifyFinished(int copied, int failed) {
        Context context = App.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.file_tasks_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The id comes from the fixed channel name, so each finished task replaces the previous
        // task's notification.
        manager.notify(CHANNEL.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(description)
                .setContentText(context.getString(R.string.file_tasks_done, copied, failed))
                .setAutoCancel(true)
                .build());
    }
}
