package ace;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items last listed for each path. An entry of a local folder stays valid while the folder
 * is unchanged (same modification time); others until they are replaced.
 */
public class FileListCache {
    private static final FileListCache INSTANCE = new FileListCache();

    private final Map<String, List<FileItem2>> lists = new HashMap<>();
    private final Map<String, Long> stamps = new HashMap<>();

    public static FileListCache getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(String path) {
        return lists.get(path);
    }

    public synchronized void put(String path, List<FileItem2> items) {
        lists.put(path, items);
        stamps.put(path, new File(path).lastModified());
    }

    public synchronized boolean isValid(String path) {
        Long stamp = stamps.get(path);
        return stamp != null && stamp == new File(path).lastModified();
    }
}
