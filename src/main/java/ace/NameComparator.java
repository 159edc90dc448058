package ace;

import java.util.Comparator;

/** Orders file items by name. */
public class NameComparator implements Comparator<FileItem2> {
    @Override
    public int compare(FileItem2 a, FileItem2 b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
