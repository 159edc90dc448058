package ace;

/** A saved stream of the stream page: its URL and a description. */
public class StreamItem extends FileItem2 {
    private final String description;

    public StreamItem(String url, String description) {
        super(url, FileType.FILE, 0);
        this.description = description;
    }

    public String getUrl() {
        return path;
    }

    public String getDescription() {
        return description;
    }
}
