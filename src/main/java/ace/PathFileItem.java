package ace;

import java.io.File;

/**
 * An item for a path: a file or folder of this device's file system as it is there, any other
 * location (a media scheme, a USB device) as a folder.
 */
public class PathFileItem extends FileItem2 {
    public PathFileItem(String path) {
        super(path.startsWith("/") ? new File(path).getAbsolutePath() : path,
                !path.startsWith("/") || new File(path).isDirectory() ? FileType.FOLDER : FileType.FILE,
                path.startsWith("/") && new File(path).isFile() ? new File(path).length() : 0);
    }
}
