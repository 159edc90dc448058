package ace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A folder shown as one group of the files found in it. */
public class FolderItem extends FileItem2 {
    public List<FileItem2> items = new ArrayList<>();
    private long totalSize;

    public FolderItem(File dir) {
        super(dir.getAbsolutePath(), FileType.FOLDER, 0);
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public long length() {
        return totalSize;
    }
}
