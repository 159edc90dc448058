/*
 * Keeps the items one card found and sums their lengths; a null list is swapped for an empty one,
 * so getFiles and getTotalSize never meet null.
 */
package ace;

import java.util.ArrayList;
import java.util.List;

/** The files one card of the analysis found. */
public class FileListing {
    private final List<FileItem2> files;

    public FileListing(List<FileItem2> files) {
        this.files = files == null ? new ArrayList<>() : files;
    }

    public List<FileItem2> getFiles() {
        return files;
    }

    public long getTotalSize() {
        long total = 0;
        for (FileItem2 file : files) total += file.length();
        return total;
    }
}
