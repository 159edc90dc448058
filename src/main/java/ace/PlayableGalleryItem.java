package ace;

/** A gallery item that also plays (a motion photo): the page plays it over the picture. */
public class PlayableGalleryItem extends GalleryItem {
    /** What plays; null for a picture that only shows. */
    public String mediaSource;

    public PlayableGalleryItem(String path) {
        super(path);
    }

    public boolean isPlayable() {
        return mediaSource != null;
    }
}
