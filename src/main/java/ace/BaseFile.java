package ace;

/** A file item of a path. */
public class BaseFile extends PathFileItem {
    public BaseFile(String path) {
        super(path);
    }
}
