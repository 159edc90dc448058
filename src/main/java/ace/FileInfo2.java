package ace;

import java.util.HashMap;
import java.util.Map;

/** A file or folder of a cloud drive as the drive describes it. */
public class FileInfo2 {
    public String name;
    /** The absolute path on the drive. */
    public String path;
    public boolean isFolder;
    public long size;
    /** Seconds since the epoch. */
    public long modificationTime;
    public long creationTime;
    private final Map<String, Object> extras = new HashMap<>();

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
