package ace;

import java.util.List;

/** Files known from a folder listing kept in FileListCache, by path. */
public class FileCache {
    private static final FileCache INSTANCE = new FileCache();

    public static FileCache getInstance() {
        return INSTANCE;
    }

    /** The item at path in its folder's cached listing; null when none is kept. */
    public FileObject getFile(String path) {
        if (path == null || path.lastIndexOf('/') < 0) {
            return null;
        }
        Object listing = FileListCache.getInstance().get(path.substring(0, path.lastIndexOf('/')));
        if (listing instanceof List) {
            for (Object item : (List<?>) listing) {
                if (item instanceof FileObject && path.equals(((FileObject) item).getPath())) {
                    return (FileObject) item;
                }
            }
        }
        return null;
    }
}
