package ace;

import java.util.Locale;

/** One picture of the gallery: its path (or the URL it was cast from) and the turn the user gave it. */
public class GalleryItem {
    private final String path;
    private int orientation;

    public GalleryItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Not a local file: a URL, such as the cast notification opens. */
    public boolean isRemote() {
        return path.contains("://");
    }

    public boolean isGif() {
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /** Degrees the picture is shown turned by: 0, 90, 180 or 270. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
