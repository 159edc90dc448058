package ace;

import android.widget.ImageView;

/** What a thumbnail shows for one file: ImageLoader.display draws it into a view. */
public abstract class ThumbnailRequest {
    protected final String path;
    private int markFileType = FileTypes.UNKNOWN;

    protected ThumbnailRequest(String path) {
        this.path = path;
    }

    /** The type the thumbnail is marked with (FileTypes). */
    public void setMarkFileType(int type) {
        markFileType = type;
    }

    public int getMarkFileType() {
        return markFileType;
    }

    /** Draws the thumbnail: its picture where there is one, else the type's icon. */
    protected abstract void draw(ImageView view);
}
