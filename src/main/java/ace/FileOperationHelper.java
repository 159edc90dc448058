package ace;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Deletes files for a screen on a background thread, telling its progress after each file. */
public class FileOperationHelper {

    public interface ProgressCallback {
        /** Called on the background thread: currentFile of total files are done. */
        void onProgress(FileTask operation, int currentFile, int total);
    }

    public static void execute(Activity activity, List<String> paths, ProgressCallback callback) {
        List<String> targets = new ArrayList<>(paths);
        TaskExecutor.execute(() -> {
            for (int i = 0; i < targets.size(); i++) {
                delete(new File(targets.get(i)));
                callback.onProgress(FileTask.DELETE, i + 1, targets.size());
            }
        });
    }

    /** Deletes the file, or the folder with all it holds. */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
