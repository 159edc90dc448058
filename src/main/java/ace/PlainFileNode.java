package ace;

import java.io.File;

/** A file of the scanned tree. */
public class PlainFileNode extends FileItem2 implements FileNode {
    public PlainFileNode(File file) {
        super(file);
    }
}
