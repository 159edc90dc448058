package ace;

import android.net.Uri;

import java.io.File;
import java.util.Map;

/** A playlist entry of the video player, with the media info, size, date and thumbnail filled in later. */
public class VideoItem {
    public final Uri uri;
    public final String title;
    /** The local file's path; null for a stream. */
    public final String path;
    public Map<String, String> info;
    public long size;
    public String date;
    public String thumbnail = "";

    public VideoItem(Uri uri, String title, String date, Map<String, String> info) {
        this.uri = uri;
        this.title = title;
        this.date = date;
        this.info = info;
        File file = MediaUtils.getFile(uri);
        path = file != null ? file.getPath() : null;
    }
}
