package ace;

import java.util.List;

/** Songs under a name: a saved playlist, or the one playing. */
public class Playlist {
    private final String name;
    private final String title;
    private final List<Song> songs;

    public Playlist(String name, String title, List<Song> songs) {
        this.name = name;
        this.title = title;
        this.songs = songs;
    }

    /** The label shown instead of the name; null for a saved playlist. */
    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List<Song> getSongs() {
        return songs;
    }
}
