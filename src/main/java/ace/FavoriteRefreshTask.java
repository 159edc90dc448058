package ace;

import com.vallenix.fileexplorer.ui.homepage.FavoriteAdapter;

/** Reloads the favourites list; posted to the main thread. */
public class FavoriteRefreshTask implements Runnable {
    private final FavoriteAdapter adapter;

    public FavoriteRefreshTask(FavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        FavoriteAdapter.reload(adapter);
    }
}
