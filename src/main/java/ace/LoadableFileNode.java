package ace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A folder of the scanned tree: its size is the bytes of everything below it. */
public class LoadableFileNode extends FileItem2 implements FileNode {
    private final List<FileItem2> children = new ArrayList<>();
    private long total;

    public LoadableFileNode(File dir) {
        super(dir.getAbsolutePath(), FileType.FOLDER, 0);
    }

    public void add(FileItem2 child) {
        children.add(child);
    }

    /** Sums the sizes below this folder; the scan calls it once the folder is walked. */
    public void load() {
        long sum = 0;
        for (FileItem2 child : children) sum += child.length();
        total = sum;
    }

    @Override
    public long length() {
        return total;
    }

    public List<FileItem2> getChildren() {
        return children;
    }
}
