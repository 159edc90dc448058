package ace;

import java.io.File;

/** A file of the recent list; a folder has the length -1. */
public class RecentFileItem extends FileItem2 {
    public boolean isChecked;

    public RecentFileItem(File file) {
        super(file.getAbsolutePath(), file.isDirectory() ? FileType.FOLDER : FileType.FILE,
                file.isDirectory() ? -1 : file.length());
    }
}
