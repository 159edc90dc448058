package ace;

import java.io.File;

/**
 * A file item of the older list API (AbsBaseFragment only passes lists of it along), with flags:
 * an app entry that opens in the main screen, the risk found by a malware check.
 */
public class FileItem extends FileItem2 {
    public static final int FLAG_OPEN_IN_MAIN = 1;
    public static final int HIGH_RISK_FLAG = 1 << 1;
    public static final int MEDIUM_RISK_FLAG = 1 << 2;

    public FileItem(File file) {
        super(file);
    }

    /** The bytes of the item with all it holds. */
    public long getTotalSize() {
        return length();
    }
}
