package ace;

import android.content.Context;

/** A track as the player bar shows it. */
public class PlayItem {
    public String name;
    public String path;

    /** The artist tag of the track; "" when it has none. */
    public String getAuthor(Context context) {
        AudioTagInfo tags = new AudioTagInfo(path);
        try {
            tags.parse();
        } catch (Exception e) {
            return "";
        }
        return tags.getArtist() == null ? "" : tags.getArtist();
    }
}
