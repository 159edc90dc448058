package ace;

import com.github.lorvono.trash.AppTrashItem;

import java.io.File;
import java.util.List;

/** Deletes what the analysis and the junk scan found. */
public class TrashManager {
    /** Told when a delete is done. */
    public interface Callback {
        default void onDeleted(List<FileItem2> files) {
        }
    }

    private static final TrashManager instance = new TrashManager();

    public static TrashManager getInstance() {
        return instance;
    }

    /** Deletes the files and folders (with all they hold), then tells the callback. */
    public void deleteAll(List<FileItem2> files, Callback callback) {
        for (FileItem2 file : files) {
            FileOperationHelper.delete(new File(file.getAbsolutePath()));
        }
        if (callback != null) callback.onDeleted(files);
    }

    public void delete(AppTrashItem item) {
        FileOperationHelper.delete(new File(item.filePath));
    }
}
