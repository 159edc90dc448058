package ace;

import java.util.Comparator;

/** Orders file items by date, oldest first. */
public class DateComparator implements Comparator<FileItem2> {
    @Override
    public int compare(FileItem2 a, FileItem2 b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
