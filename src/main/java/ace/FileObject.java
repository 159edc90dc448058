package ace;

import java.util.HashMap;
import java.util.Map;

/**
 * A file or folder of some file system, known by its path.
 */
public class FileObject {
    protected final String path;
    protected final FileType fileType;
    protected final long length;
    protected long lastModified;
    private final Map<String, Object> extras = new HashMap<>();

    public FileObject(String path, FileType fileType, long length) {
        this.path = path;
        this.fileType = fileType;
        this.length = length;
    }

    public FileObject(String path, FileType fileType, long length, long lastModified) {
        this(path, fileType, length);
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    /** The last segment of the path. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Time of the last change, in ms since the epoch; 0 when unknown. */
    public long getLastModified() {
        return lastModified;
    }

    public FileType getFileType() {
        return fileType;
    }

    /** Size in bytes; 0 for a folder. */
    public long length() {
        return length;
    }

    /**
     * The path on this device's file system: for a location of a media scheme that wraps a
     * folder ("pic:///storage/..."), the folder's path; otherwise the path itself.
     */
    public String getAbsolutePath() {
        int scheme = path.indexOf("://");
        if (scheme > 0 && path.startsWith("/", scheme + 3)) {
            return path.substring(scheme + 3);
        }
        return path;
    }

    /** A value attached to the item (e.g. "item_count" of a media folder). */
    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
