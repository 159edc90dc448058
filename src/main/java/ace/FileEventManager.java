/*
 * Holds one shared list of deletion listeners and calls each of them, in the order they were
 * added, on the thread that reports the deletion.
 */
package ace;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Tells the screens that list files which files were deleted. */
public class FileEventManager {
    private static final FileEventManager instance = new FileEventManager();
    private final List<Consumer<List<FileItem2>>> listeners = new ArrayList<>();

    public static FileEventManager getInstance() {
        return instance;
    }

    public void addListener(Consumer<List<FileItem2>> listener) {
        listeners.add(listener);
    }

    /**
     * source is not used. The class offers no way to remove a listener, so each one added receives
     * every later notice.
     */
    public void notifyDeleted(List<FileItem2> files, Object source) {
        for (Consumer<List<FileItem2>> listener : listeners) listener.accept(files);
    }
}
