package ace;

import java.util.Comparator;

/** Orders file items by size, largest first when descending. */
public class FileSortComparator implements Comparator<FileItem2> {
    private final boolean descending;

    public FileSortComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(FileItem2 a, FileItem2 b) {
        int c = Long.compare(a.length(), b.length());
        return descending ? -c : c;
    }
}
