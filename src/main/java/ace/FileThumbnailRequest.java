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
        FileItem2 item = new FileItem2(new File(path));
        int placeholder = FileUtils.getFileType(item);
        if (FileUtils.isThumbnailSupported(item)) {
            ImageLoader.loadThumbnail(path, view, item, placeholder, true);
        } else {
            ImageLoader.loadIcon(placeholder, view, item);
        }
    }
}
