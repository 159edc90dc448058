package ace;

/** Chooses the items a listing keeps. */
public interface FileSelector {
    boolean accept(FileItem2 item);
}
