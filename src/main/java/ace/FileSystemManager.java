package ace;

import android.content.Context;

import java.io.File;

/** Finds the files of this device's file system by path. */
public class FileSystemManager {
    private static final FileSystemManager INSTANCE = new FileSystemManager();

    public static FileSystemManager getInstance() {
        return INSTANCE;
    }

    public static FileSystemManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The file or folder at the path; null when nothing is there. */
    public FileObject getFileObject(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return new FileItem2(new File(path));
    }
}
