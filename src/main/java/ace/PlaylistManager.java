package ace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.util.ArrayList;
import java.util.List;

/** The playlists: the saved ones in the app's database, and the one the player plays. */
public class PlaylistManager extends SQLiteOpenHelper {

    private PlaylistManager(Context context) {
        super(context, "playlists.db", null, 1);
    }

    /** A manager over the app's database; it keeps no state of its own. */
    public static PlaylistManager getInstance() {
        return new PlaylistManager(App.getAppContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlists (name TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE playlist_songs (playlist TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved playlists with their songs, in the order they were made. */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor names = db.query("playlists", new String[] { "name" }, null, null, null, null, "rowid")) {
            while (names.moveToNext()) {
                List<Song> songs = new ArrayList<>();
                try (Cursor paths = db.query("playlist_songs", new String[] { "path" }, "playlist = ?",
                        new String[] { names.getString(0) }, null, null, "rowid")) {
                    while (paths.moveToNext()) {
                        songs.add(new Song(paths.getString(0)));
                    }
                }
                playlists.add(new Playlist(names.getString(0), null, songs));
            }
        } finally {
            close();
        }
        return playlists;
    }

    /** The play list the player plays, as a playlist; null before one was set. */
    public Playlist getCurrentPlaylist() {
        List<PlayableAudio> playing = MusicPlayerController.currentPlayList();
        if (playing == null) {
            return null;
        }
        List<Song> songs = new ArrayList<>();
        for (PlayableAudio audio : playing) {
            songs.add(new Song(audio.getPath()));
        }
        return new Playlist("current", App.getAppContext().getString(R.string.playlist_current), songs);
    }

    /** Adds the songs at the end of the saved playlist. */
    public void addSongs(Playlist playlist, List<Song> songs) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            for (Song song : songs) {
                ContentValues values = new ContentValues();
                values.put("playlist", playlist.getName());
                values.put("path", song.path);
                db.insert("playlist_songs", null, values);
            }
        } finally {
            close();
        }
    }
}
