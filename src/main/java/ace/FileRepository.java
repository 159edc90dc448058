package ace;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Where the providers of the app's own path schemes ("bookmark://", "history://") are found. */
public class FileRepository {
    private static final Map<String, SchemeProvider> providers = new HashMap<>();

    public static synchronized void register(String scheme, SchemeProvider provider) {
        providers.put(scheme, provider);
    }

    /** The provider registered for the scheme of the path, or null for a path without one. */
    public static synchronized SchemeProvider getProvider(String path) {
        int end = path.indexOf("://");
        return end > 0 ? providers.get(path.substring(0, end)) : null;
    }

    // --- members for home: checks on local locations ---
    private static FileRepository instance;

    public static synchronized FileRepository getInstance(Context context) {
        if (instance == null) {
            instance = new FileRepository();
        }
        return instance;
    }

    public static FileRepository getInstance() {
        return getInstance(null);
    }

    /** The entries of a local folder. */
    public List<FileItem2> listFiles(String path) throws Exception {
        File[] files = new File(path).listFiles();
        if (files == null) {
            throw new java.io.IOException("can't list " + path);
        }
        List<FileItem2> items = new ArrayList<>();
        for (File file : files) items.add(new FileItem2(file));
        return items;
    }

    /** A stream of the file at the path, or null when it can't be opened. */
    public InputStream openInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the paths (a recursive entry with what it holds); a path that can't be deleted throws. */
    public void delete(java.util.List<PathEntry> paths) throws com.vallenix.fileprovider.error.FileProviderException {
        for (PathEntry entry : paths) {
            File file = new File(entry.path);
            if (entry.recursive && file.isDirectory()) {
                File[] children = file.listFiles();
                if (children == null) {
                    throw new com.vallenix.fileprovider.error.FileProviderException(entry.path);
                }
                for (File child : children) {
                    delete(java.util.Collections.singletonList(new PathEntry(child.getPath(), true)));
                }
            }
            if (file.exists() && !file.delete()) {
                throw new com.vallenix.fileprovider.error.FileProviderException(entry.path);
            }
        }
    }

    private boolean multiThreadEnabled;

    /** Whether copies run on several threads at once (the setting "key_enable_multi_thread"). */
    public void setMultiThreadEnabled(boolean enabled) {
        multiThreadEnabled = enabled;
    }

    /** True when files can be written in the folder at the path; a folder that isn't there can't be checked. */
    public boolean isWritable(String path) throws com.vallenix.fileprovider.error.FileProviderException {
        File file = new File(path);
        if (!file.exists()) {
            throw new com.vallenix.fileprovider.error.FileProviderException(path);
        }
        return file.canWrite();
    }

    public boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * True when the location is there but plain file access can't read it (or, for a folder,
     * list it), as with other apps' folders under Android/data: opening it needs further access.
     */
    public boolean needsSpecialAccess(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return !file.canRead() || (file.isDirectory() && file.list() == null);
    }
}
