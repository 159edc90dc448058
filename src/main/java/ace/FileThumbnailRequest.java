package ace;

import android.widget.ImageView;

import java.io.File;

/** A file's thumbnail: the picture of an image or video, the type icon of any other file. */
public class FileThumbnailRequest extends ThumbnailRequest {
    public FileThumbnailRequest(File file) {
        super(file.getAbsolutePath());
    }

    @Override
    protected void draw(ImageView view) {
        ImageLoader.load(new FileItem2(new File(path)), view);
    }
}
