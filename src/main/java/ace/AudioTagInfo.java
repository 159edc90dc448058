package ace;

import android.media.MediaMetadataRetriever;

/** The tags of an audio file (title, artist), read on demand with parse(). */
public class AudioTagInfo {
    public final String path;
    private volatile boolean parsed;
    private String title;
    private String artist;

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
}
