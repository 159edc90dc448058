package ace;

/** A scan of one folder's tree into the file index. */
public class ScanRequest {
    private final String path;

    public ScanRequest(String path) {
        this.path = path;
    }

    public String target() {
        return path;
    }

    /** The tree's rows go; the scan puts back what it finds (within the scan's transaction). */
    public void prepare() {
        FileIndexDatabase.getInstance().remove(path);
    }

    /** Rolls the scan's writes back: the scan's transaction ends without being marked done. */
    public void cancel() {
        FileIndexDatabase.getInstance().getWritableDatabase().endTransaction();
    }

    public void finish() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanRequest && path.equals(((ScanRequest) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
