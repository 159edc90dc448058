package ace;

import java.util.Comparator;

/** Orders file items by kind of file. */
public class TypeComparator implements Comparator<FileItem2> {
    @Override
    public int compare(FileItem2 a, FileItem2 b) {
        return Integer.compare(FileTypeUtils.getFileKind(a.getAbsolutePath()), FileTypeUtils.getFileKind(b.getAbsolutePath()));
    }
}
