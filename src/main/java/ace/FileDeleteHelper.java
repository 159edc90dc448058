package ace;

import com.vallenix.fileexplorer.base.BaseActivity;

import java.util.List;
import java.util.function.Consumer;

/** Deletes files in the background and hands back those deleted, on the main thread. */
public class FileDeleteHelper {
    public static void deleteFiles(BaseActivity activity, List<FileItem2> files, Object progress, Object options, Consumer<List<FileItem2>> onDeleted) {
        BackgroundExecutor.execute(() -> TrashManager.getInstance().deleteAll(files,
                new TrashManager.Callback() {
                    @Override
                    public void onDeleted(List<FileItem2> deleted) {
                        BackgroundExecutor.runOnUiThread(() -> onDeleted.accept(deleted));
                    }
                }));
    }
}
