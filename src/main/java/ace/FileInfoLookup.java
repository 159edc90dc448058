package ace;

import java.io.File;

/** Size of a file by its path, or null when there is no such file. */
public class FileInfoLookup {
    public static class FileInfo {
        private final long size;

        FileInfo(long size) {
            this.size = size;
        }

        public long getSize() {
            return size;
        }
    }

    public static FileInfo find(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? new FileInfo(file.length()) : null;
    }
}
