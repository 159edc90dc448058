package ace;

/** Tells which file items a list takes. */
public interface FileFilter {
    /** Takes every item but hidden ones. */
    FileFilter DEFAULT = file -> !file.getName().startsWith(".");

    boolean accept(FileItem2 file);
}
