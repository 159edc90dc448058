package ace;

/** The URL entry row at the top of the stream page. */
public class StreamInputItem extends FileItem2 {
    public StreamInputItem() {
        super(PathUtils.VIDEO_STREAM + "#input", FileType.FILE, 0);
    }
}
