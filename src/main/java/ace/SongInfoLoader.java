package ace;

import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the tags of the songs a list shows, one at a time off the UI thread; onLoaded gets each. */
public abstract class SongInfoLoader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** A song to load for the row view that shows it; loaded once its tags are read. */
    public static class Request {
        public final Song song;
        public final View view;
        public volatile boolean loaded;

        Request(Song song, View view) {
            this.song = song;
            this.view = view;
        }
    }

    /** Whether the row still shows the request's song. */
    protected abstract boolean isValid(Request request);

    /** Called on the loading thread once the song is loaded. */
    protected abstract boolean onLoaded(Request request);

    /** Loads the song shown at position by the view. */
    public void load(int position, Song song, View view) {
        Request request = new Request(song, view);
        executor.execute(() -> {
            song.loadInfo();
            request.loaded = true;
            onLoaded(request);
        });
    }

    /** Stops loading; the loader takes no more requests. */
    public void release() {
        executor.shutdownNow();
    }
}
