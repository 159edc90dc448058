package ace;

import java.io.File;

/** The thumbnail of a file given by its path. */
public class PathThumbnailRequest extends FileThumbnailRequest {
    public PathThumbnailRequest(String path) {
        super(new File(path));
    }
}
