package ace;

/** A file item of the older list API; AbsBaseFragment only passes lists of it along. */
public class FileItem {
}
