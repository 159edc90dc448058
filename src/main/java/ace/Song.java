package ace;

import android.text.format.DateUtils;

/** A song of a playlist: its file and, once loaded, the tags read from it. */
public class Song {
    public final String path;
    public String title;
    public String artist;
    public String album;
    private long durationMs;
    private volatile boolean infoLoaded;

    public Song(String path) {
        this.path = path;
    }

    public boolean isInfoLoaded() {
        return infoLoaded;
    }

    /** Reads the tags; slow, so off the UI thread. A file without tags counts as loaded. */
    void loadInfo() {
        AudioTagInfo tags = new AudioTagInfo(path);
        try {
            tags.parse();
            title = tags.getTitle();
            artist = tags.getArtist();
            album = tags.getAlbum();
            durationMs = tags.getDurationMs();
        } catch (Exception ignored) {
            // unreadable: shown by its file name, with no tags
        }
        infoLoaded = true;
    }

    /** The length as "mm:ss". */
    public CharSequence getDuration() {
        return DateUtils.formatElapsedTime(durationMs / 1000);
    }
}
