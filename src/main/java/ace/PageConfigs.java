package ace;

import java.util.Comparator;

/** The page configurations for the page styles of the settings (SettingsManager.getPageStyle). */
public class PageConfigs {
    public static final int STYLE_NAME = 0;
    public static final int STYLE_SIZE = 1;

    /** Folders before files, then by name ignoring case. */
    private static final Comparator<FileObject> BY_NAME = (a, b) -> {
        boolean aDir = a.getFileType().isDirectory();
        boolean bDir = b.getFileType().isDirectory();
        if (aDir != bDir) {
            return aDir ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    };

    /** Folders before files, then the largest first; equal sizes by name. */
    private static final Comparator<FileObject> BY_SIZE = (a, b) -> {
        boolean aDir = a.getFileType().isDirectory();
        boolean bDir = b.getFileType().isDirectory();
        if (aDir != bDir) {
            return aDir ? -1 : 1;
        }
        int bySize = Long.compare(b.length(), a.length());
        return bySize != 0 ? bySize : a.getName().compareToIgnoreCase(b.getName());
    };

    public static PageConfig create(int style) {
        return new PageConfig(style == STYLE_SIZE ? BY_SIZE : BY_NAME);
    }
}
