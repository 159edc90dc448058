package ace;

import java.io.File;

/**
 * The monitor of a task over files (as moving them out of a shell-only folder): it may handle each
 * file itself, and is told of the progress (kind 1: files done, 2: bytes done).
 */
public class FileTaskMonitor extends TaskMonitor {
    /** Whether the task handles each file itself (handleFile) rather than deleting it. */
    public boolean handlesFiles() {
        return false;
    }

    public boolean handleFile(File file) {
        return false;
    }

    public void onDirectoryHandled(String path) {
    }

    public void reportProgress(int kind, long value, String path) {
    }
}
