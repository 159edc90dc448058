package ace;

import java.util.Comparator;

/** Orders file items by size, smallest first. */
public class SizeComparator implements Comparator<FileItem2> {
    @Override
    public int compare(FileItem2 a, FileItem2 b) {
        return Long.compare(a.length(), b.length());
    }
}
