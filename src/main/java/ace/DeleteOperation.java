package ace;

import java.io.File;
import java.util.List;

/**
 * Deletes files of this device: into the recycle bin (recycle/ under AppPaths.ROOT, a name already
 * there gets the time in front), or for good with all a folder holds.
 */
public class DeleteOperation extends FileOperation {
    private final List<FileObject> files;
    private final boolean toTrash;

    /** The files are this device's (fileSystem); the third flag (false from the one caller) is not used. */
    public DeleteOperation(FileSystemManager fileSystem, List<FileObject> files, boolean flag, boolean toTrash) {
        this.files = files;
        this.toTrash = toTrash;
    }

    @Override
    protected int run() {
        int failed = 0;
        for (FileObject file : files) {
            if (file == null || !(toTrash ? moveToBin(new File(file.getAbsolutePath())) : delete(new File(file.getAbsolutePath())))) {
                failed++;
            }
        }
        return failed;
    }

    private static boolean moveToBin(File file) {
        File bin = new File(AppPaths.ROOT, "recycle");
        bin.mkdirs();
        File target = new File(bin, file.getName());
        if (target.exists()) {
            target = new File(bin, System.currentTimeMillis() + "_" + file.getName());
        }
        return file.renameTo(target);
    }

    private static boolean delete(File file) {
        FileOperationHelper.delete(file);
        return !file.exists();
    }
}
