package ace;

import android.media.MediaMetadataRetriever;

/** The tags of an audio file (title, artist, album, length), read on demand with parse(). */
public class AudioTagInfo {
    public final String path;
    private volatile boolean parsed;
    private String title;
    private String artist;
    private String album;
    private String duration;

    public AudioTagInfo(String path) {
        this.path = path;
    }

    public boolean isParsed() {
        return parsed;
    }

    /** Reads the tags from the file; slow, so off the UI thread. */
    public void parse() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            retriever.release();
        }
        parsed = true;
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    /** Length in ms; 0 when the file doesn't say. */
    long getDurationMs() {
        return duration == null ? 0 : Long.parseLong(duration);
    }
}
